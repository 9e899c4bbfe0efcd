/*
 * Reports a completed purchase by posting a form with game id, product, amount, store kind and
 * test flag. The post runs on a new thread, so the caller never waits on the network. A failure is
 * only written to the debug log and is not retried.
 */
package com.evvolia.pocket8ball.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts each completed purchase to the billing-log server.
 */
public class BillLog {

	private static final String tag = "BillLog";

	// kind: 1 SK, 3 KT, 4 LG, 7 Naver
	public static void sendLog(Context context, final String gameid, final String productId, final int money, final int kind, final boolean test) {
		// Read on each call, before the thread starts, so a test can point the post at its own
		// server through this system property.
		final String url = System.getProperty("pocket8ball.billlog.url", "http://203.0.113.10:18080/bill/billLog");

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("gameid", gameid));
					nameValuePairs.add(new BasicNameValuePair("pid", productId));
					nameValuePairs.add(new BasicNameValuePair("money", String.valueOf(money)));
					nameValuePairs.add(new BasicNameValuePair("kind", String.valueOf(kind)));
					// The flag travels as "1" or "0".
					nameValuePairs.add(new BasicNameValuePair("test", test ? "1" : "0"));

					HttpPost httpPost = new HttpPost(url);
					// The form is encoded as EUC-KR; LocalServer decodes it with the same charset.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "EUC-KR"));
					httpClient.execute(httpPost);
				} catch (Exception e) {
					Log.d(tag, "sendLog failed : " + e.getMessage());
				} finally {
					// Shuts the connection manager down whether the post succeeded or threw,
					// releasing the client's connections.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
