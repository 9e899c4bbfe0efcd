// Stand-in for Google Play Games' RealTimeMessage: a message between the players of a room.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
    private final byte[] messageData;
    private final boolean reliable;

    public RealTimeMessage(byte[] messageData, boolean reliable) {
        this.messageData = messageData;
        this.reliable = reliable;
    }

    public byte[] getMessageData() {
        return messageData;
    }

    public boolean isReliable() {
        return reliable;
    }
}
