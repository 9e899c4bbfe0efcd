// Stand-in for Google Play Games' real-time multiplayer client. It keeps the room that was asked
// for last, so that whoever plays the server can answer through that RoomConfig's callbacks, and
// the messages sent, by recipient. Leaving a room reports it left, as the service does.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealTimeMultiplayerClient {
    public static final String ACTION_SHOW_WAITING_ROOM = "com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM";

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    public RoomConfig roomConfig;
    public final Map<String, List<RealTimeMessage>> sentMessages = new LinkedHashMap<>();
    private int tokenId;

    RealTimeMultiplayerClient() {
    }

    public Task<Void> create(RoomConfig config) {
        roomConfig = config;
        return Tasks.forResult(null);
    }

    public Task<Void> leave(RoomConfig config, String roomId) {
        config.getRoomUpdateCallback().onLeftRoom(GamesCallbackStatusCodes.OK, roomId);
        return Tasks.forResult(null);
    }

    public Task<Intent> getWaitingRoomIntent(Room room, int minParticipantsToStart) {
        return Tasks.forResult(new Intent(ACTION_SHOW_WAITING_ROOM).putExtra("room", room.getRoomId()));
    }

    public Task<Integer> sendReliableMessage(byte[] messageData, String roomId, String recipientParticipantId,
                                             ReliableMessageSentCallback callback) {
        int token = ++tokenId;
        deliver(recipientParticipantId, new RealTimeMessage(messageData, true));
        callback.onRealTimeMessageSent(GamesCallbackStatusCodes.OK, token, recipientParticipantId);
        return Tasks.forResult(token);
    }

    public Task<Void> sendUnreliableMessage(byte[] messageData, String roomId, String recipientParticipantId) {
        deliver(recipientParticipantId, new RealTimeMessage(messageData, false));
        return Tasks.forResult(null);
    }

    private void deliver(String recipientParticipantId, RealTimeMessage message) {
        sentMessages.computeIfAbsent(recipientParticipantId, id -> new ArrayList<>()).add(message);
    }
}
