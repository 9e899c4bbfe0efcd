/*
 * Drives the Play Games bridge the way the engine does. Each test sends JSON commands through
 * game.mPlayGameListener.mxPlayGameMessage, idles the main looper, and compares the JSON strings
 * handed to NativeMxPlayGameMessageEnd, which engineMessages reads and clears. Sign-in finishes
 * when the test answers the sign-in activity with an id and a display name. Saves are inspected by
 * opening the snapshot named "mxsaveSnap". setData and checkSaveData build the expected nested
 * messages with the same JSONObject serialisation the strings are compared against.
 */
package com.evvolia.pocket8ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.evvolia.engine.ShadowNativeMethods;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.snapshot.Snapshot;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    private Pocket8Ball game;

    /**
     * Start-up messages are drained here, so each test sees only what its own commands cause.
     */
    @Before
    public void setUp() {
        game = startGame();
        engineMessages();
    }

    @Test
    public void signInLoadsTheCloudSaveThatChangeJavaDataWrote() throws Exception {
        signIn("player-save", "Kim");
        // A first sign-in with no save yet gives two messages: the googlelogin reply with ret_code
        // "0", then checksavedata with no stored data.
        assertEquals(Arrays.asList("{\"command\":\"googlelogin\",\"ret_code\":\"0\"}", checkSaveData("")), engineMessages());

        // changejavadata writes its value into the cloud save, which is read back here by opening
        // the snapshot directly.
        send("{\"command\":\"changejavadata\",\"value\":\"level:3\"}");
        assertEquals("level:3", new String(openSave().getSnapshotContents().readFully()));

        // The next start signs in silently and loads the save back.
        game = startGame();
        assertEquals(Arrays.asList("{\"command\":\"googlelogin\",\"ret_code\":\"0\"}", checkSaveData("level:3")), engineMessages());

        send("{\"command\":\"googlelogout\"}");
        assertTrue(engineMessages().contains("{\"command\":\"googlelogout\",\"ret_code\":\"0\"}"));
        // Logout must also clear the account that GoogleSignIn keeps, since the start-up sign-in
        // above works from that account.
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
    }

    @Test
    public void cancelledSignInShowsTheErrorAndFailsOnlyWhileOnline() throws Exception {
        send("{\"command\":\"googlelogin\"}");
        // Answering the sign-in activity with RESULT_CANCELED and no data is the cancelled path:
        // the game shows signin_other_error and replies with ret_code "1".
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(game.getString(R.string.signin_other_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(Arrays.asList("{\"command\":\"googlelogin\",\"ret_code\":\"1\"}"), engineMessages());

        // With no active network, googlelogin starts no sign-in activity and sends no reply at
        // all.
        shadowOf(game.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        send("{\"command\":\"googlelogin\"}");
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertTrue(engineMessages().isEmpty());
    }

    @Test
    public void leaderboardAndAchievements() throws Exception {
        signIn("player-achieve", "Lee");
        // Steps are incremented directly on the client, so the achievement already holds 3 steps
        // before the game's own unlock commands run.
        AchievementsClient achievements = game.mPlayGameListener.mAchievementsClient;
        String winProgress = game.getString(R.string.achievement_win_progress);
        achievements.increment(winProgress, 3);
        // A new sign-in loads the 3 steps counted so far.
        send("{\"command\":\"googlelogout\"}");
        signIn("player-achieve", "Lee");

        send("{\"command\":\"googleleaderboard\"}");
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        // changeleaderboard submits the value as a score to the leaderboard_win board; scores
        // keeps one value per board id.
        send("{\"command\":\"changeleaderboard\",\"value\":42}");
        assertEquals(Long.valueOf(42), game.mPlayGameListener.mLeaderboardsClient.scores.get(game.getString(R.string.leaderboard_win)));

        send("{\"command\":\"googleachivement\"}");
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(game).getNextStartedActivityForResult().intent.getAction());
        // The value names a string resource, which the game turns into the achievement id; with
        // subvalue 0 the achievement ends up in unlocked.
        send("{\"command\":\"unlockachivement\",\"value\":\"achievement_first_win\",\"subvalue\":0}");
        assertTrue(achievements.unlocked.contains(game.getString(R.string.achievement_first_win)));

        // Only the steps beyond those counted are sent: 3 counted and a total of 5 send 2.
        send("{\"command\":\"unlockachivement\",\"value\":\"achievement_win_progress\",\"subvalue\":5}");
        assertEquals(Integer.valueOf(5), achievements.steps.get(winProgress));
        // Sending total 5 again adds 5 − 5 = 0 steps, and total 4 is below the 5 already counted,
        // so the count stays at 5 in both cases.
        send("{\"command\":\"unlockachivement\",\"value\":\"achievement_win_progress\",\"subvalue\":5}");
        send("{\"command\":\"unlockachivement\",\"value\":\"achievement_win_progress\",\"subvalue\":4}");
        assertEquals(Integer.valueOf(5), achievements.steps.get(winProgress));
    }

    @Test
    public void quickMatchAsTheServerPlaysIt() throws Exception {
        signIn("player-me", "Me");
        engineMessages();
        // startmatch builds an automatch RoomConfig for exactly one opponent: the minimum and
        // maximum automatch players are both 1, and the variant must be 1153.
        send("{\"command\":\"startmatch\"}");
        RealTimeMultiplayerClient client = game.mPlayGameListener.mRealTimeMultiplayerClient;
        RoomConfig config = client.roomConfig;
        assertEquals(1153, config.getVariant());
        assertEquals(1, config.getAutoMatchCriteria().getInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS));
        assertEquals(1, config.getAutoMatchCriteria().getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS));

        // The room holds this player, one joined opponent and one who has left. Only the joined
        // opponent becomes setopp and receives a message.
        Room room = new Room("room-1", new ArrayList<>(Arrays.asList(
                new Participant("me", "player-me", "Me", Participant.STATUS_JOINED),
                new Participant("opp", "player-opp", "Opp", Participant.STATUS_JOINED),
                new Participant("gone", "player-gone", "Gone", Participant.STATUS_LEFT))));
        // Creating the room opens the waiting room. Connecting then tells the engine setmy, with
        // this player's name and id, and setopp, with the opponent's name, and sends one message
        // keyed by the id "opp".
        config.getRoomUpdateCallback().onRoomCreated(GamesCallbackStatusCodes.OK, room);
        Intent waitingRoom = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(RealTimeMultiplayerClient.ACTION_SHOW_WAITING_ROOM, waitingRoom.getAction());
        config.getRoomStatusUpdateCallback().onConnectedToRoom(room);
        config.getRoomUpdateCallback().onRoomConnected(GamesCallbackStatusCodes.OK, room);
        assertEquals(Arrays.asList(
                setData("{\"setdatacom\":\"setmy\",\"realname\":\"Me\",\"name\":\"Me\",\"id\":\"player-me\"}"),
                setData("{\"setdatacom\":\"setopp\",\"name\":\"Opp\"}")), engineMessages());
        assertEquals(Arrays.asList("opp"), new ArrayList<>(client.sentMessages.keySet()));

        // The waiting room returning RESULT_OK leaves a dialog on screen until the engine sends
        // gamestart, which dismisses it.
        shadowOf(game).receiveResult(waitingRoom, Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        send("{\"command\":\"gamestart\"}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        client.sentMessages.clear();
        // sendmessage goes out as reliable and sendmessage_unreliable as unreliable; both reach
        // only opp, in the order they were sent.
        send("{\"command\":\"sendmessage\",\"ret_msg\":\"shot:1\"}");
        send("{\"command\":\"sendmessage_unreliable\",\"ret_msg\":\"aim:2\"}");
        assertEquals(Arrays.asList("opp"), new ArrayList<>(client.sentMessages.keySet()));
        List<RealTimeMessage> toOpp = client.sentMessages.get("opp");
        assertEquals("shot:1", new String(toOpp.get(0).getMessageData()));
        assertTrue(toOpp.get(0).isReliable());
        assertEquals("aim:2", new String(toOpp.get(1).getMessageData()));
        assertFalse(toOpp.get(1).isReliable());

        // The four room events below produce the four engine messages checked after them, in the
        // same order; the received bytes come back as ret_msg text.
        config.getOnMessageReceivedListener().onRealTimeMessageReceived(new RealTimeMessage("hit".getBytes(), true));
        config.getRoomStatusUpdateCallback().onPeerLeft(room, Arrays.asList("opp"));
        send("{\"command\":\"leavematch\"}");
        config.getRoomStatusUpdateCallback().onDisconnectedFromRoom(room);
        assertEquals(Arrays.asList(
                "{\"command\":\"onmessage\",\"ret_code\":\"0\",\"ret_msg\":\"hit\"}",
                setData("{\"setdatacom\":\"oppout\"}"),
                setData("{\"setdatacom\":\"myoutend\"}"),
                setData("{\"setdatacom\":\"disconroom\"}")), engineMessages());
    }

    @Test
    public void ofTwoConflictingSavesTheNewerIsLoaded() throws Exception {
        signIn("player-conflict", "Park");
        // Two devices open the same save; the one that commits last was opened before the other's commit.
        SnapshotsClient saves = Games.getSnapshotsClient(game, GoogleSignIn.getLastSignedInAccount(game));
        Snapshot first = saves.open("mxsaveSnap", true).getResult().getData();
        Snapshot second = saves.open("mxsaveSnap", true).getResult().getData();
        first.getSnapshotContents().writeBytes("older".getBytes());
        saves.commitAndClose(first, null);
        second.getSnapshotContents().writeBytes("newer".getBytes());
        saves.commitAndClose(second, null);
        // Opening without resolving shows that the conflict is still pending, so it is the next
        // start that must settle it.
        assertTrue(saves.open("mxsaveSnap", false).getResult().isConflict());

        game = startGame();
        // Index 1 skips the googlelogin reply; the second message is the loaded save, and it
        // carries the data committed last.
        assertEquals(checkSaveData("newer"), engineMessages().get(1));
        assertEquals("newer", new String(openSave().getSnapshotContents().readFully()));
        // The save is not left open: the game still saves after the conflict.
        send("{\"command\":\"changejavadata\",\"value\":\"after\"}");
        assertEquals("after", new String(openSave().getSnapshotContents().readFully()));
    }

    @Test
    public void aMessageThatIsNotJsonAnswersTheErrorCode() {
        // Input that is not JSON returns the error code 50001 directly as the return value; a
        // handled command returns an empty JSON object.
        assertEquals("{\"ret_code\":\"50001\"}", game.mPlayGameListener.mxPlayGameMessage("googlelogin"));
        assertEquals("{}", game.mPlayGameListener.mxPlayGameMessage("{\"command\":\"googlelogout\"}"));
    }

    /**
     * Clearing native calls first keeps messages from an earlier activity out of the next
     * engineMessages read.
     */
    private Pocket8Ball startGame() {
        ShadowNativeMethods.reset();
        Pocket8Ball started = Robolectric.buildActivity(Pocket8Ball.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /**
     * Answers the sign-in activity with RESULT_OK and the id and displayName extras. These become
     * the signed-in account's id and name, as the setmy message in the match test shows.
     */
    private void signIn(String id, String name) {
        send("{\"command\":\"googlelogin\"}");
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("displayName", name));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The return value is ignored here, because replies reach the engine through
     * NativeMxPlayGameMessageEnd. Idling runs any work the command posted before results are read.
     */
    private void send(String message) {
        game.mPlayGameListener.mxPlayGameMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opening with createIfNotFound false reads the current save without creating one.
     */
    private Snapshot openSave() {
        SnapshotsClient saves = Games.getSnapshotsClient(game, GoogleSignIn.getLastSignedInAccount(game));
        return saves.open("mxsaveSnap", false).getResult().getData();
    }

    // What reached the engine since the last call.
    private static List<String> engineMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowNativeMethods.Call call : ShadowNativeMethods.calls("NativeMxPlayGameMessageEnd")) {
            messages.add((String) call.args.get(0));
        }
        // Because of this reset, a second call right after the first returns an empty list.
        ShadowNativeMethods.reset();
        return messages;
    }

    /**
     * Data messages carry a JSON object as text inside ret_msg. The inner object is therefore
     * serialised first and embedded as a string under command onsetdata with ret_code "0".
     */
    private static String setData(String data) throws Exception {
        return new JSONObject().put("command", "onsetdata").put("ret_code", "0").put("ret_msg", data).toString();
    }

    /**
     * The save is wrapped three times: the data string inside {"data": …}, that text as the value
     * of a checksavedata object, and that text inside an onsetdata message.
     */
    private static String checkSaveData(String data) throws Exception {
        String saveData = new JSONObject().put("data", data).toString();
        return setData(new JSONObject().put("setdatacom", "checksavedata").put("value", saveData).toString());
    }
}
