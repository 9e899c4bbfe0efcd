// Stand-in for Google Sign-In (no registry serves Google Play services). The signed-in account is
// kept in the app's preferences, as the real service keeps it on the device: the sign-in screen's
// result carries the account as the extras "id" and "displayName"; a result without them is a
// cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final int SIGN_IN_REQUIRED = 4;
    static final int SIGN_IN_CANCELLED = 12501;
    private static final String PREFS = "com.google.android.gms.signin";

    // the app that asked for a client last, where the sign-in screen's result is stored
    private static Context sContext;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        sContext = activity.getApplicationContext();
        return new GoogleSignInClient(sContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("id", null);
        return id == null ? null : new GoogleSignInAccount(id, prefs.getString("displayName", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, null));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("displayName"));
        prefs(sContext).edit().putString("id", account.getId()).putString("displayName", account.getDisplayName()).commit();
        return Tasks.forResult(account);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
