/*
 * Runs one purchase on the NIAPActivity base and records the outcome in PaymentDatabase under the
 * "id" extra. onCreate initializes with "appId" and the test or real key, then requests payment
 * for "id" at the "money" price. onPaymentCompleted checks the signature in the result's extra
 * JSON against base64PublicKey, takes paymentSeq from the receipt and calls requestReceipt.
 * onReceivedReceipt repeats the check, and for RECEIPT_RESULT PurchaseComplete logs the purchase
 * and stores status 0. Errors, cancellation, signature mismatch, an unexpected result type or a
 * JSON parse failure store status 1 through finishWithError.
 */
package com.evvolia.payment.na;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvolia.payment.PaymentDatabase;
import com.evvolia.pocket8ball.util.BillLog;
import com.nhn.android.appstore.iap.code.NIAPResultType;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.result.NIAPResult;
import com.nhn.android.appstore.iap.util.AppstoreSecurity;

import org.json.JSONException;
import org.json.JSONObject;

public class NaverPayment extends NIAPActivity {
	
	
	public static final boolean DEBUG_ON = false;
	
	// 네이버 구매
	private final String       		base64PublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCCGT9DHDa142wFu8QEHnMSJnEPM6oRXqkA/GwHhf11lpvcZb41kCeuswwZZRuZR/SMcJYUG8uo5kYS9n5VynkKFxAO1kR7WcHd/Rl6qOIXTEWvVDLIhAkUeEFBpqzfDIszmb0D9Ml6dQQ6V1iaE/0PpQEPH4KzXontvhQgpW8X1wIDAQAB";
	/**
	 * Used by initialize when the "test" extra is true; IAP_KEY_REAL is used otherwise.
	 */
	private final String                     IAP_KEY_TEST = "YOUR_NAVER_IAP_TEST_KEY";
	private final String                     IAP_KEY_REAL = "YOUR_NAVER_IAP_REAL_KEY";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean bTestMode = this.getIntent().getExtras().getBoolean("test");
		
		// A missing "test" extra reads as false, so initialization then uses IAP_KEY_REAL.
		if(bTestMode)
			initialize(getIntent().getStringExtra("appId"), IAP_KEY_TEST);
		else
			initialize(getIntent().getStringExtra("appId"), IAP_KEY_REAL);
		
