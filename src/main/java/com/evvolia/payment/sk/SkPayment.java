/*
 * Runs one in-app purchase through the IapPlugin billing library, then confirms it with a
 * verification server before recording the outcome. onCreate picks the plugin mode from the
 * intent's test flag and sends the payment request. The plugin callbacks post codes to mUiHandler,
 * which on success starts ReceiptConfirm to post the transaction id and receipt to URL_SVR. Every
 * path ends in onItemPurchaseComplete or finishWithError, which write the purchase state to
 * PaymentDatabase and finish the activity. The intent extras appId, id, test, gameid and money are
 * read throughout.
 */
package com.evvolia.payment.sk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvolia.payment.PaymentDatabase;
import com.evvolia.pocket8ball.util.BillLog;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SkPayment extends Activity {

	/**
	 * Values of the "real" form field: SVR_TEST when the test extra is true, SVR_REAL otherwise.
	 */
	public final String SVR_TEST = "0";
	public final String SVR_REAL = "1";
	
  	public static final String TAG = "SkPayment";
	public static final boolean DEBUG_ON = false;
	/**
	 * Read once at class load from the pocket8ball.skverify.url system property, falling back to
	 * the built-in address.
	 */
	public static final String URL_SVR = System.getProperty("pocket8ball.skverify.url", "http://203.0.113.10:8199/VerifyServer/SktVerify.aspx");
	
	private IapPlugin mPlugin;
	/**
	 * Set only when sendPaymentRequest returns a non-empty "req.id".
	 */
	private String mRequestId;
	private Handler mUiHandler;
	
	public SkPayment() {
		super();
		// The no-argument Handler binds to the Looper of the thread constructing the activity.
		// Code 100 carries a log text and is dropped, 101 carries a successful Response and starts
		// receipt verification, and 200 carries a text shown as a long toast.
		mUiHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what==100) {
					// Log messages are ignored.
				} else if (msg.what==101) {
					Response res = (Response) msg.obj;
					// Verification payload holds the upper-cased app id plus the transaction id
					// and receipt from the purchase response, serialized to the JSON string sent
					// as signdata.
					JSONObject jAttr = new JSONObject();
					try {
						jAttr.put("appid", getIntent().getStringExtra("appId").toUpperCase());
						jAttr.put("txid", res.result.txid);
						jAttr.put("signdata", res.result.receipt);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ReceiptConfirm receipt = new ReceiptConfirm();
					receipt.execute(jAttr.toString());
				} else if(msg.what==200) {
					Toast.makeText(SkPayment.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				}
			}
		};
	}
	
	private class ReceiptConfirm extends AsyncTask<String, Void, String>
	{
		final String convertStreamToString(InputStream is) throws IOException {
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			for (int i = is.read(); i != -1; i = is.read()) {
				bs.write(i);
			}
			return bs.toString();
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// Only a body of exactly "0" counts as verified. Null (request failed), empty or any
			// other text shows a toast and records a failure.
			if(TextUtils.isEmpty(result)) {
				mUiHandler.obtainMessage(200, "Failed to request to verify receipt.").sendToTarget();
				finishWithError();
			}
			else if(result.equals("0"))
				onItemPurchaseComplete();
			else {
				mUiHandler.obtainMessage(200, "Failed to request to verify receipt.").sendToTarget();
				finishWithError();
			}
		}
		
		@Override
		protected String doInBackground(String... params) {
			String strResult = null;
			try {
				ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				// A missing test extra reads as false, so the request defaults to the real server
				// mode.
				boolean bTest = getIntent().getExtras().getBoolean("test");
				if(!bTest)
					nameValuePairs.add(new BasicNameValuePair("real", SVR_REAL));
				else
					nameValuePairs.add(new BasicNameValuePair("real", SVR_TEST));
				
				nameValuePairs.add(new BasicNameValuePair("signdata", params[0]));
				
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams httpParams = httpClient.getParams();
				// Connect and read both time out after 5000 ms, and a timeout throws before
				// strResult is set.
				HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
				HttpConnectionParams.setSoTimeout(httpParams, 5000);
				
				HttpPost httpPost = new HttpPost(URL_SVR);
				// The form fields are URL-encoded as EUC-KR, giving for example
				// real=1&signdata=<encoded JSON>.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "EUC-KR"));
				
				HttpResponse response = httpClient.execute(httpPost);
				
				
				HttpEntity httpEntity = response.getEntity();
				strResult = EntityUtils.toString(httpEntity);
				
			} catch (Exception e) {
			}
			// Stays null if any step threw, which onPostExecute handles as a failed verification.
			return strResult;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mPlugin is assigned in onCreate, so this relies on onCreate having run.
		mPlugin.exit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The test extra selects the plugin's "development" mode; otherwise "release" is used.
		boolean bTest = getIntent().getExtras().getBoolean("test");
		if(!bTest)
			mPlugin = IapPlugin.getPlugin(this, "release");
		else
			mPlugin = IapPlugin.getPlugin(this, "development");
		
		// If the request was not accepted, the product is marked failed and the activity closes at
		// once.
		boolean success = requestPayment();
		if (!success) {
			finishWithError();
		}
	}
	
	private boolean requestPayment() {
	
		boolean success = false;
		final String method = makeRequest();
		
		mUiHandler.obtainMessage(100, method).sendToTarget();
		
		// Acceptance is judged from the returned Bundle; the purchase outcome comes only through
		// the callback below.
		Bundle result = mPlugin.sendPaymentRequest(method, new IapPlugin.RequestCallback() {
					
			@Override
			public void onResponse(IapResponse data) {
				Response res = null;
				// No data or a non-positive content length means there is no usable response, so
				// the purchase is recorded as failed.
				if (data == null || data.getContentLength() <= 0) {
					mUiHandler.obtainMessage(100, "onResponse() response data is null").sendToTarget();
					finishWithError();
					return;
				} else {
					res = ConverterFactory.getConverter().fromJson(data.getContentToString());
					if (res == null) {
						mUiHandler.obtainMessage(100, "onResponse() invalid response data").sendToTarget();
						finishWithError();
						return;
					} else {
						StringBuffer sb = new StringBuffer("onResponse() ");
						sb.append('\n');
						sb.append("From:" + data.getContentToString()).append('\n');
						sb.append("To:" + res.toString());
						mUiHandler.obtainMessage(100, sb.toString()).sendToTarget();
					}
				}
				
				// Result code "0000" hands the Response to the handler for verification. Any other
				// code toasts the result message and records a failure.
				if (!res.result.code.equals("0000")) {
					mUiHandler.obtainMessage(200, res.result.message).sendToTarget();
					finishWithError();
				} else {
					mUiHandler.obtainMessage(101,res).sendToTarget();
				}
				
			}
					
			@Override
			public void onError(String reqid, String errcode, String errmsg) {
				// The error is only posted as code 100, which the handler ignores, then the
				// purchase is recorded as failed.
				String msg = "onError() identifier:" + reqid + " code:" + errcode + " msg:" + errmsg;
				mUiHandler.obtainMessage(100, msg).sendToTarget();
				finishWithError();
			}
		});
	
		// Success requires a Bundle with a non-empty "req.id"; a null Bundle or a missing id
		// returns false.
		if (result != null) {
			mRequestId = result.getString("req.id");
			if (mRequestId != null && mRequestId.length() != 0) {
				success = true;
			}
		}
		return success;	
	}
	
	/**
	 * Builds the request string from the trimmed, upper-cased app id and the trimmed product id,
	 * so " ab1 " becomes "AB1".
	 */
	private String makeRequest() {

		ParamsBuilder pb = new ParamsBuilder();
		pb.put("appid",getIntent().getStringExtra("appId").trim().toUpperCase())
		  .put("product_id",getIntent().getStringExtra("id").trim());

		return pb.build();
	}
	
	public void onItemPurchaseComplete() {
		PaymentDatabase m_db = new PaymentDatabase(this, 1);
		
		// Sends the game id, product id, price (0 if money is absent), the constant 1 and the test
		// flag.
		BillLog.sendLog(this, getIntent().getStringExtra("gameid"), getIntent().getStringExtra("id"), getIntent().getIntExtra("money", 0), 1, getIntent().getExtras().getBoolean("test"));
		// Writes state 0 for the product on the success path, where finishWithError writes 1.
		m_db.updatePurchase(null, getIntent().getStringExtra("id"), 0);
		m_db.close();
		
		finish();
	}

	/**
	 * Shared failure path that records state 1 for the product id and closes the activity.
	 */
	protected void finishWithError() {
		PaymentDatabase m_db = new PaymentDatabase(this, 1);
		m_db.updatePurchase(null, getIntent().getStringExtra("id"), 1);
		m_db.close();
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Search key presses are consumed so they never reach the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) return true;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    	if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) return true;
    	return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back and Home key-down events are consumed, so the back key cannot close the activity
		// while the payment runs.
		if( (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode()==KeyEvent.KEYCODE_HOME) && event.getAction()==KeyEvent.ACTION_DOWN)
			return true;
		else
			return super.dispatchKeyEvent(event);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Defers to the default handling and keeps no state of its own across configuration
    	// changes.
    	super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
}
