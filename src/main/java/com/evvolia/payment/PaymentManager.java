/*
 * Sends the engine's purchase call to the payment activity for the configured store and lets the
 * engine read and clear the pending results. purchase starts one of four activities from
 * JniMethods.activity, so that activity must be set before any call. getPayment and confirmPayment
 * each open a PaymentDatabase, read from it or delete from it, and close it before returning.
 */
package com.evvolia.payment;

import android.content.Intent;

import com.evvolia.payment.kt.KTPayment;
import com.evvolia.payment.lg.LGPayment;
import com.evvolia.payment.na.NaverPayment;
import com.evvolia.payment.sk.SkPayment;
import com.evvolia.pocket8ball.util.JniMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a purchase in the store this build sells through, and hands the recorded results to
 * the engine until it confirms them.
 */
public class PaymentManager {

	public static final int STORE_SK = 1;
	public static final int STORE_KT = 2;
	public static final int STORE_LG = 3;
	public static final int STORE_NAVER = 6;

	// The store this build sells through.
	public static int store = STORE_SK;

	// gameid (1153: 8ball)
	public static final String GAMEID = "1153";

	public static void purchase(String appId, String productId, int itemType) {
		Class<?> payment;
		// Any value other than STORE_KT, STORE_LG or STORE_NAVER falls through to SkPayment,
		// unknown codes included.
		if (store == STORE_KT) payment = KTPayment.class;
		else if (store == STORE_LG) payment = LGPayment.class;
		else if (store == STORE_NAVER) payment = NaverPayment.class;
		else payment = SkPayment.class;

		// The intent carries only appId, the product id and GAMEID; the chosen activity reads them
		// from its extras.
		Intent it = new Intent(JniMethods.activity, payment);
		it.putExtra("appId", appId);
		it.putExtra("id", productId);
		it.putExtra("gameid", GAMEID);
		JniMethods.activity.startActivity(it);
	}

	public static String getPayment() {
		JSONObject retMessage = new JSONObject();
		// The store code passed here only tags inserts, so the returned value holds rows of every
		// store.
		PaymentDatabase db = new PaymentDatabase(JniMethods.activity, store);
		try {
			retMessage.put("command", "getpayment");
			retMessage.put("value", db.getPurchases());
		} catch (JSONException e) {
			// On a JSON failure the message may lack "value", but a string is still returned, and
			// the database is still closed.
			e.printStackTrace();
		} finally {
			db.close();
		}
		return retMessage.toString();
	}

	/**
	 * id is the "id" field of one entry in getPayment's value array.
	 */
	public static void confirmPayment(int id) {
		PaymentDatabase db = new PaymentDatabase(JniMethods.activity, store);
		db.deletePurchase(id);
		db.close();
	}
}
