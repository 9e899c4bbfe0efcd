/*
 * Runs one in-app purchase on the KTInAppActivity base and records its outcome in PaymentDatabase.
 * onCreate hands this activity to init as the listener, then calls purchase with the "appId" and
 * "id" intent extras, and the result comes back through the callbacks. OnResultPurchase sends a
 * bill log and stores status 0 for the "id" product, while OnError stores status 1 through
 * finishWithError. Both paths close the database and finish the activity.
 */
package com.evvolia.payment.kt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;
import com.evvolia.payment.PaymentDatabase;
import com.evvolia.pocket8ball.util.BillLog;

public class KTPayment extends KTInAppActivity implements OnInAppListener {

	public static final boolean DEBUG_ON = false;
	private boolean purchaseCancel = false;
	
	/**
	 * Failure path for both OnError dialog buttons: the row for the "id" extra gets status 1, and
	 * the database is closed before finish().
	 */
	protected void finishWithError() {
		// 에러시 처리.
		PaymentDatabase db = new PaymentDatabase(this, 2);
		db.updatePurchase(null, this.getIntent().getStringExtra("id"), 1);
		db.close();
		finish();
		
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// init runs before purchase, so the billing base already holds this activity when it
		// reports a result.
		init(this);
		
		purchase(this.getIntent().getStringExtra("appId"), this.getIntent().getStringExtra("id"));
		
	}
	
	
	/*
	 * KT in-app Billing add  
	 */

	@Override
	public void OnResultAPI(String v, Response response) {
		
	}

	@Override
	public void OnError(String msgid, String msg) {
		AlertDialog.Builder alert = new AlertDialog.Builder( this );
		// The dialog can't be cancelled by back or an outside touch, so it ends only through a
		// button, and both buttons record the failure.
		alert.setTitle( "구매 에러" )
			 .setMessage( msgid + " : " + msg )
			 .setCancelable( false )
			 .setPositiveButton( "확인",
					 new DialogInterface.OnClickListener () {
						public void onClick( DialogInterface dialog,  int which ) {
							dialog.dismiss();
							finishWithError();
						}
			 })
			 .setNegativeButton( "취소" ,
					 new DialogInterface.OnClickListener () {
						public void onClick( DialogInterface dialog,  int which ) {
							dialog.dismiss();
							finishWithError();
						}
			 	 });
		
		AlertDialog alertDlg = alert.create();
		alertDlg.show();
	}

	@Override
	public void OnResultFileURL(String fileUrl, String fileName) {
		
	}

	@Override
	public void OnResultPurchase(String orderNo, String details, String proId) {
		PaymentDatabase db = new PaymentDatabase(this, 2);
		
		//SEND LOG
		BillLog.sendLog(this,
				getIntent().getStringExtra("gameid"),
				this.getIntent().getStringExtra("id"),
				getIntent().getIntExtra("money", 0),
				3,
				getIntent().getExtras().getBoolean("test"));
		
		// Status 0 marks success and is written after the log call; a missing "money" extra is
		// logged as 0.
		db.updatePurchase(null, this.getIntent().getStringExtra("id"), 0);
		db.close();
		finish();
	}

	@Override
	public void OnResultOLDAPI(String v1, String v2) {
	}
	

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_HOME) {

			event.getAction();
		}

		// Every key event, back and home included, goes on to the default handling, unlike the
		// other payment activities, which swallow back and home key-downs.
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
}
