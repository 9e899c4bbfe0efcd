/*
 * Bridges the game's native code and Google Play Games services for sign-in, leaderboards,
 * achievements, two-player real-time rooms and one cloud save slot. Native code sends a JSON
 * command string to mxPlayGameMessage, which turns it into a Message on the handler, and
 * handleMessage then does the work on that handler's thread. Results, room events and peer
 * messages go back as JSON strings through NativeMethods.NativeMxPlayGameMessageEnd, most of them
 * wrapped by setData. The host Activity has to forward onActivityResult, onResume and onStop here,
 * because sign-in, the Play Games screens and snapshot picking all report back through activity
 * results. Shared fields tie the flows together: m_bDisconnected gates snapshot load and save,
 * mRoomId gates room messaging, and mParticipants/mMyId choose who broadcasts reach.
 */
package com.evvolia.pocket8ball;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesCallbackStatusCodes;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.evvolia.pocket8ball.util.JniMethods;
import com.evvolia.pocket8ball.util.NativeMethods;
import com.evvolia.util.SnapshotCoordinator;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all sign-in, room and save state for one Activity, and calls back into native code through
 * static NativeMethods calls; nothing here is static per process except the constants.
 */
public class MxPlayGameMultiListener {

    //================================================ Multi Variableble Start  ================================

    private boolean mIntentInProgress;
    /**
     * Request codes handed to startActivityForResult; onActivityResult matches on them, so each
     * must differ from the others here and from any code the host Activity uses for its own
     * results.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LIST_SAVED_GAMES = 9002;
    private static final int RC_SELECT_SNAPSHOT = 9003;
    private static final int RC_SAVE_SNAPSHOT = 9004;
    private static final int RC_LOAD_SNAPSHOT = 9005;

    /**
     * RC_UNUSED tags the leaderboard and achievement screens, whose result is only checked for
     * RESULT_RECONNECT_REQUIRED; the other three tag multiplayer screens whose results drive room
     * creation and the waiting-room flow.
     */
    static final int RC_UNUSED = 5001;
    static final int RC_SELECT_PLAYERS = 10000;
    static final int RC_INVITATION_INBOX = 10001;
    static final int RC_WAITING_ROOM = 10002;
    
    // Room variant used for quick matches.
    public static final int VAR_GAMEID = 1153;

    // Client used to sign in with Google APIs
    public GoogleSignInClient mGoogleSignInClient;

    // Client variables
    public AchievementsClient mAchievementsClient;
    /**
     * These clients are assigned only in onConnected and set to null in onDisconnected, so code
     * that runs between a sign-out and the next sign-in finds them null.
     */
    public LeaderboardsClient mLeaderboardsClient;
    public EventsClient mEventsClient;
    public PlayersClient mPlayersClient;

    // Google Play Games services Multi
    public RealTimeMultiplayerClient mRealTimeMultiplayerClient = null;
    /**
     * Snapshot client passed to every SnapshotCoordinator call; processSnapshotOpenResult builds
     * its own client from the last signed-in account for conflict resolution instead of using this
     * one.
     */
    private SnapshotsClient mSnapshotsClient = null;

    /**
     * Compared by reference in onConnected, so a repeat callback carrying the same account object
     * does not rebuild the clients or report sign-in to native code a second time.
     */
    GoogleSignInAccount mSignedInAccount = null;

    // Room ID where the currently active game is taking place; null if we're not playing.
    String mRoomId = null;

    // The participants in the currently active game
    ArrayList<Participant> mParticipants = null;

    // My participant ID in the currently active game
    String mMyId = null;

    // My player player id
    String mMyPlayerId = null;

    // My Display Name
    String mMyDisplayName = null;

    // My Player Name
    String mMyPlayerName = null;

    // If non-null, this is the Id We received from the invitation so we could accept the invite.
    String mIncomingInvitationId = null;

    // Have we already loaded state from the cloud save?
    boolean mAlreadyLoadedState = false;

    /**
     * Snapshot name used when a load or save is given no metadata; it is replaced when the user
     * picks a snapshot or asks for a new one in the saved-games screen.
     */
    private String currentSaveName = "mxsaveSnap";
    /**
     * Text of the game state; written to the snapshot through toBytes, filled from snapshot
     * contents through setData, and serialised with Gson in checkSaveData.
     */
    public SaveData m_saveData = null;
    /**
     * Current step counts of the incremental achievements, seeded from the server in onConnected,
     * so unlock messages send only the difference from native code's totals.
     */
    public AchiveProgressServerData m_progressData = null;
    /**
     * Refreshed from native code every time changeSaveData runs.
     */
    public boolean b_cloudReset = false; //This variable need to check Cloud Reset when first start.
    public Activity activity;

    private AlertDialog mAlertDialog;
    /**
     * Each showSpinner replaces this reference, so dismissSpinner closes only the most recently
     * shown dialog.
     */
    private ProgressDialog mProgressDialog;

    //================================================ Multi Variableble End ==================================================

    //================================================ Multi Build Java Start ================================

    RoomConfig mRoomConfig;

    /**
     * True from construction until onSignInSucceeded and again after a failed sign-in, a sign-out
     * or a reconnect-required result; loadFromSnapshot, saveSnapshot and changeSaveData do nothing
     * with the cloud while it is true.
     */
    private boolean m_bDisconnected; // check Disconnected State

    /**
     * JSON keys of the native protocol: mxPlayGameMessage reads command, value, subvalue and
     * ret_msg from requests, and replies carry command, ret_code and ret_msg.
     */
    public static final String PLAYGAME_KEY_DATA = "value";
    public static final String PLAYGAME_KEY_SUB_DATA = "subvalue";
    public static final String PLAYGAME_KEY_RETURN = "ret_code";
    public static final String PLAYGAME_KEY_MESSAGE = "ret_msg";
    public static final String PLAYGAME_KEY_COMMAND = "command";

    /**
     * ret_code values: success and fail answer login and logout, while the error code marks an
     * unparsable request or a reported room error.
     */
    public static final String PLAYGAME_VALUE_RETURN_SUCCESS = "0";
    public static final String PLAYGAME_VALUE_RETURN_FAIL = "1";
    public static final String PLAYGAME_VALUE_RETURN_ERROR = "50001";

    /**
     * Values of the command key; each request value is matched in mxPlayGameMessage, and login,
     * logout, onmessage and onerror also name the replies sent back.
     */
    public static final String PLAYGAME_VALUE_COMMAND_GOO_LOGIN = "googlelogin";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_LOGOUT = "googlelogout";

    public static final String PLAYGAME_VALUE_COMMAND_GOO_GAMESTART = "gamestart";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGE = "sendmessage";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGE_UNRELIABLE = "sendmessage_unreliable";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_ONMESSAGE = "onmessage";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_ONERROR = "onerror";

    /**
     * changejavadata carries new save text in value; the handler stores it and, when connected,
     * writes it to the snapshot.
     */
    public static final String PLAYGAME_VALUE_COMMAND_GOO_CHANGEJAVADATA = "changejavadata";

    public static final String PLAYGAME_VALUE_COMMAND_GOO_LEADERBOARD = "googleleaderboard";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD = "changeleaderboard";

    public static final String PLAYGAME_VALUE_COMMAND_GOO_ACHIVEMENT = "googleachivement";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_UNLOCKACHIVEMENT = "unlockachivement";

    public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITE = "googleinvite";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITEED = "googleinviteed";

    public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITE_VIEW = "googleinviteview";

    /**
     * startmatch begins a quick-match room, while gamestart (above) only closes the spinner once
     * native code shows the game scene.
     */
    public static final String PLAYGAME_VALUE_COMMAND_GOO_STARTMATCH = "startmatch";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_LEAVEMATCH = "leavematch";

    /**
     * Every setData reply uses onsetdata as its command; the inner JSON it carries in ret_msg
     * names its event under setdatacom with one of the values below.
     */
    public static final String PLAYGAME_VALUE_COMMAND_GOO_SETDATA = "onsetdata";
    public static final String PLAYGAME_SETDATA_COMMAND = "setdatacom";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_SETMY = "setmy";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_SETOPP = "setopp";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_DISCONNECTROOM = "disconroom";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_GAMESTART = "gamestart";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_OPPOUT = "oppout";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_SETSAVEDATA = "setsavedata";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_CHECKSAVEDATA = "checksavedata";
    public static final String PLAYGAME_SETDATA_COMMAND_VALUE_MYOUTEND = "myoutend";

    /**
     * sendmydata is the command of the identity message broadcast to peers in onRoomConnected; the
     * peer's device forwards it to its native code inside an onmessage reply.
     */
    public static final String PLAYGAME_GAMEMSG_KEY_SAVEDATA = "sendsavedata";
    public static final String PLAYGAME_GAMEMSG_KEY_MYDATA = "sendmydata";
    public static final String PLAYGAME_GAMEMSG_VALUE = "value";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_GCMINVITEED = "gcminviteed";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_GCMINVITEED_PROCOK = "gcminviteedok";
    public static final String PLAYGAME_VALUE_COMMAND_GOO_INVITEED_PROCOK = "googleinviteedok";