		// A missing "money" extra sends a price of 0; the literal "extra" is the value handed back
		// through callbacks.
		requestPayment( 	
				getIntent().getStringExtra("id"), 							//productId 	 : 상품 아이디
				getIntent().getIntExtra("money", 0), 						//productPrice 	 : 상품 가격
				"extra"														//callbackParam    : 콜백으로 전달하고자하 하는 임의의 값.
			);

	}
	
	protected void finishWithError() {
		// 에러시 처리.
		PaymentDatabase db = new PaymentDatabase(this, 6);
		// Status 1 marks the purchase as failed; every failure branch below ends here, and the
		// database is closed before finish().
		db.updatePurchase(null, this.getIntent().getStringExtra("id"), 1);
		db.close();
		finish();
	}
	
	/**
	 * Called only from onReceivedReceipt, after both signature checks pass and the receipt
	 * response has type RECEIPT_RESULT.
	 */
	public void PurchaseComplete()
    {
    	// 상품수령완료 
		PaymentDatabase db = new PaymentDatabase(this, 6);
		
		//SEND LOG
		BillLog.sendLog(this,
				getIntent().getStringExtra("gameid"),
				this.getIntent().getStringExtra("id"),
				getIntent().getIntExtra("money", 0),
				7,
				getIntent().getExtras().getBoolean("test"));
		
		// Status 0 marks success and is written after the log call.
		db.updatePurchase(null, this.getIntent().getStringExtra("id"), 0);
		db.close();
		finish();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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

			// Only the ACTION_DOWN half of back and home is consumed, so the default back handling
			// never sees the press; ACTION_UP still goes to super.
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
	public void onError(NIAPResult result) {
		printErrorResult(result);
		
		// The error message is shown as a toast first; the purchase then closes as failed.
		finishWithError();
	}

	@Override
	public void onPaymentCanceled(NIAPResult result) {
		printResult("결제 취소", result);
		
		// A cancelled payment is stored with the same status 1 as an error.
		finishWithError();
	}

	@Override
	public void onPaymentCompleted(NIAPResult result) {
		// 결제 성공에 대한 결과 반환
		// PaymentSeq 조회
	    try {
			// The extra value is a JSON object whose "signature" field signs the raw result
			// string, so the check runs on getResult() as received, before any parsing.
			JSONObject objResultSign = new JSONObject(result.getExtraValue());
			
			String signData = objResultSign.getString("signature");
		  
		    boolean isSuccess = AppstoreSecurity.verify(base64PublicKey, result.getResult(), signData);        
	        if(isSuccess) {
	        	// 데이터 무결성 검증 성공
	        	NIAPResultType resultType = result.getResultType();
	            // Only PAYMENT_SUCCESS_RESULT proceeds; the receipt field is read as text and
	            // parsed again to reach paymentSeq.
	            if (resultType == NIAPResultType.PAYMENT_SUCCESS_RESULT) {
	    			JSONObject objReceipt = new JSONObject(result.getResult());    			
	    			JSONObject objReceiptDetail = new JSONObject(objReceipt.getString("receipt"));
	    			String strPaymentSeq = objReceiptDetail.getString("paymentSeq");
	    			
	    			// No row is written yet; the activity stays open until onReceivedReceipt
	    			// answers this request.
	    			requestReceipt(strPaymentSeq);
	            } else {
	            	printErrorResult(result);
	            	finishWithError();
	            }
	         
	        } else {
	        	Toast.makeText(this, "인증에 실패하였습니다.", Toast.LENGTH_LONG).show();
	        	finishWithError();
	        }
	    } catch (JSONException e) {
	        Toast.makeText(this, "인증 정보 파싱 실패", Toast.LENGTH_LONG).show();
	        finishWithError();
	    }
	}

	@Override
	public void onReceivedPaymentSeq(NIAPResult result) {
	}
	
	@Override
	public void onReceivedProductInfos(NIAPResult result) {
	}
	
	@Override
	public void onReceivedReceipt(NIAPResult result) {
		// Receipt 검증 후 구매 완료 처리
	    try {
			JSONObject objResultSign = new JSONObject(result.getExtraValue());
			
			String signData = objResultSign.getString("signature");
		  
		    // Same check as onPaymentCompleted, applied to the receipt response's own signature.
		    boolean isSuccess = AppstoreSecurity.verify(base64PublicKey, result.getResult(), signData);        
	        if(isSuccess) {
	        	// 데이터 무결성 검증 성공
	            NIAPResultType resultType = result.getResultType();
	            // Any other result type is shown as an error and stored as a failure.
	            if (resultType == NIAPResultType.RECEIPT_RESULT) {
	            	PurchaseComplete();
	            } else {
	                printErrorResult(result);
	            	finishWithError();
	            }
	         
	        } else {
	        	Toast.makeText(this, "인증에 실패하였습니다.", Toast.LENGTH_LONG).show();
	        	finishWithError();
	        }
	    } catch (JSONException e) {
	        Toast.makeText(this, "인증 정보 파싱 실패", Toast.LENGTH_LONG).show();
	        finishWithError();
	    }
	}
	
	private void printResult(String title, NIAPResult result) {
		// A null result shows nothing; the caller still goes on to finishWithError.
		if (result == null) {
			return;
		}

		String str = "[ " + title + " ]\n";
		str += "요청타입 : " + result.getRequestType().getDesc() + "\n";
		str += "결과 : " + result.getResult();

		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	private void printErrorResult(NIAPResult result) {
		if (result == null) {
			return;
		}

		String requestTypeDesc = result.getRequestType().getDesc(); // 요청타입
		// Fallback text kept when the result isn't JSON or lacks a field. For
		// {"code":"E","message":"m"} the toast shows "m"; for {"message":"m"} the "code" lookup
		// throws first, so the fallback is shown.
		String msg = "알 수 없는 오류가 발생하였습니다.";

		// Any exception from parsing is swallowed, so this method always shows a toast for a
		// non-null result.
		try {
			JSONObject jsonObj = new JSONObject(result.getResult());
			jsonObj.getString("code");
			msg = jsonObj.getString("message");
		} catch (Exception e) {

		}

		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
}
