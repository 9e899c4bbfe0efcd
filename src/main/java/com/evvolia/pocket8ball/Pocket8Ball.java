/*
 * Hosts the game and wires up its startup. onCreate publishes the activity through
 * JniMethods.activity and creates the Play Games listener. It then initialises CrossManager, ads
 * and push registration, and opens the personal-information consent dialog. Each activity result
 * and each lifecycle callback is passed to that listener after the superclass call.
 */
package com.evvolia.pocket8ball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvolia.pocket8ball.util.JniMethods;
import com.evvolia.util.CrossManager;
import com.google.android.gcm.GCMRegistrar;

public class Pocket8Ball extends Activity {

	// The engine sends its Google Play Games commands through this listener's mxPlayGameMessage.
	public MxPlayGameMultiListener mPlayGameListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set first, because PaymentManager and the later calls in onCreate may reach the activity
		// through this field.
		JniMethods.activity = this;
		// Created before any lifecycle callback forwards to it, so onStart and the callbacks after
		// it never see null.
		mPlayGameListener = new MxPlayGameMultiListener(this);

		new CrossManager().init(this, "android", "png", "hd", CrossManager.NOTI_ORIENT_HORIZONTAL);
		// createAd works on views directly, so it runs here on the UI thread.
		JniMethods.createAd();

		GCMRegistrar.register(this, GCMIntentService.PROJECT_ID);

		// With no callback, refusing finishes this activity and agreeing calls NativeContinueGame,
		// as ConsentTest checks.
		AgreedUsePersonInfo.openAgreedDialog(this, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded after super, so the listener sees results for its own request codes.
		mPlayGameListener.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mPlayGameListener.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPlayGameListener.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPlayGameListener.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		mPlayGameListener.onStop();
	}
}
