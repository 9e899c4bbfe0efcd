/*
 * Runs one purchase through the LguIAPLib billing activity and records the outcome in
 * PaymentDatabase under the "id" extra. onCreate builds an IAPLibSetting from "appId" and the
 * "test" flag, initializes the library and opens its purchase dialog. A completed purchase is only
 * provisional: it triggers buy verification, and lguIABonBuyVerifyComplete writes status 0. Dialog
 * clicks, cancellation and error codes 5, 9 and 15 write status 1 through finishWithError. Back,
 * home and search presses are consumed, so the activity closes only through these callbacks.
 */
package com.evvolia.payment.lg;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.feelingk.lguiab.LguIAPLib;
import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;
import com.evvolia.payment.PaymentDatabase;
import com.evvolia.pocket8ball.util.BillLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LGPayment extends LguIAPLib implements LguIAPLib.OnClientListener {
	public static final boolean DEBUG_ON = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Bundle.getBoolean yields false when "test" is absent, so a missing flag counts as live
		// mode; the setting receives the negated value.
		boolean bTestMode = this.getIntent().getExtras().getBoolean("test");
		IAPLibSetting stInApSetting = new IAPLibSetting(
				this,
				getIntent().getStringExtra("appId"),
				null, 
				"0", 
				!bTestMode, 
				this
		);

		// The library is initialized with the setting before the dialog opens, and the dialog call
		// receives the same setting object.
		LguIAPLibInit(stInApSetting);
    	//(Activity, szAppId, szProductId, szImgUrl, szImgFileName, IAPLibSetting)
		lguIABpopPurchaseDlg(this , 
				getIntent().getStringExtra("appId"),
				getIntent().getStringExtra("id"), 
				null, 
				null,
				stInApSetting);
	}
	
	protected void finishWithError() {
		// 에러시 처리.
		PaymentDatabase db = new PaymentDatabase(this, 3);
		// Status 1 marks the purchase of the "id" product as failed; the database is closed before
		// finish().
		db.updatePurchase(null, this.getIntent().getStringExtra("id"), 1);
		db.close();
		finish();
	}
	
	@Override
	public void lguIABonDlgClick() {
		// Any dialog click reported here ends the purchase as a failure.
		finishWithError();
	}

	@Override
	public void lguIABonDlgPurchaseCancel() {
		// 결제취소
		finishWithError();
	}

	@Override
	public void lguIABonError(int errorType, int errorCode) {
		// 에러코드 반환.
		if(
				errorCode == 5 ||
				errorCode == 9 ||
				errorCode == 15)
		{
			// 잠시 후 화면 종료
			final Timer timer = new Timer();
			// java.util.Timer runs the task on its own background thread; after 1000 ms the task
			// cancels the timer so that thread ends, then records the failure. For example, code 9
			// closes the screen one second after the error.
			TimerTask timerTask = new TimerTask() 
			{
				@Override
				public void run() {
					timer.cancel();
					finishWithError();
				}
	 		};
	 		timer.schedule(timerTask, 1000);
		}
	}

	@Override
	public void lguIABonItemAuthInfo(ProductItemInfo arg0) {
		// 상품정보 반환.
		
	}

	@Override
	public boolean lguIABonItemQueryComplete() {
		return true;
	}

	@Override
	public void lguIABonItemUseQuery(UseItemInfo arg0) {
		// 아이템사용정보 반환
		
	}

	@Override
	public void lguIABonWholeQuery(List<ProductItemInfo> arg0) {
		// 상품 리스트 반환
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key is consumed on both key-down and long press, so it never reaches the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}

		return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				|| event.getKeyCode() == KeyEvent.KEYCODE_HOME) {

			// Only the ACTION_DOWN half of back and home is consumed; the matching ACTION_UP still
			// goes to super.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
		}
	
	public void ShowToast(Context context, String status){
		Toast toast= Toast.makeText(context, status, Toast.LENGTH_LONG);
		toast.show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void lguIABonBuyVerifyComplete(String UKEY, String TXID) {
		// Reached only after lguIABsendBuyVerify succeeds; it logs the purchase, then stores
		// status 0.
		PaymentDatabase db = new PaymentDatabase(this, 3);
		
		//SEND LOG
				BillLog.sendLog(this,
						getIntent().getStringExtra("gameid"),
						this.getIntent().getStringExtra("id"),
						getIntent().getIntExtra("money", 0),
						4,
						getIntent().getExtras().getBoolean("test"));
				
		db.updatePurchase(null, this.getIntent().getStringExtra("id"), 0);
		db.close();
		finish();
	}

	@Override
	public void lguIABonItemPurchaseComplete(String UKEY, String TXID) {
		// The product id and the UKEY and TXID from the purchase go to verification, and nothing
		// is written to the database until lguIABonBuyVerifyComplete.
		lguIABsendBuyVerify(getIntent().getStringExtra("id"), UKEY, TXID);
	}
}
