/*
 * Checks three parts of push handling: registration with the sender id at start-up, the
 * notification built from each kind of GCM message, and the registration post to a local push
 * server. push() passes a message straight to GCMIntentService.onMessage and returns notification
 * 0, or null if none was shown. opened() reads the intent that the notification's PendingIntent
 * would start. The site extra picks the target: no site opens the game, the prefixes s, d, k and l
 * open store pages, and a plain URL opens that URL. install changes which store branches apply.
 */
package com.evvolia.pocket8ball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.evvolia.LocalServer;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private NotificationManager notifications;
    private GCMIntentService service;

    @Before
    public void setUp() throws Exception {
        // The server is started and cleared before each test, so awaitPost sees only this test's
        // requests.
        LocalServer.start();
        LocalServer.clear();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One created service instance is reused across pushes; onMessage is called on it directly
        // instead of through an intent.
        service = Robolectric.buildService(GCMIntentService.class).create().get();
    }

    @Test
    public void theStartRegistersWithTheSenderId() {
        Robolectric.buildActivity(Pocket8Ball.class).setup();
        Intent register = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrar.ACTION_REGISTER, register.getAction());
        assertEquals(GCMIntentService.PROJECT_ID, register.getStringExtra("sender"));
    }

    @Test
    public void eachSiteKindOpensItsPage() {
        Locale.setDefault(Locale.US);
        // With no site, the notification opens the game itself and uses the app icon; under a US
        // locale it has no vibration pattern.
        Notification game = push(null);
        assertEquals("Hello 안녕", game.tickerText.toString());
        assertEquals(R.drawable.icon, game.icon);
        assertNull(game.vibrate);
        assertEquals(Pocket8Ball.class.getName(), opened(game).getComponent().getClassName());

        // "s:" takes the product id and places a product-view URI, as bytes, in the intent extra.
        Notification tstore = push("s:0000123456");
        assertEquals(android.R.drawable.ic_menu_info_details, tstore.icon);
        assertEquals("PRODUCT_VIEW/0000123456/0", new String(opened(tstore).getByteArrayExtra("com.skt.skaf.COL.URI")));
        // "d:" takes an id, a package and two more fields. It builds a multi-download URI while
        // that package is missing and switches to the product-view URI once the package is
        // installed.
        assertEquals("MULTI_DOWNLOAD/1/0000123456/0/A1/B2/0/CTXX",
                new String(opened(push("d:0000123456,com.evvolia.other,A1,B2")).getByteArrayExtra("com.skt.skaf.COL.URI")));
        install("com.evvolia.other");
        assertEquals("PRODUCT_VIEW/0000123456/0",
                new String(opened(push("d:0000123456,com.evvolia.other,A1,B2")).getByteArrayExtra("com.skt.skaf.COL.URI")));

        Intent kt = opened(push("k:51200012345"));
        assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", kt.getType());
        assertEquals("51200012345", kt.getStringExtra("P_ID"));

        // "l:" shows no notification until the store package it needs is installed.
        assertNull(push("l:Q0000012345"));
        install("com.lguplus.appstore");
        assertEquals("ozstore://STORE/PID=Q0000012345", opened(push("l:Q0000012345")).getDataString());

        assertEquals("https://evvolia.example/event", opened(push("https://evvolia.example/event")).getDataString());
    }

    @Test
    public void koreanUsersAlsoGetVibrationAndSound() {
        Locale.setDefault(Locale.KOREA);
        Notification noti = push(null);
        // The & isolates the sound bit, so other default flags do not affect the check.
        assertArrayEquals(new long[] { 500, 100, 500, 100 }, noti.vibrate);
        assertEquals(Notification.DEFAULT_SOUND, noti.defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void registrationIsPostedToThePushServer() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
        Intent registration = new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("registration_id", "reg-123");
        // startCommand delivers the registration intent; awaitPost waits for the request to
        // /gcm/gcmClientReg and returns its form fields.
        Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);

        Map<String, String> post = LocalServer.awaitPost("/gcm/gcmClientReg");
        assertEquals("1153", post.get("gameid"));
        assertEquals("g", post.get("mnc"));
        assertEquals("reg-123", post.get("deviceid"));
        assertEquals("kr", post.get("country"));
    }

    // A GCM message as the push server sends it; the notification it shows, if any.
    private Notification push(String site) {
        // Clearing first makes getNotification(0) return null when this message shows nothing.
        notifications.cancelAll();
        Intent message = new Intent(GCMBaseIntentService.ACTION_RECEIVE)
                .putExtra("title", "Hello+%EC%95%88%EB%85%95")
                .putExtra("msg", "Table+open")
                .putExtra("site", site);
        service.onMessage(app, message);
        return shadowOf(notifications).getNotification(0);
    }

    private static Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
