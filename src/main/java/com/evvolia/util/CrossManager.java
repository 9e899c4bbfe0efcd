/*
 * Connects native code to Android for cross-promotion notices. init stores the activity and posts
 * a task that hands NativeCrossSet either the launching intent's "push_url" with kind 0 or a fixed
 * notice JSON URL with kind 1. The static cross_ helpers use the stored activity and shared
 * handler to open a store page, show toasts and report network country and locale. init must run
 * before them, since they all read the activity field.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.Locale;

public class CrossManager {
    static public final int NOTI_ORIENT_HORIZONTAL = 0;
    static public final int NOTI_ORIENT_VERTICAL = 1;
    static public final boolean DEBUG = false;
    static private final String TAG = "CrossManager";

    public static Activity activity;
    /**
     * Created with no Looper argument, so it binds to the looper of the thread that loads the
     * class, and posted work runs on that thread.
     */
    public static Handler handler=new Handler();
    private class AnalyticsParm{
        String key;
        String value;
    }
    public static native int NativeCrossSet(String osname, String imgextname, String sizename, int kind, String aid, String url, int orient);

    public void init(Activity _activity, String osname, String imgextname, String sizename, int orient) {
        activity = _activity;
        initFirebase();

        handler.post(new Runnable() {
            @Override
            public void run() {

                // Exactly one NativeCrossSet call happens per init: kind 0 with the pushed URL, or
                // kind 1 with the default URL.
                boolean bPushCrossOn= false;

                String aid = activity.getPackageName();
                Intent startingIntent = activity.getIntent();
                if(startingIntent != null && startingIntent.getExtras() != null) {
                    String cross_url = startingIntent.getStringExtra("push_url");
                    // Extras that lack "push_url" leave the flag false, so the default notice URL
                    // is used.
                    if(cross_url!=null)
                        bPushCrossOn = true;
                    if(bPushCrossOn)
                        NativeCrossSet(osname, imgextname, sizename, 0, aid, cross_url, orient);
                }

                if(!bPushCrossOn) {
                    NativeCrossSet(osname, imgextname, sizename, 1, aid, "http://notice.example/Game_Notification/game_notification.json", orient);
                }
            }
        });

    }

    public static void initFirebase() {
    }

    public static void cross_setSubscribeTopic(String name) {
    }

    public static void cross_setUnsubscribeTopic(String name) {
    }

    public static void cross_sendAnalytics(String event_name, String param_json) {
    }

    public static void cross_goMarketApp(int telkind, String aid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("market://details?id=" + aid);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void cross_makeToast(final String message) {
        // Null or empty messages are dropped without posting anything.
        if(message!=null && message.length()>0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    public static String cross_getCountry() {

        TelephonyManager manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // May be empty when the device is not registered on a network.
        String result = manager.getNetworkCountryIso();
        // Singapore : SG
        // Korea : KR
        // Japan : JP
        // America : US
        return result;
    }

    public static String cross_getLanguage() {

        // Yields only the language, such as "en", when the locale has no country.
        String result = Locale.getDefault().toString();
        // en_US en_SG ko_KR
        return result;
    }

}
