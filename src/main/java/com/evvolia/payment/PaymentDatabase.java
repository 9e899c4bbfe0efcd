/*
 * Keeps purchase results in a local SQLite table until the engine confirms them. updatePurchase
 * appends a row tagged with the store code given to the constructor. getPurchases reads every row,
 * oldest first, into a JSON array. deletePurchase removes one row by its id once the engine has
 * confirmed it. The table is created the first time the database is opened, at schema version 1.
 */
package com.evvolia.payment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchase results that the engine has not confirmed yet, for every store.
 * result: 0 paid, 1 failed. store: 1 SK, 2 KT, 3 LG, 6 Naver.
 */
public class PaymentDatabase extends SQLiteOpenHelper {

	private static final String DB_NAME = "payment.db";
	private static final String TABLE = "purchase";

	/**
	 * Store code written into every row this instance inserts; reading and deleting do not use it.
	 */
	private final int mStore;

	public PaymentDatabase(Context context, int store) {
		super(context, DB_NAME, null, 1);
		mStore = store;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps SQLite from handing a deleted row's id to a new row, so an id the
		// engine holds never names a different purchase later.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, store INTEGER, orderid TEXT, productid TEXT, result INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Always inserts and never updates: calling twice for the same order leaves two rows, and each
	 * must be confirmed on its own.
	 */
	public void updatePurchase(String orderId, String productId, int result) {
		ContentValues values = new ContentValues();
		values.put("store", mStore);
		values.put("orderid", orderId);
		values.put("productid", productId);
		values.put("result", result);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public JSONArray getPurchases() throws JSONException {
		JSONArray purchases = new JSONArray();
		// With no selection, rows of every store come back, ordered by id, so the oldest result
		// comes first.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				JSONObject purchase = new JSONObject();
				purchase.put("id", c.getInt(c.getColumnIndexOrThrow("id")));
				purchase.put("store", c.getInt(c.getColumnIndexOrThrow("store")));
				purchase.put("orderid", c.getString(c.getColumnIndexOrThrow("orderid")));
				purchase.put("productid", c.getString(c.getColumnIndexOrThrow("productid")));
				purchase.put("result", c.getInt(c.getColumnIndexOrThrow("result")));
				purchases.put(purchase);
			}
		} finally {
			// Runs even when a put throws JSONException, so the cursor is released on both paths.
			c.close();
		}
		return purchases;
	}

	public void deletePurchase(int id) {
		// An id with no matching row deletes nothing and raises no error, so confirming the same
		// id twice leaves the table unchanged.
		getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}
}
