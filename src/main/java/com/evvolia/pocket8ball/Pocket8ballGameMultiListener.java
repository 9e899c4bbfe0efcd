/*
 * Subclasses MxPlayGameMultiListener and keeps a Pocket8Ball-typed reference to the same activity
 * passed to the superclass. Every override forwards its arguments unchanged to the superclass and
 * returns its result where there is one. Behavior, state and call order therefore all come from
 * MxPlayGameMultiListener.
 */
package com.evvolia.pocket8ball;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.util.List;

public class Pocket8ballGameMultiListener extends MxPlayGameMultiListener {

    public static final boolean DEBUG_ON = false;
    public static final String TAG = "Pocket8ballGameMultiListener";
    /**
     * Same object given to the superclass constructor, held with its concrete type so callers
     * reach Pocket8Ball members without a cast.
     */
    public Pocket8Ball activity;

    /**
     * Java requires super(pact) to run first, so the field is assigned only after the superclass
     * is fully constructed.
     */
    public Pocket8ballGameMultiListener(Pocket8Ball pact) {
        super(pact);
        activity = pact;
    }

    @Override
    public String mxPlayGameMessage(String message) {
        return super.mxPlayGameMessage(message);
    }

    @Override
    public void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
    }

    @Override
    public void onSignOut() {
        super.onSignOut();
    }

    @Override
    public void onSignInFailed() {
        super.onSignInFailed();
    }

    @Override
    public void onSignInSucceeded() {
        super.onSignInSucceeded();
    }

    @Override
    public void onError(int errorCode, String message) {
        super.onError(errorCode, message);
    }

    @Override
    public void showSpinner() {
        super.showSpinner();
    }

    @Override
    public void dismissSpinner() {
        super.dismissSpinner();
    }

    @Override
    public void showWarning(String title, String message) {
        super.showWarning(title, message);
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        super.onInvitationReceived(invitation);
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        super.onInvitationRemoved(invitationId);
    }

    @Override
    public void setInvitePlayers() {
        super.setInvitePlayers();
    }

    @Override
    public void setSeeInvitations() {
        super.setSeeInvitations();
    }

    @Override
    public void setAcceptPopupInvitation() {
        super.setAcceptPopupInvitation();
    }

    @Override
    public void setQuickGame() {
        super.setQuickGame();
    }

    /**
     * No access modifier here, which Java allows only when the superclass method is
     * package-private in this same package; if the superclass widened it, this override would have
     * to widen too.
     */
    @Override
    void startQuickGame() {
        super.startQuickGame();
    }

    @Override
    void acceptInviteToRoom(String invId) {
        super.acceptInviteToRoom(invId);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    void leaveRoom() {
        super.leaveRoom();
    }

    /**
     * Package-private like startQuickGame, so it stays callable only from within this package.
     */
    @Override
    void showWaitingRoom(Room room) {
        super.showWaitingRoom(room);
    }

    @Override
    public void onConnectedToRoom(Room room) {
        super.onConnectedToRoom(room);
    }

    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        super.onLeftRoom(statusCode, roomId);
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        super.onDisconnectedFromRoom(room);
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        super.onRoomCreated(statusCode, room);
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        super.onRoomConnected(statusCode, room);
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        super.onJoinedRoom(statusCode, room);
    }

    @Override
    public void onPeerDeclined(Room room, List<String> participantIds) {
        super.onPeerDeclined(room, participantIds);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
        super.onPeerInvitedToRoom(room, participantIds);
    }

    @Override
    public void onP2PDisconnected(String participant) {
        super.onP2PDisconnected(participant);
    }

    @Override
    public void onP2PConnected(String participant) {
        super.onP2PConnected(participant);
    }

    @Override
    public void onPeerJoined(Room room, List<String> participantIds) {
        super.onPeerJoined(room, participantIds);
    }

    @Override
    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
        super.onPeerLeft(room, peersWhoLeft);
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        super.onRoomAutoMatching(room);
    }

    @Override
    public void onRoomConnecting(Room room) {
        super.onRoomConnecting(room);
    }

    @Override
    public void onPeersConnected(Room room, List<String> peers) {
        super.onPeersConnected(room, peers);
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peers) {
        super.onPeersDisconnected(room, peers);
    }

    /**
     * Room updates are handled wholly by the superclass; the room object is forwarded as received.
     */
    @Override
    void updateRoom(Room room) {
        super.updateRoom(room);
    }

    @Override
    void resetGameVars() {
        super.resetGameVars();
    }

    @Override
    void startGame() {
        super.startGame();
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage rtm) {
        super.onRealTimeMessageReceived(rtm);
    }

    /**
     * The unreliable flag is forwarded as given, so the delivery mode stays whatever the caller
     * requested.
     */
    @Override
    void broadcastMessage(String message, boolean unreliable) {
        super.broadcastMessage(message, unreliable);
    }

    @Override
    public void showErrorMessage(int statusCode, String string) {
        super.showErrorMessage(statusCode, string);
    }

    /**
     * keepScreenOn and stopKeepingScreenOn both defer to the superclass, so their pairing is
     * defined there alone.
     */
    @Override
    void keepScreenOn() {
        super.keepScreenOn();
    }

    @Override
    void stopKeepingScreenOn() {
        super.stopKeepingScreenOn();
    }

    @Override
    public void setData(String data) {
        super.setData(data);
    }

    @Override
    void waitGameStart() {
        super.waitGameStart();
    }

    @Override
    public void onConnected(Bundle bundle) {
        super.onConnected(bundle);
    }

    /**
     * Both byte arrays and the resolved version are handed over as received; the outcome is
     * decided by the superclass.
     */
    @Override
    public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
        super.onStateConflict(stateKey, resolvedVersion, localData, serverData);
    }

    @Override
    public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
        super.onStateLoaded(statusCode, stateKey, localData);
    }

    /**
     * Status code, token id and recipient are forwarded exactly as received from the callback.
     */
    @Override
    public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
        super.onRealTimeMessageSent(statusCode, tokenId, recipientParticipantId);
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
    }

    /**
     * changeSaveData, checkSaveData, loadFromCloud and saveToCloud add nothing here, so any
     * ordering they need is the superclass's.
     */
    @Override
    public void changeSaveData(String data) {
        super.changeSaveData(data);
    }

    @Override
    public void checkSaveData() {
        super.checkSaveData();
    }

    @Override
    public void loadFromCloud() {
        super.loadFromCloud();
    }

    @Override
    public void saveToCloud() {
        super.saveToCloud();
    }

    /**
     * Package-private; the returned string is exactly what the superclass returns for these two
     * inputs.
     */
    @Override
    String resolveConflict(String localData, String serverData) {
        return super.resolveConflict(localData, serverData);
    }
}