    /**
     * Identity keys in setmy, setopp and sendmydata payloads; value also carries the Gson save
     * data in the checksavedata payload.
     */
    public static final String PLAYGAME_SETDATA_SETOPP_KEY_NAME = "name";
    public static final String PLAYGAME_SETDATA_SETOPP_KEY_ID = "id";
    public static final String PLAYGAME_SETDATA_SETOPP_KEY_REALNAME = "realname";
    public static final String PLAYGAME_SETDATA_SETOPP_KEY_VALUE = "value";

    private static final int OUR_STATE_KEY = 0;
    /**
     * Message.what codes for the handler. They are instance finals set to constant expressions,
     * which makes them compile-time constants and lets them serve as case labels in handleMessage.
     */
    public final int MSG_GOOLOGIN = 1101;
    public final int MSG_GOOLOGOUT = 1102;
    public final int MSG_GOOLOGOUT_BACK = 1103;

    public final int MSG_GAMESTART = 1301;
    public final int MSG_SENDTOMESSAGE = 1401;
    public final int MSG_SENDBROADMESSAGE = 1402;
    public final int MSG_SENDBROADMESSAGE_UNRELIABLE = 1403;
    public final int MSG_GAMESCENESTART = 1410;
    public final int MSG_PING = 1499;
    public final int MSG_GAMEEND = 1501;

    public final int MSG_CHANGEJAVADATA = 1580;

    public final int MSG_LEADERBOARD = 1610;
    public final int MSG_LEADERBOARD_CHANGE = 1611;

    public final int MSG_ACHIEVEMENT = 1710;
    public final int MSG_ACHIEVEMENT_UNLOCK = 1711;

    public final int MSG_INVITE = 1810;
    public final int MSG_INVITE_VIEW = 1820;
    public final int MSG_LOGININVITEOK = 1910;
    public final int MSG_GAMEINVITEOK = 1920;

    public int payid = 0;

    // setRetryCount using This variable
    public static final String RETRY_COUNT = "retrycount";
    // setConflictId using This variable
    public static final String CONFLICT_ID = "conflictId";
    // setSnapshotMetadata using This variable
    public static final String SNAPSHOT_METADATA = "snapshotmeta";
    // setSnapshotMetadataList using This variable
    public static final String SNAPSHOT_METADATA_LIST = "snapshotmetaList";
    // Define Log Tag
    public static final String TAG = "MxPlayGameMultiListener";
    public static final boolean DEBUG_ON = false;
    // maxRetry Count is 3
    static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;

    //================================================ Multi Build Java End ==================================================

