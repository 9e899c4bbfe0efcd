/*
 * Builds the intents that show a product page or run a search in each store; it never starts them,
 * which is left to the caller. The Google methods use market URIs. The SK methods send a
 * collaboration intent to a fixed class with the command as bytes. The KT methods send a VIEW
 * intent whose MIME type names the page. The LG methods target the old store app when it is
 * installed and the ozstore form otherwise.
 */
package com.evvolia.pocket8ball.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Intents that open each store's product page or search.
 */
public class callShop {

	private static final String SKT_STORE = "com.skt.skaf.A000Z00040";
	private static final String LGU_PRE_PACKAGENAME = "android.lgt.appstore";

	public static Intent shopProductGoogle(String aid) {
		// aid and query are concatenated without encoding, so spaces or '&' go into the URI as
		// they are.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + aid));
	}

	public static Intent shopSearchGoogle(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + query));
	}

	public static Intent shopProductSK(Context context, String aid) {
		// For example, aid "123" gives the command PRODUCT_VIEW/123/0.
		return skStore("PRODUCT_VIEW/" + aid + "/0");
	}

	public static Intent shopSearchSK(String query) {
		return skStore("SEARCH_ACTION/" + query);
	}

	public static Intent shopProductKT(String aid) {
		Intent it = ktStorefront("detail");
		it.putExtra("P_TYPE", "c");
		it.putExtra("P_ID", aid);
		return it;
	}

	public static Intent shopSearchKT(String query) {
		Intent it = ktStorefront("search");
		it.putExtra("KEYWORD", query);
		return it;
	}

	public static Intent shopProductLG(Context context, String aid) {
		return lgStore(context, "PID=" + aid);
	}

	public static Intent shopSearchLG(Context context, String query) {
		return lgStore(context, "SEARCH=" + query);
	}

	// T store's collaboration intent, as GCMIntentService builds it.
	private static Intent skStore(String key) {
		Intent it = new Intent();
		it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// An explicit component, so starting the intent fails with ActivityNotFoundException when
		// that package is absent.
		it.setClassName(SKT_STORE, SKT_STORE + ".A000Z00040");
		it.setAction("COLLAB_ACTION");
		// The command is sent as bytes in the platform default charset, not as a String extra.
		it.putExtra("com.skt.skaf.COL.URI", key.getBytes());
		it.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
		return it;
	}

	private static Intent ktStorefront(String page) {
		Intent it = new Intent(Intent.ACTION_VIEW);
		// The page picks the MIME type; "detail" gives
		// vnd.kt.olleh.storefront/detail.kt.olleh.storefront.
		it.setType("vnd.kt.olleh.storefront/" + page + ".kt.olleh.storefront");
		it.putExtra("CONTENT_TYPE", "APPLICATION");
		it.putExtra("N_ID", "A001");
		return it;
	}

	// The old LG store takes a payload, the new one (also the default) an ozstore URI.
	private static Intent lgStore(Context context, String payload) {
		try {
			// Used only to check that the old store is installed; NameNotFoundException sends
			// control to the ozstore form.
			context.getPackageManager().getPackageInfo(LGU_PRE_PACKAGENAME, 0);
			Intent it = new Intent();
			it.setClassName(LGU_PRE_PACKAGENAME, LGU_PRE_PACKAGENAME + ".Store");
			it.putExtra("payload", payload);
			return it;
		} catch (PackageManager.NameNotFoundException e) {
			Intent it = new Intent("ozstore.external.linked");
			it.setData(Uri.parse("ozstore://STORE/" + payload));
			return it;
		}
	}
}