    public MxPlayGameMultiListener(Activity pact) {
        // The Activity is stored first because every client, dialog, string resource and activity
        // result in this class goes through it.
        activity = pact;

        // Both holders exist before any sign-in, so the handler, the achievement loader and the
        // snapshot callbacks can write to them at any time.
        m_saveData = new SaveData();
        m_progressData = new AchiveProgressServerData();

        // Starts disconnected; the sign-in client below asks for the Drive app-folder scope that
        // the Saved Games snapshot API needs.
        m_bDisconnected = true;

        // Create the client used to sign in.
        mGoogleSignInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .requestScopes(Drive.SCOPE_APPFOLDER)
                        .build());

    }

    /** Checks whether the current user is currently signed in. */
    public boolean isSignedIn() {
        // Asks the sign-in library for its cached account rather than reading mSignedInAccount, so
        // it can be true before onConnected has run in this process.
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    /**
     * Runs on every onResume; success goes through onConnected, failure through
     * onDisconnected(true), which tells native code the login failed when the network check
     * passes.
     */
    private void signInSilently() {
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(activity,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        // The listener is tied to the Activity, so it is dropped if the Activity
                        // stops before the task completes.
                        if (task.isSuccessful()) {
                            onConnected(task.getResult());
                        } else {
                            onDisconnected(true);
                        }
                    }
                });
    }

    /**
     * The result comes back through onActivityResult under RC_SIGN_IN, so it only completes if the
     * host Activity forwards its results here.
     */
    public void startSignInIntent() {
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Returns at once when no account is cached; the handler reports the logout to native code
     * through onSignOut on its own, which is why the completion below passes false.
     */
    public void signOut() {

        if (!isSignedIn()) {
            return;
        }

        // Clients are cleared only after the sign-out task finishes, so calls made in between
        // still reach the old clients.
        mGoogleSignInClient.signOut().addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task)
                    {
                        onDisconnected(false);
                    }
                });
    }


    /**
     * Needs mAchievementsClient set by onConnected; the screen opens under RC_UNUSED, and an
     * ApiException status shows up in the alert built by handleException.
     */
    public void onShowAchievementsRequested() {
        mAchievementsClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, activity.getString(R.string.achievements_exception));
                    }
                });
    }

    /**
     * Same flow as the achievements screen, using the leaderboards client and its own error text.
     */
    public void onShowLeaderboardsRequested() {
        mLeaderboardsClient.getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, activity.getString(R.string.leaderboards_exception));
                    }
                });
    }

    /**
     * Status stays 0 for anything that is not an ApiException; an ApiException with status 4 puts
     * 4 into the message. The string resource receives the details, the status and the exception,
     * in that order.
     */
    private void handleException(Exception e, String details) {
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        // Shows a modal alert with a single OK button; it has to run where dialogs can be shown,
        // which task listeners on the main thread satisfy.
        String message = activity.getString(R.string.status_exception_error, details, status, e);

        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }


    public void pushAccomplishments(String kind) {
        if (!isSignedIn()) {
            return;
        }
    }

    /**
     * Called from silent sign-in and from the RC_SIGN_IN result; it rebuilds every client for the
     * account, starts two asynchronous lookups, then reports success to native code.
     */
    public void onConnected(GoogleSignInAccount googleSignInAccount) {
        // When the same account object arrives again, nothing runs, including the native login
        // reply.
        if (mSignedInAccount != googleSignInAccount) {

            // Stored before the clients are built, so a nested call with the same account during
            // this block would return at once.
            mSignedInAccount = googleSignInAccount;

            // update the clients
            mAchievementsClient = Games.getAchievementsClient(activity, googleSignInAccount);
            mLeaderboardsClient = Games.getLeaderboardsClient(activity, googleSignInAccount);
            mEventsClient = Games.getEventsClient(activity, googleSignInAccount);
            mPlayersClient = Games.getPlayersClient(activity, googleSignInAccount);

            // Used by waitForClosedAndOpen and writeSnapshot through the SnapshotCoordinator.
            mSnapshotsClient =
                    Games.getSnapshotsClient(activity, googleSignInAccount);

            // Needed by room creation, leaving and broadcasting; those check it for null or run
            // inside the handler's catch.
            mRealTimeMultiplayerClient = Games.getRealTimeMultiplayerClient(activity, googleSignInAccount);


            // get the playerId from the PlayersClient
            mPlayersClient.getCurrentPlayer()
                    .addOnSuccessListener(new OnSuccessListener<Player>() {
                        @Override
                        public void onSuccess(Player player) {
                            // Arrives asynchronously; onConnectedToRoom needs mMyPlayerId to find
                            // this device's participant ID, so a room that connects first looks up
                            // null.
                            mMyPlayerId = player.getPlayerId();
                            mMyPlayerName = player.getDisplayName();
                        }
                    })
                    .addOnFailureListener(createFailureListener("There was a problem getting the player id!"));

            // get the GamesClient
            Games.getGamesClient(activity, googleSignInAccount);

            // load the current steps of the incremental achievements
            mAchievementsClient.load(true)
                    .addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                        @Override
                        public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                            // The load(true) above asks the server for fresh data rather than a
                            // cache; this walks the buffer and copies current steps into
                            // m_progressData.
                            AchievementBuffer achievementbuffer = achievementBufferAnnotatedData.get();
                            for (Achievement achievement : achievementbuffer) {
                                // Only incremental achievements have steps; each is matched
                                // against the four resource IDs that the unlock handler
                                // increments.
                                if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
                                    if (achievement.getAchievementId().equals(activity.getString(R.string.achievement_win_progress))) {
                                        m_progressData.winSteps = achievement.getCurrentSteps();
                                    } else if (achievement.getAchievementId().equals(activity.getString(R.string.achievement_holein_progress))) {
                                        m_progressData.holeinSteps = achievement.getCurrentSteps();
                                    } else if (achievement.getAchievementId().equals(activity.getString(R.string.achievement_spin_holein_progress))) {
                                        m_progressData.spinHoleinSteps = achievement.getCurrentSteps();
                                    } else if (achievement.getAchievementId().equals(activity.getString(R.string.achievement_angle_holein_progress))) {
                                        m_progressData.angleHoleinSteps = achievement.getCurrentSteps();
                                    }
                                }
                            }
                            // Releases the buffer after the loop; Achievement objects taken from
                            // it must not be used afterwards.
                            achievementbuffer.release();
                        }
                    });

            // Runs at once, without waiting for the player or achievement lookups, so native code
            // can hear of the login and a snapshot load can start before m_progressData is seeded.
            onSignInSucceeded();
        }
    }

    /**
     * Wraps a fixed detail text so each call site shows its own message through handleException.
     */
    private OnFailureListener createFailureListener(final String string) {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                handleException(e, string);
            }
        };
    }

    /**
     * Nulling the clients makes the handler's later calls on them throw, and those exceptions are
     * swallowed there. mRoomId and the dialogs are left as they are. Only a failed sign-in is
     * reported to native code as a failure; a sign-out has already reported itself.
     */
    private void onDisconnected(boolean signInFailed) {
        mAchievementsClient = null;
        mLeaderboardsClient = null;
        mEventsClient = null;
        mPlayersClient = null;

        mRealTimeMultiplayerClient = null;
        mSnapshotsClient = null;

        if (signInFailed) {
            onSignInFailed();
        }
    }


    /**
     * Same as startSignInIntent; the handler calls it for the login command when checkNet passes.
     */
    public void beginUserInitiatedSignIn() {
        startSignInIntent();
    }

    /**
     * Entry point for native code. It returns "{}" for every well-formed request, known command or
     * not, and {"ret_code":"50001"} only when the text is not JSON or has no string command. The
     * real work happens later, when the handler processes the queued Message, so the return value
     * never carries a result.
     */
    public String mxPlayGameMessage(String msg)
    {
        JSONObject retMessage = new JSONObject();

        JSONObject jsonMessage;

        try {
            // For example, {"command":"changeleaderboard","value":12} posts MSG_LEADERBOARD_CHANGE
            // carrying 12 and still returns "{}".
            jsonMessage = new JSONObject(msg);
            String command = jsonMessage.getString(PLAYGAME_KEY_COMMAND);

            if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_LOGIN)) {

                try {
                    // Message.obtain sets the handler as the target, and sendMessage only queues
                    // it, so the work runs after this method returns, on the handler's thread.
                    Message msgHandler = Message.obtain(handler, MSG_GOOLOGIN);
                    handler.sendMessage(msgHandler);
                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_LOGOUT)) {

                try {
                    Message msgHandler = Message.obtain(handler, MSG_GOOLOGOUT);
                    handler.sendMessage(msgHandler);
                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_LEADERBOARD)) {

                try {
                    Message msgHandler = Message.obtain(handler, MSG_LEADERBOARD);
                    handler.sendMessage(msgHandler);
                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_CHANGELEADERBOARD)) {

                int win;
                try {
                    // JSONObject.getInt also accepts numeric strings such as "12"; any other value
                    // throws, the inner catch absorbs it, and no message is posted.
                    win = jsonMessage.getInt(PLAYGAME_KEY_DATA);

                    Message msgHandler = Message.obtain(handler, MSG_LEADERBOARD_CHANGE);
                    Bundle b = new Bundle();
                    b.putInt("data", win);
                    msgHandler.setData(b);
                    handler.sendMessage(msgHandler);

                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_ACHIVEMENT)) {

                try {
                    Message msgHandler = Message.obtain(handler, MSG_ACHIEVEMENT);
                    handler.sendMessage(msgHandler);
                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_UNLOCKACHIVEMENT)) {

                String sendMsg;
                int totalsteps;

                try {
                    sendMsg = jsonMessage.getString(PLAYGAME_KEY_DATA);
                    // Both value and subvalue are required; if either is missing the unlock
                    // request is dropped without a reply.
                    totalsteps = jsonMessage.getInt(PLAYGAME_KEY_SUB_DATA);

                    Message msgHandler = Message.obtain(handler, MSG_ACHIEVEMENT_UNLOCK);
                    Bundle b = new Bundle();
                    b.putString("kind", sendMsg);
                    b.putInt("step", totalsteps);
                    msgHandler.setData(b);
                    handler.sendMessage(msgHandler);

                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_INVITE)) {

                try {
                    Message msgHandler = Message.obtain(handler, MSG_INVITE);
                    handler.sendMessage(msgHandler);
                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_INVITE_VIEW)) {

                try {
                    Message msgHandler = Message.obtain(handler, MSG_INVITE_VIEW);
                    handler.sendMessage(msgHandler);
                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_GCMINVITEED_PROCOK)) {

                try {
                    Message msgHandler = Message.obtain(handler, MSG_LOGININVITEOK);
                    handler.sendMessage(msgHandler);
                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_INVITEED_PROCOK)) {

                try {
                    Message msgHandler = Message.obtain(handler, MSG_GAMEINVITEOK);
                    handler.sendMessage(msgHandler);
                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_STARTMATCH)) {

                try {
                    Message msgHandler = Message.obtain(handler, MSG_GAMESTART);
                    handler.sendMessage(msgHandler);
                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_LEAVEMATCH)) {

                try {
                    Message msgHandler = Message.obtain(handler, MSG_GAMEEND);
                    handler.sendMessage(msgHandler);
                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_GAMESTART)) {

                try {
                    Message msgHandler = Message.obtain(handler, MSG_GAMESCENESTART);
                    handler.sendMessage(msgHandler);
                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_CHANGEJAVADATA)) {
                String sendMsg;

                try {
                    // Save text comes in under value, while the two send commands below read
                    // ret_msg.
                    sendMsg = jsonMessage.getString(PLAYGAME_KEY_DATA);

                    Message msgHandler = Message.obtain(handler, MSG_CHANGEJAVADATA);
                    Bundle b = new Bundle();
                    b.putString("msg", sendMsg);
                    msgHandler.setData(b);
                    handler.sendMessage(msgHandler);

                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGE)) {

                String sendMsg;

                try {
                    // The peer text is taken from ret_msg and broadcast reliably; a missing key
                    // drops the request.
                    sendMsg = jsonMessage.getString(PLAYGAME_KEY_MESSAGE);

                    Message msgHandler = Message.obtain(handler, MSG_SENDBROADMESSAGE);
                    Bundle b = new Bundle();
                    b.putString("msg", sendMsg);
                    msgHandler.setData(b);
                    handler.sendMessage(msgHandler);

                } catch (Exception e) {

                }
            }

            else if (command.equals(PLAYGAME_VALUE_COMMAND_GOO_SENDMESSAGE_UNRELIABLE)) {

                String sendMsg;

                try {
                    sendMsg = jsonMessage.getString(PLAYGAME_KEY_MESSAGE);

                    Message msgHandler = Message.obtain(handler, MSG_SENDBROADMESSAGE_UNRELIABLE);
                    Bundle b = new Bundle();
                    b.putString("msg", sendMsg);
                    msgHandler.setData(b);
                    handler.sendMessage(msgHandler);

                } catch (Exception e) {

                }
            }

        } catch (JSONException e) {
            // Only reached when the outer parse or the command lookup fails; errors inside a
            // branch are absorbed there and never reach this catch.
            e.printStackTrace();
            try {
                retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_ERROR);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // An empty JSONObject prints as "{}", which is the reply to every request that parsed.
        return retMessage.toString();
    }


    /**
     * Wraps an inner JSON string as the string value of ret_msg, so native code has to parse
     * twice. For example, setData("{\"setdatacom\":\"oppout\"}") sends command onsetdata, ret_code
     * "0" and ret_msg holding that escaped text.
     */
    public void setData(String msg){
        JSONObject retMessage = new JSONObject();
        try {
            retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_SETDATA);
            retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
            retMessage.put(PLAYGAME_KEY_MESSAGE, msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeMethods.NativeMxPlayGameMessageEnd(retMessage.toString());
    }

    /**
     * Marks the session disconnected and closes any spinner; the login-fail reply is sent only
     * when checkNetSilent returns true.
     */
    public void onSignInFailed() {

        m_bDisconnected = true;
        dismissSpinner();

        // The login handler also calls this when checkNet fails, and in that case this check
        // decides whether native code hears anything.
        if(JniMethods.checkNetSilent())
        {
            JSONObject retMessage = new JSONObject();
            try {
                retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_LOGIN);
                retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_FAIL);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NativeMethods.NativeMxPlayGameMessageEnd(retMessage.toString());
        }
    }

    /**
     * Reports login success and starts the first snapshot load, but both happen only when
     * checkNetSilent returns true.
     */
    public void onSignInSucceeded() {

        // Cleared before the load below because loadFromSnapshot returns early while
        // m_bDisconnected is true.
        m_bDisconnected = false;

        dismissSpinner();

        if(JniMethods.checkNetSilent()) {
            JSONObject retMessage = new JSONObject();

            try {
                retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_LOGIN);
                retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NativeMethods.NativeMxPlayGameMessageEnd(retMessage.toString());

            // mAlreadyLoadedState becomes true only after a snapshot is read, so a failed or
            // conflicted first load is tried again at the next sign-in.
            if(!mAlreadyLoadedState) {
                loadFromSnapshot(null);
            }
        }
    }

    /**
     * Always reports logout success; the handler calls it before or after signOut depending on the
     * message, and whether or not there is a network.
     */
    public void onSignOut() {

        m_bDisconnected = true;

        JSONObject retMessage = new JSONObject();
        try {
            retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_LOGOUT);
            retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeMethods.NativeMxPlayGameMessageEnd(retMessage.toString());

    }

    /**
     * Only the message text reaches native code, which is why the room callbacks append the status
     * code to it, for example "...[6]".
     */
    public void onError(int code, String message) {

        dismissSpinner();

        JSONObject retMessage = new JSONObject();
        try {
            retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_ONERROR);
            retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_ERROR);
            retMessage.put(PLAYGAME_KEY_MESSAGE, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NativeMethods.NativeMxPlayGameMessageEnd(retMessage.toString());
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so every
     * case below runs there, one at a time, whichever thread called mxPlayGameMessage. Any
     * exception inside a case, such as a null client, is absorbed by the catch.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                switch(msg.what){

                    // Uses checkNet here, unlike the other cases, which use checkNetSilent; a
                    // failed check reports failure through onSignInFailed.
                    case MSG_GOOLOGIN:
                        if(JniMethods.checkNet()) {
                            beginUserInitiatedSignIn();
                        }
                        else
                        {
                            onSignInFailed();
                        }
                        break;

                    // With a network: sign out, then report; without one: report only. Either way
                    // native code sees a logout success.
                    case MSG_GOOLOGOUT:
                        if(JniMethods.checkNetSilent()) {
                            signOut();
                            onSignOut();
                        }
                        else
                        {
                            onSignOut();
                        }
                        break;

                    // Posted from onActivityResult when a Play Games screen returns
                    // RESULT_RECONNECT_REQUIRED; it reports the logout first and signs out only if
                    // the network check passes.
                    case MSG_GOOLOGOUT_BACK:
                        onSignOut();
                        if(JniMethods.checkNetSilent()) {
                            signOut();
                        }
                        break;

                    case MSG_LEADERBOARD:
                        if(JniMethods.checkNetSilent()) {
                            onShowLeaderboardsRequested();
                        }
                        break;

                    // The score comes from the value field of changeleaderboard, and the int is
                    // widened to the long that submitScore takes.
                    case MSG_LEADERBOARD_CHANGE:
                        if(JniMethods.checkNetSilent()) {
                            int win = msg.getData().getInt("data");

                            // Submitted without a listener, so a failed submit is not reported
                            // anywhere.
                            mLeaderboardsClient.submitScore(activity.getString(R.string.leaderboard_win),win);
                        }
                        break;

                    case MSG_ACHIEVEMENT:
                        if(JniMethods.checkNetSilent()) {
                            onShowAchievementsRequested();
                        }
                        break;

                    // Native code sends totals, not increments; the incremental branches below
                    // send only the difference from the step counts cached in m_progressData.
                    case MSG_ACHIEVEMENT_UNLOCK:
                        if(JniMethods.checkNetSilent()) {
                            if(isSignedIn()) {
                                String strKind = msg.getData().getString("kind");
                                int totalsteps = msg.getData().getInt("step");

                                // A missing kind becomes "" so the equals chain cannot throw; ""
                                // matches no branch.
                                if (strKind == null) strKind = "";

                                if (strKind.equals("achievement_first_win")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_first_win));
                                }
                                else if (strKind.equals("achievement_5_win")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_5_win));
                                }
                                else if (strKind.equals("achievement_win_progress")) {
                                    // Example: with winSteps at 3, a total of 5 gives steps 2, the
                                    // cache becomes 5 and increment sends 2; a total of 3 or less
                                    // sends nothing.
                                    int steps = totalsteps - m_progressData.winSteps;
                                    if(steps>0) {
                                        m_progressData.winSteps += steps;
                                        mAchievementsClient.increment(activity.getString(R.string.achievement_win_progress), steps);
                                    }
                                }
                                else if (strKind.equals("achievement_quest_first_win")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_quest_first_win));
                                }
                                else if (strKind.equals("achievement_quest_progress")) {
                                    // nothing to report for this kind
                                }
                                else if (strKind.equals("achievement_holein_progress")) {
                                    int steps = totalsteps - m_progressData.holeinSteps;
                                    if(steps>0) {
                                        m_progressData.holeinSteps += steps;
                                        mAchievementsClient.increment(activity.getString(R.string.achievement_holein_progress), steps);
                                    }
                                }
                                else if (strKind.equals("achievement_spin_holein_progress")) {
                                    int steps = totalsteps - m_progressData.spinHoleinSteps;
                                    if(steps>0) {
                                        m_progressData.spinHoleinSteps += steps;
                                        mAchievementsClient.increment(activity.getString(R.string.achievement_spin_holein_progress), steps);
                                    }
                                }
                                else if (strKind.equals("achievement_angle_holein_progress")) {
                                    int steps = totalsteps - m_progressData.angleHoleinSteps;
                                    if(steps>0) {
                                        m_progressData.angleHoleinSteps += steps;
                                        mAchievementsClient.increment(activity.getString(R.string.achievement_angle_holein_progress), steps);
                                    }
                                }
                                else if (strKind.equals("achievement_quest_3_clear")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_quest_3_clear));
                                }
                                else if (strKind.equals("achievement_quest_5_clear")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_quest_5_clear));
                                }
                                else if (strKind.equals("achievement_quest_10_clear")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_quest_10_clear));
                                }
                                else if (strKind.equals("achievement_quest_50_clear")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_quest_50_clear));
                                }
                                else if (strKind.equals("achievement_quest_100_clear")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_quest_100_clear));
                                }
                                else if (strKind.equals("achievement_quest_200_clear")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_quest_200_clear));
                                }
                                else if (strKind.equals("achievement_quest_300_clear")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_quest_300_clear));
                                }
                                else if (strKind.equals("achievement_quest_400_clear")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_quest_400_clear));
                                }
                                else if (strKind.equals("achievement_quest_500_clear")) {
                                    mAchievementsClient.unlock(activity.getString(R.string.achievement_quest_500_clear));
                                }

                            }
                        }
                        break;

                    case MSG_INVITE:
                        if(JniMethods.checkNetSilent()) {

                        }
                        break;

                    case MSG_INVITE_VIEW:
                        if(JniMethods.checkNetSilent()) {

                        }
                        break;
                    case MSG_LOGININVITEOK:
                        if(JniMethods.checkNetSilent()) {

                        }
                        break;
                    case MSG_GAMEINVITEOK:
                        // Clears the stored invitation ID once native code confirms it has handled
                        // the invite.
                        if(JniMethods.checkNetSilent()) {
                            mIncomingInvitationId = null;
                        }
                        break;

                    // The startmatch command lands here and begins a one-opponent quick match.
                    case MSG_GAMESTART:
                        setQuickGame();

                        break;

                    case MSG_GAMEEND:
                        leaveRoom();
                        break;

                    // The save text is stored in memory first; changeSaveData then writes it to
                    // the cloud only when connected.
                    case MSG_CHANGEJAVADATA:
                        String strwinloseMsg = msg.getData().getString("msg");

                        if(strwinloseMsg == null) strwinloseMsg="";

                        changeSaveData(strwinloseMsg);
                        break;

                    case MSG_GAMESCENESTART:
                        startGame();
                        break;

                    // A missing text becomes "" and is still sent to every joined peer over the
                    // reliable channel.
                    case MSG_SENDBROADMESSAGE:
                        String strbroadMsg = msg.getData().getString("msg");

                        if(strbroadMsg == null) strbroadMsg="";

                        broadcastMessage(strbroadMsg,false);
                        break;

                    // Same as the case above but with unreliable=true, so broadcastMessage uses
                    // sendUnreliableMessage.
                    case MSG_SENDBROADMESSAGE_UNRELIABLE:
                        String strunreliableMsg = msg.getData().getString("msg");

                        broadcastMessage(strunreliableMsg,true);
                        break;

                    default:
                        break;
                }
            }
            catch (Exception e) {
            }

            // Runs after every message, including one whose case threw, since the catch sits above
            // it.
            super.handleMessage(msg);
        }

    };

//================================================ Multi MatchListener Start  ================================
    private RoomStatusUpdateCallback mRoomStatusUpdateCallback = new RoomStatusUpdateCallback() {
        // Called when we are connected to the room. We're not ready to play yet! (maybe not everybody
        // is connected yet).
        @Override
        public void onConnectedToRoom(Room room) {
            //get participants and my ID:
            mParticipants = room.getParticipants();
            // mMyPlayerId comes from the player lookup in onConnected; the participant ID found
            // here is what broadcastMessage and onRoomConnected skip as self.
            mMyId = room.getParticipantId(mMyPlayerId);
            // Throws if no participant matches the player ID, which skips both the room-ID save
            // and the setmy reply.
            mMyDisplayName = room.getParticipant(mMyId).getDisplayName();

            //save room ID if its not initialized in onRoomCreated() so we can leave cleanly before the game starts.
            if(mRoomId==null)
                mRoomId = room.getRoomId();

            // setmy tells native code this device's display name, player name and player ID,
            // wrapped by setData.
            JSONObject retMessage = new JSONObject();

            try {

                retMessage.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_SETMY);
                retMessage.put(PLAYGAME_SETDATA_SETOPP_KEY_REALNAME, mMyDisplayName);
                retMessage.put(PLAYGAME_SETDATA_SETOPP_KEY_NAME, mMyPlayerName);
                retMessage.put(PLAYGAME_SETDATA_SETOPP_KEY_ID, mMyPlayerId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sending Message
            setData(retMessage.toString());
        }

        // Called when we get disconnected from the room.
        @Override
        public void onDisconnectedFromRoom(Room room) {

            // Clearing the room ID stops broadcastMessage and makes onRealTimeMessageReceived drop
            // later peer messages.
            mRoomId = null;
            mRoomConfig = null;

            JSONObject retMessage = new JSONObject();

            try {
                // disconroom is sent whenever the connection to the room is lost, as opposed to
                // myoutend after a voluntary leave.
                retMessage.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_DISCONNECTROOM);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sending Message
            setData(retMessage.toString());
        }

        @Override
        public void onPeerDeclined(Room room, @NonNull List<String> arg1) {
            // A declined invitation ends the room, since the match only has one opponent slot.
            leaveRoom();
        }

        @Override
        public void onPeerJoined(Room room, @NonNull List<String> arg1) {
        }

        @Override
        public void onPeerInvitedToRoom(Room room, @NonNull List<String> arg1) {
        }

        @Override
        public void onP2PDisconnected(@NonNull String participant) {
        }

        @Override
        public void onP2PConnected(@NonNull String participant) {
        }


        @Override
        public void onPeerLeft(Room room, @NonNull List<String> peersWhoLeft) {
            // Every departure sends oppout with no peer ID, since the room holds at most one
            // opponent.
            dismissSpinner();

            JSONObject retMessage = new JSONObject();

            try {
                // Native code receives this inside an onsetdata reply through setData.
                retMessage.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_OPPOUT);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            setData(retMessage.toString());

        }

        @Override
        public void onRoomAutoMatching(Room room) {
        }

        @Override
        public void onRoomConnecting(Room room) {
        }

        @Override
        public void onPeersConnected(Room room, @NonNull List<String> peers) {
        }

        @Override
        public void onPeersDisconnected(Room room, @NonNull List<String> peers) {
            // Only closes the spinner; the room stays as it is until onPeerLeft or
            // onDisconnectedFromRoom.
            dismissSpinner();
        }

    };

    /**
     * Callbacks for the lifecycle of the room this device created or joined; the RoomConfig built
     * in startQuickGame or handleSelectPlayersResult routes them here.
     */
    private RoomUpdateCallback mRoomUpdateCallback = new RoomUpdateCallback() {

        // Called when room is created
        @Override
        public void onRoomCreated(int statusCode, Room room) {
            dismissSpinner();

            // On any non-OK status the room ID is not saved, so leaveRoom and broadcasts skip it,
            // and native code gets an onerror reply with the code appended.
            if (statusCode != GamesCallbackStatusCodes.OK) {
                showErrorMessage(statusCode, "onRoomCreated room:"+statusCode);
                onError(statusCode, activity.getString(R.string.goo_roomcreatefail)+"["+statusCode+"]");
                return;
            }

            // save room ID so we can leave cleanly before the game starts.
            mRoomId = room.getRoomId();

            // show the waiting room UI
            showWaitingRoom(room);
        }

        // Called when room is connected
        @Override
        public void onRoomConnected(int statusCode, Room room) {
            dismissSpinner();

            if (statusCode != GamesCallbackStatusCodes.OK) {
                showErrorMessage(statusCode, "onRoomConnected room:" + room);
                onError(statusCode, activity.getString(R.string.goo_roomconfail)+"["+statusCode+"]");
                return;
            }

            // Replaces the list from onConnectedToRoom with the final one, now that all
            // participants are connected.
            mParticipants = room.getParticipants();

            // mRoomId is set by onRoomCreated or onConnectedToRoom; without it, broadcastMessage
            // would send nothing anyway.
            if(mRoomId!=null) {
                JSONObject retMessage = new JSONObject();

                try {
                    // sendmydata sends this device's identity to the peer, whose listener wraps it
                    // in an onmessage reply for its own native code.
                    retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_GAMEMSG_KEY_MYDATA);
                    retMessage.put(PLAYGAME_SETDATA_SETOPP_KEY_REALNAME, mMyDisplayName);
                    retMessage.put(PLAYGAME_SETDATA_SETOPP_KEY_NAME, mMyPlayerName);
                    retMessage.put(PLAYGAME_SETDATA_SETOPP_KEY_ID, mMyPlayerId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Uses the reliable channel, so the identity is delivered and in order.
                broadcastMessage(retMessage.toString(),false);

                // report every joined opponent's name
                for (Participant p : mParticipants) {
                    String pid = p.getParticipantId();
                    if (pid.equals(mMyId))
                        continue;

                    // Skips self and anyone not joined, the same filter broadcastMessage uses, so
                    // setopp only names players who can receive messages.
                    if (p.getStatus() != Participant.STATUS_JOINED)
                        continue;


                    String oppname = p.getDisplayName();

                    JSONObject oppRetMessage = new JSONObject();

                    try {

                        // setopp carries only the display name; the player ID and name reach
                        // native code through the sendmydata message instead.
                        oppRetMessage.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_SETOPP);
                        oppRetMessage.put(PLAYGAME_SETDATA_SETOPP_KEY_NAME, oppname);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    setData(oppRetMessage.toString());
                }


            }
        }

        // Called when we've successfully left the room (this happens a result of voluntarily leaving
        // via a call to leaveRoom(). If we get disconnected, we get onDisconnectedFromRoom()).
        @Override
        public void onLeftRoom(int statusCode, @NonNull String roomId) {
            // Reached after leaveRoom's leave call; the status code is ignored and myoutend is
            // always sent.
            dismissSpinner();

            JSONObject retMessage = new JSONObject();

            try {
                // myoutend is the voluntary-leave counterpart to disconroom.
                retMessage.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_MYOUTEND);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            setData(retMessage.toString());

        }


        // Called when we have joined a room.
        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            // A failed join reports 0 as the code and appends the real status to the text.
            if (statusCode != GamesCallbackStatusCodes.OK) {
                showErrorMessage(statusCode, "onJoinedRoom room:" + room);
                onError(0, activity.getString(R.string.goo_waitroom_in_fail)+"["+statusCode+"]");
                return;
            }

            // show the waiting room UI
            showWaitingRoom(room);
        }
    };
    //================================================ Multi MatchListener End ===========================================================

    OnRealTimeMessageReceivedListener mOnRealTimeMessageReceivedListener = new OnRealTimeMessageReceivedListener() {
        @Override
        public void onRealTimeMessageReceived(@NonNull RealTimeMessage realTimeMessage) {
            // Bytes are decoded with the platform default charset, the same one broadcastMessage
            // uses with getBytes on the sender.
            byte[] buf = realTimeMessage.getMessageData();
            String receivedMessage = new String(buf);

            // Messages that arrive after leaving or disconnecting are dropped; the rest go to
            // native code unchanged inside an onmessage reply.
            if(mRoomId!=null) {
                JSONObject retMessage = new JSONObject();

                try {
                    retMessage.put(PLAYGAME_KEY_COMMAND, PLAYGAME_VALUE_COMMAND_GOO_ONMESSAGE);
                    retMessage.put(PLAYGAME_KEY_RETURN, PLAYGAME_VALUE_RETURN_SUCCESS);
                    retMessage.put(PLAYGAME_KEY_MESSAGE, receivedMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                NativeMethods.NativeMxPlayGameMessageEnd(retMessage.toString());
            }
        }
    };

    //================================================ Multi Android Activity Override Function Start ===================================

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {

        // getResult(ApiException.class) throws when sign-in was cancelled or failed; the failure
        // is reported to native code and shown in an alert.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                // Success runs the same path as silent sign-in.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                if (message == null || message.isEmpty()) {
                    message = activity.getString(R.string.signin_other_error);
                }

                // Clears the clients and reports login failure before the alert is shown.
                onDisconnected(true);

                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        }

        // Runs for every request code, including RC_SIGN_IN, which matches no case here.
        switch (requestCode) {
            case RC_UNUSED:
                dismissSpinner();
                if (responseCode != Activity.RESULT_OK) {
                    // The account needs to reconnect, so the session is torn down through
                    // MSG_GOOLOGOUT_BACK and marked disconnected straight away.
                    if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                        try {

                            Message msgHandler = Message.obtain(handler, MSG_GOOLOGOUT_BACK);
                            handler.sendMessage(msgHandler);
                        } catch (Exception e) {

                        }
                        // Set here, before the queued logout runs, so snapshot calls stop at once.
                        m_bDisconnected = true;
                    }
                }
                break;

            case RC_SELECT_PLAYERS:
                dismissSpinner();

                // handleSelectPlayersResult checks RESULT_OK again, so other codes end only with
                // the closed spinner.
                if (responseCode == Activity.RESULT_OK) {
                    handleSelectPlayersResult(responseCode, intent);
                }
                else if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                    try {

                        Message msgHandler = Message.obtain(handler, MSG_GOOLOGOUT_BACK);
                        handler.sendMessage(msgHandler);
                    } catch (Exception e) {

                    }
                    m_bDisconnected = true;
                }

                break;

            case RC_INVITATION_INBOX:
                dismissSpinner();

                if (responseCode != Activity.RESULT_OK) {
                    if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
                        try {

                            Message msgHandler = Message.obtain(handler, MSG_GOOLOGOUT_BACK);
                            handler.sendMessage(msgHandler);
                        } catch (Exception e) {

                        }
                        m_bDisconnected = true;
                    }
                }

                break;

            case RC_WAITING_ROOM:
                // We returned from the waiting room UI.
                dismissSpinner();
                // OK means enough players connected and the game can begin; native code's
                // gamestart command later closes the spinner that waitGameStart shows.
                if (responseCode == Activity.RESULT_OK) {
                    // player wants to start playing
                    waitGameStart();
                } else if (responseCode == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    // player wants to leave the room.
                    leaveRoom();

                    // The room is left first, then native code gets an onerror reply with the
                    // leave text.
                    onError(responseCode, activity.getString(R.string.goo_wait_out));

                } else if (responseCode == Activity.RESULT_CANCELED) {
                    // Dialog was cancelled (user pressed back key, for instance).
                    leaveRoom();

                    onError(responseCode, activity.getString(R.string.goo_user_cancel));
                }
                break;


        }

        // Snapshot results are ignored entirely without a network; the four request codes below
        // are handled only here.
        if(JniMethods.checkNetSilent()) {

            if (requestCode == RC_LIST_SAVED_GAMES) {
                if (intent != null) {
                    // The saved-games screen returns either existing metadata or a request for a
                    // new snapshot.
                    if (intent.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
                        // Load a snapshot.
                        SnapshotMetadata snapshotMetadata =
                                intent.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);

                        // Later loads and saves with no metadata will use this name.
                        currentSaveName = snapshotMetadata.getUniqueName();

                        // Load the game data from the Snapshot
                        loadFromSnapshot(snapshotMetadata);
                    }
                    else if (intent.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {
                        // Create a new snapshot named with a unique string
                        String unique = new BigInteger(281, new Random()).toString(13);
                        // A random BigInteger, rendered as text after a fixed prefix, gives a name
                        // unlikely to match an existing snapshot; saveSnapshot(null) then opens it
                        // by name, which creates it.
                        currentSaveName = "snapshotTemp-" + unique;

                        // Create the new snapshot
                        saveSnapshot(null);

                    }
                }
            }
            else if (requestCode == RC_SELECT_SNAPSHOT) {
                // Uses this class's own SNAPSHOT_METADATA extra key, not the one the saved-games
                // screen uses.
                if ((responseCode == Activity.RESULT_OK) && (intent != null)) {
                    if (intent.hasExtra(SNAPSHOT_METADATA)) {

                        SnapshotMetadata snapshotMetadata =
                                intent.getParcelableExtra(SNAPSHOT_METADATA);

                        currentSaveName = snapshotMetadata.getUniqueName();

                        // Load the game data from the Snapshot
                        loadFromSnapshot(snapshotMetadata);
                    }
                }
            }
            else if (requestCode == RC_LOAD_SNAPSHOT) {
                // resolveSnapshotConflict calls back here with metadata and no CONFLICT_ID, so the
                // load continues through loadFromSnapshot.
                if ((responseCode == Activity.RESULT_OK) && (intent != null)) {
                    if (intent.hasExtra(SNAPSHOT_METADATA)) {

                        String conflictId =
                                intent.getStringExtra(CONFLICT_ID);
                        int retryCount =
                                intent.getIntExtra(RETRY_COUNT,
                                        MAX_SNAPSHOT_RESOLVE_RETRIES);
                        SnapshotMetadata snapshotMetadata =
                                intent.getParcelableExtra(SNAPSHOT_METADATA);

                        // A missing RETRY_COUNT extra defaults to MAX_SNAPSHOT_RESOLVE_RETRIES, so
                        // a resolution started from here begins at the limit.
                        if (conflictId == null) {
                            // If no conflictId, just open the snapshot normally.
                            loadFromSnapshot(snapshotMetadata);
                        } else {
                            // If there is a conflict ID, then this was a conflict
                            // resolution callback.
                            resolveSnapshotConflict(requestCode, conflictId,
                                    retryCount, snapshotMetadata);

                        }

                    }
                }
            }
            else if (requestCode == RC_SAVE_SNAPSHOT) {
                // Same dispatch as the load request, but a clean open continues with saveSnapshot,
                // which writes m_saveData.
                if (responseCode == Activity.RESULT_OK) {
                    if (intent != null) {
                        if (intent.hasExtra(SNAPSHOT_METADATA)) {

                            String conflictId =
                                    intent.getStringExtra(CONFLICT_ID);
                            int retryCount =
                                    intent.getIntExtra(RETRY_COUNT,
                                            MAX_SNAPSHOT_RESOLVE_RETRIES);
                            SnapshotMetadata snapshotMetadata =
                                    intent.getParcelableExtra(SNAPSHOT_METADATA);

                            // Without a conflict ID the save reopens the snapshot by its metadata.
                            if (conflictId == null) {
                                // If no conflictId, just open the snapshot normally.
                                saveSnapshot(snapshotMetadata);
                            } else {
                                // If there is a conflict ID, then this was a conflict
                                // resolution callback.
                                resolveSnapshotConflict(requestCode, conflictId,
                                        retryCount, snapshotMetadata);
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds and creates a room from the player picker's result: invited player IDs plus optional
     * auto-match slots.
     */
    public void handleSelectPlayersResult(int response, Intent data) {
        if (response != Activity.RESULT_OK) {
            return;
        }

        // get the invitee list
        final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        // A missing extra reads as 0.
        int minAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = data.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

        // For example, min 1 and max 1 add one auto-match slot; when both are 0 the criteria stay
        // null and only invited players fill the room.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
                    maxAutoMatchPlayers, 0);
        }

        // create the room
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .addPlayersToInvite(invitees)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .setAutoMatchCriteria(autoMatchCriteria)
                .build();
        // The spinner closes on the first room callback or after ten seconds, whichever comes
        // first.
        showSpinner();


        // prevent screen from sleeping during handshake
        keepScreenOn();

        // go to game screen
        resetGameVars();
        // Creation is asynchronous; the outcome arrives in onRoomCreated on mRoomUpdateCallback.
        mRealTimeMultiplayerClient.create(mRoomConfig);
    }


    public void onPause(){
    }

    public void  onResume(){
        // Each resume tries a silent sign-in, and onConnected skips the rebuild when the same
        // account object comes back.
        signInSilently();
    }

    public void  onStop() {

        // Stopping the Activity always leaves any room, so a match does not survive backgrounding;
        // the screen flag is cleared here too, even though leaveRoom also clears it.
        leaveRoom();
        stopKeepingScreenOn();
    }

    public void  onStart(){
    }

    //================================================ Multi Android Activity Override Function End ===================================



    //================================================ Multi Activiy Function Start  ================================


    public void setQuickGame() {
        // Called by the handler for the startmatch command.
        startQuickGame();
    }


    // handler for the 'Quick-Match' button on the main screen
    void startQuickGame() {
        // quick-start a game with 1 randomly selected opponent
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
        // One opponent minimum and maximum gives a two-player room; 0 is the exclusive bitmask, so
        // no role filtering takes place.
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(MIN_OPPONENTS,
                MAX_OPPONENTS, 0);
        // The variant restricts auto-matching to players whose rooms use the same variant value.
        mRoomConfig = RoomConfig.builder(mRoomUpdateCallback)
                .setVariant(VAR_GAMEID)
                .setOnMessageReceivedListener(mOnRealTimeMessageReceivedListener)
                .setRoomStatusUpdateCallback(mRoomStatusUpdateCallback)
                .setAutoMatchCriteria(autoMatchCriteria)
                .build();
        showSpinner();

        // prevent screen from sleeping during handshake
        keepScreenOn();

        // go to game screen
        resetGameVars();
        // The result arrives in onRoomCreated, which saves the room ID and opens the waiting room.
        mRealTimeMultiplayerClient.create(mRoomConfig);
    }


    void resetGameVars() {
    }

    /*
     * UI SECTION. Methods that implement the game's UI.
     */

    // Show the waiting room UI to track the progress of other players as they enter the
    // room and get connected.
    void showWaitingRoom(Room room) {
        // the game starts once two players are in the room
        if (mRealTimeMultiplayerClient != null) {
            // The waiting room returns to onActivityResult under RC_WAITING_ROOM.
            mRealTimeMultiplayerClient.getWaitingRoomIntent(room, 2).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    activity.startActivityForResult(intent, RC_WAITING_ROOM);
                }
            }).addOnFailureListener(createFailureListener("There was a problem getting the waiting room!"));
        }
    }

    /**
     * The spinner stays up until native code sends gamestart or the ten-second timer closes it.
     */
    void waitGameStart() {

        showSpinner();
    }

    /**
     * Called for the gamestart command once native code has switched to the game scene.
     */
    void startGame(){
        dismissSpinner();
    }


    // Leave the room.
    void leaveRoom() {
        // Always clears the spinner and screen flag; the leave call itself needs a network, a room
        // ID and a client.
        dismissSpinner();

        stopKeepingScreenOn();

        if(JniMethods.checkNetSilent()) {

            try {
                if (mRoomId!=null && mRealTimeMultiplayerClient!=null) {

                    // mRoomConfig must still hold the config the room was created with, since
                    // leave passes it along; onLeftRoom then reports myoutend.
                    mRealTimeMultiplayerClient.leave(mRoomConfig, mRoomId).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Cleared only when the leave task completes, so broadcasts and
                            // incoming messages still work until then.
                            mRoomId = null;
                            mRoomConfig = null;
                        }
                    });
                }
            }  catch (Exception e1){

            }

        }
    }

    /**
     * Sends the text to every joined peer other than this device; mParticipants and mMyId must
     * already be set by onConnectedToRoom or onRoomConnected.
     */
    void broadcastMessage(String msg, boolean unreliable){
        if (mRoomId!=null&& mRealTimeMultiplayerClient!=null) {

            // Encoded with the platform default charset, which the receiving listener also uses to
            // decode.
            byte[] buf = msg.getBytes();

            // In a two-player room this sends at most one message.
            for (Participant p : mParticipants) {
                if (p.getParticipantId().equals(mMyId)) {
                    continue;
                }
                if (p.getStatus() != Participant.STATUS_JOINED) {
                    continue;
                }

                // Unreliable messages have no callback; reliable sends register a callback and a
                // success listener that both ignore the result.
                if (unreliable){
                    mRealTimeMultiplayerClient.sendUnreliableMessage(buf,mRoomId,p.getParticipantId());
                } else {
                    mRealTimeMultiplayerClient.sendReliableMessage(buf, mRoomId, p.getParticipantId(),
                            new RealTimeMultiplayerClient.ReliableMessageSentCallback() {
                                @Override
                                public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {

                                }
                            }).addOnSuccessListener(new OnSuccessListener<Integer>() {
                        @Override
                        public void onSuccess(Integer tokenId) {

                        }
                    });
                }
            }
        }
    }

    public void showErrorMessage(int error_type, String method_name) {
    }

    public void showSpinner() {
        // Shows a new progress dialog on every call; only the latest is tracked in
        // mProgressDialog.
        mProgressDialog = ProgressDialog.show(activity, "", "Please Wait", false);

        // Closes the dialog after 10*1000 ms, i.e. 10 seconds, in case no room or game callback
        // does it first.
        TimerTask task = new TimerTask(){
            @Override
            public void run() {
                dismissSpinner();
            }
        };
        Timer timer = new Timer();
        // Each call creates a new Timer with its own background thread, and the task runs on that
        // thread.
        timer.schedule(task, 10*1000);

    }

    /**
     * Leaves the reference in place, so calling this again just dismisses the same dialog again.
     */
    public void dismissSpinner() {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * Builds a non-cancelable alert whose OK button only closes it; the last alert shown is kept
     * in mAlertDialog.
     */
    public void showWarning(String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

 		//Setting Alert
        alertDialogBuilder.setTitle(title).setMessage(message);

 		// set dialog message
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int id) {
            }
        });
        // Replaces any previous reference without dismissing that dialog.
        mAlertDialog = alertDialogBuilder.create();
        mAlertDialog.show();
    }

 	/**
 	 * Keeps the screen awake while the room handshake runs; leaveRoom and onStop clear the flag.
 	 */
 	void keepScreenOn() {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

   	/**
   	 * Clearing a flag that was never set has no effect, so leaveRoom can call this freely.
   	 */
   	void stopKeepingScreenOn() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

    /**
     * Reads the save snapshot into m_saveData and reports it to native code through checkSaveData.
     * Null metadata means open currentSaveName, creating it if absent. It requires a cached
     * account, a network and m_bDisconnected false, and returns silently otherwise.
     */
    public void loadFromSnapshot(SnapshotMetadata rsnapshot) {

        if (!isSignedIn()) {
            return;
        }

        if(!JniMethods.checkNetSilent())
        {
            return;
        }

        // This is the flag onSignInSucceeded clears before calling here.
        if(m_bDisconnected) {
            return;
        }

        waitForClosedAndOpen(rsnapshot)
                .addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
                        // Retry count 0 here; on a conflict this returns null and
                        // processSnapshotOpenResult loads the resolved data itself, so only the
                        // conflict-free case continues below.
                        Snapshot snapshot = processOpenDataOrConflict(RC_LOAD_SNAPSHOT,
                                result, 0);
                        if (snapshot != null) {
                            try {
                                // An IOException leaves mAlreadyLoadedState false, so the next
                                // sign-in tries again; the snapshot is still discarded below.
                                m_saveData.setData(new String(snapshot.getSnapshotContents().readFully()));
                                mAlreadyLoadedState = true;
                                checkSaveData();
                            }
                            catch (IOException e1) {

                            }

                            // Discarding closes the snapshot without writing, which lets the
                            // coordinator's waitForClosed for the same name complete.
                            SnapshotCoordinator.getInstance()
                                    .discardAndClose(mSnapshotsClient, snapshot)
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            handleException(e, "There was a problem discarding the snapshot!");
                                        }
                                    });

                        }
                    }
                });
    }


    /**
     * Returns the snapshot when the open had no conflict. On a conflict it starts resolution
     * through processSnapshotOpenResult with retryCount+1 and returns null without waiting for
     * that task, so callers handle only the conflict-free case.
     */
    Snapshot processOpenDataOrConflict(int requestCode, SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict, int retryCount) {

        Snapshot result = null;

        // For example, loadFromSnapshot passes 0, so a first conflict is resolved starting with a
        // count of 1.
        if (!dataOrConflict.isConflict()) {
            // The open purely resulted in data.

            result = dataOrConflict.getData();
        } else {
            // There was a conflict in opening the Snapshot, so a
            // DataOrConflict was returned.  processSnapshotOpenResult
            // will automatically resolve the conflict.

            processSnapshotOpenResult(requestCode, dataOrConflict, retryCount+1);
        }

        // Null also means the caller must not close anything; processSnapshotOpenResult handles
        // the snapshot it ends up with.
        return result;
    }

    /**
     * Finishes an open by request code: a clean open loads (RC_LOAD_SNAPSHOT) or writes
     * (RC_SAVE_SNAPSHOT) the data, and a conflict is resolved and this method runs again on the
     * new result. The returned Task is only used by the continuation below, to chain repeated
     * resolutions.
     */
    Task<Snapshot> processSnapshotOpenResult(int requestCode,
                                                       SnapshotsClient.DataOrConflict<Snapshot> result, int retryCount) {

        Task<Snapshot> task;

        // A completed Task wrapping the data lets this branch and the conflict branch share one
        // return type.
        if (!result.isConflict()) {
            // There was no conflict.
            // Return a successful Task that contains the resulting snapshot to propagate down the chain
            TaskCompletionSource<Snapshot> tcs = new TaskCompletionSource<>();
            tcs.setResult(result.getData());
            task = tcs.getTask();
            // Same read-and-report steps as loadFromSnapshot, followed by a discard that closes
            // the snapshot.
            if(requestCode == RC_LOAD_SNAPSHOT) {
                try {
                    m_saveData.setData(new String(result.getData().getSnapshotContents().readFully()));
                    mAlreadyLoadedState = true;
                    checkSaveData();
                }
                catch (IOException e1) {

                }
                // Its task is not observed, so a failed discard is not reported.
                SnapshotCoordinator.getInstance().discardAndClose(mSnapshotsClient, result.getData());
            }
            else if(requestCode == RC_SAVE_SNAPSHOT) {
                // writeSnapshot writes m_saveData and commits, which closes the snapshot; only a
                // failure is shown.
                writeSnapshot(result.getData()).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                        if (!task.isSuccessful()) {
                            handleException(task.getException(), activity.getString(R.string.write_snapshot_error));
                        }
                    }
                });
            }

        } else {
            // There was a conflict.  Keep the most recently modified snapshot.
            final Snapshot snapshot = result.getConflict().getSnapshot();
            final Snapshot conflictSnapshot = result.getConflict().getConflictingSnapshot();

            // The newer last-modified time wins; when the times are equal, the first snapshot is
            // kept, because the comparison is strict.
            Snapshot resolvedSnapshot = snapshot;

            // For example, timestamps 1000 and 2000 choose the conflicting snapshot, the one at
            // 2000.
            if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot
                    .getMetadata().getLastModifiedTimestamp()) {
                resolvedSnapshot = conflictSnapshot;
            }


            // The retry count is copied into a final local so the anonymous continuation can read
            // it.
            final int finalRetryCount = retryCount;
            // Uses a client built from the last signed-in account rather than mSnapshotsClient,
            // and bypasses the coordinator for the resolve call.
            task = Games.getSnapshotsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                    .resolveConflict(result.getConflict().getConflictId(), resolvedSnapshot)
                    .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>,
                            Task<Snapshot>>() {
                        @Override
                        public Task<Snapshot> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                                throws Exception {
                            // Starting from 1, resolutions run with counts 1, 2 and 3; the
                            // continuation after the count-3 resolution throws before it looks at
                            // the result, which fails the returned task. task.getResult also
                            // throws if the resolve itself failed.
                            if (finalRetryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                                // A new conflict may have appeared, so process the result again
                                return processSnapshotOpenResult(requestCode,task.getResult(), finalRetryCount + 1);
                            } else {
                                // The exception fails the chained Task; nothing in this class
                                // listens for that failure.
                                throw new Exception("Could not resolve snapshot conflicts");
                            }
                        }
                    });
        }

        return task;
    }


    /**
     * Conflict resolution for when Snapshots are opened.
     *
     * @param requestCode          - the request code from the returned Intent
     * @param conflictId           - the snapshot id
     * @param retryCount           - the number of resolve attempts made so far
     * @param snapshotMetadata     - the serialized snapshot metadata contents
     * @return the task that resolves the conflict
     */
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> resolveSnapshotConflict(
            final int requestCode,
            final String conflictId,
            final int retryCount,
            final SnapshotMetadata snapshotMetadata) {

            // Reopens the snapshot by metadata, resolves the given conflict ID with the data just
            // opened, and, when that comes back clean, feeds the result into onActivityResult
            // again so the original load or save goes on.
            return waitForClosedAndOpen(snapshotMetadata)
                    .continueWithTask(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
                        @Override
                        public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
                                throws Exception {
                            SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();

                            // getData is null when the reopen itself hit a conflict.
                            Snapshot snapshot = result.getData();
                            return SnapshotCoordinator.getInstance()
                                    .resolveConflict(mSnapshotsClient, conflictId, snapshot)
                                    .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                                        @Override
                                        public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                            if (!task.isSuccessful()) {
                                                handleException(task.getException(),
                                                        "There was a problem opening a file for" +
                                                                " resolving the conflict!");
                                            } else  {
                                                // Retry count is passed through unchanged here; a
                                                // new conflict is handled inside
                                                // processSnapshotOpenResult.
                                                Snapshot snapshot = processOpenDataOrConflict(requestCode, task.getResult(), retryCount);
                                                if (snapshot != null) {
                                                    // The Intent carries SNAPSHOT_METADATA and no
                                                    // CONFLICT_ID, so onActivityResult takes the plain
                                                    // load or save path for the same request code.
                                                    Intent loadResolution = new Intent("");
                                                    loadResolution.putExtra(SNAPSHOT_METADATA, snapshot.getMetadata().freeze());

                                                    onActivityResult(requestCode, Activity.RESULT_OK, loadResolution);
                                                }
                                            }
                                        }
                                    });
                        }
                    });

    }


    /**
     * Writes m_saveData to the snapshot, opening currentSaveName when no metadata is given and
     * creating it if needed. It has the same three guards as loadFromSnapshot, and a conflict is
     * resolved and written inside processSnapshotOpenResult.
     */
    void saveSnapshot(SnapshotMetadata rsnapshot) {

        if (!isSignedIn()) {
            return;
        }

        if(!JniMethods.checkNetSilent())
        {
            return;
        }

        if(m_bDisconnected) {
            return;
        }

        // A failed open is already shown by waitForClosedAndOpen's listener; getResult then throws
        // here and the catch below absorbs it.
        waitForClosedAndOpen(rsnapshot)
                .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                    @Override
                    public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                        try {
                            if (task != null) {
                                SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                                if (result != null) {
                                    // Null on a conflict, since the write then happens in
                                    // processSnapshotOpenResult.
                                    Snapshot snapshotToWrite = processOpenDataOrConflict(RC_SAVE_SNAPSHOT,
                                            result, 0);

                                    if (snapshotToWrite != null) {
                                        // Write the new data to the snapshot
                                        writeSnapshot(snapshotToWrite)
                                                .addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                                                        if (!task.isSuccessful()) {
                                                            handleException(task.getException(), activity.getString(R.string.write_snapshot_error));
                                                        }
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                        catch(Exception e)
                        {
                        }
                    }

                });
    }

    // Writes the save data and metadata, then commits and closes the snapshot.
    private Task<SnapshotMetadata> writeSnapshot(Snapshot snapshot) {

        // Set the data payload for the snapshot.
        snapshot.getSnapshotContents().writeBytes(m_saveData.toBytes());
        // Create the change operation.
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                .build();

        // Commit the operation.
        return SnapshotCoordinator.getInstance().commitAndClose(mSnapshotsClient,
                snapshot, metadataChange);
    }



    /**
     * Always updates the in-memory save; saveSnapshot checks sign-in and network again before
     * touching the cloud.
     */
    public void changeSaveData(String data) {
        m_saveData.setData(data);
        // Read from native code on every save change, before the cloud write starts.
        b_cloudReset = NativeMethods.NativeGetCloudReset();
        if(!m_bDisconnected) {
            saveSnapshot(null);
        }
    }

    /**
     * Sends the current save to native code as a checksavedata payload after each snapshot load.
     */
    public void checkSaveData() {
        JSONObject retMessage = new JSONObject();


        try {

            Gson gson = new Gson();
            // Gson serialises SaveData's fields into a JSON string, which is stored as a string
            // value and then wrapped again by setData, so native code sees it nested two levels
            // deep.
            String s_data = gson.toJson(m_saveData);

            retMessage.put(PLAYGAME_SETDATA_COMMAND, PLAYGAME_SETDATA_COMMAND_VALUE_CHECKSAVEDATA);
            retMessage.put(PLAYGAME_SETDATA_SETOPP_KEY_VALUE, s_data);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sending Message
        setData(retMessage.toString());
    }

    // Waits until the snapshot is closed, then opens it by metadata or by the current save name.
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> waitForClosedAndOpen(
            final SnapshotMetadata snapshotMetadata) {

        // Metadata is used only when it carries a unique name; otherwise the open falls back to
        // currentSaveName.
        final boolean useMetadata = (snapshotMetadata != null && snapshotMetadata.getUniqueName() != null);

        if (useMetadata) {
            Log.i(TAG, "Opening snapshot using metadata: " + snapshotMetadata);
        } else {
            Log.i(TAG, "Opening snapshot using currentSaveName: " + currentSaveName);
        }

        // The same name is used for waiting and for opening, so the coordinator tracks one name
        // per operation.
        final String filename = (useMetadata) ? snapshotMetadata.getUniqueName() : currentSaveName;

        // Open the the snapshot, using a SnapshotCoordinator.
        return SnapshotCoordinator.getInstance()
                .waitForClosed(filename)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        handleException(e, "There was a problem waiting for the file to close!");
                    }
                })
                .continueWithTask(new Continuation<Result, Task<SnapshotsClient.DataOrConflict<Snapshot>>>() {
                    @Override
                    public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(@NonNull Task<Result> task) throws Exception {
                        Task<SnapshotsClient.DataOrConflict<Snapshot>> openSnapshotTask;

                        // Opening by metadata targets that exact snapshot; opening by name passes
                        // true to create it when absent.
                        if (useMetadata) {
                            openSnapshotTask = SnapshotCoordinator.getInstance().open(
                                    mSnapshotsClient, snapshotMetadata);
                        } else {
                            // This branch is how a fresh snapshot name from the saved-games screen
                            // comes into existence.
                            openSnapshotTask = SnapshotCoordinator.getInstance().open(
                                    mSnapshotsClient, filename, true);
                        }

                        // A failed open is shown with text that depends on whether metadata or the
                        // name was used; the failed Task still goes to the caller's listeners.
                        return openSnapshotTask.addOnFailureListener(new OnFailureListener() {
                                            @Override
                                            public void onFailure(@NonNull Exception e) {
                                                handleException(e, (useMetadata) ?
                                                        activity.getString(R.string.error_opening_metadata) :
                                                        activity.getString(R.string.error_opening_filename));
                                            }
                                        });
                    }
                });
    }


}
