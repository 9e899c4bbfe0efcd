/*
 * Exercises the static helpers of JniMethods and CrossManager against a started Pocket8Ball:
 * network checks, ad views, analytics, store links, toasts and alerts, device data, vibration and
 * exit. Many helpers post their work to the main looper, so tests call idle() before looking at
 * views, toasts, hits or started intents. Several tests also assert that nothing happened before
 * the idle. setUp clears native calls after starting, so counts such as NativeGoEnd begin at zero.
 */
package com.evvolia.pocket8ball.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evvolia.engine.ShadowNativeMethods;
import com.evvolia.pocket8ball.Pocket8Ball;
import com.evvolia.pocket8ball.R;
import com.evvolia.util.CrossManager;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JniMethodsTest {

    /**
     * Package id passed to the store helpers and expected back inside store URIs and extras.
     */
    private static final String AID = "com.evvolia.pocket8ball";

    private Pocket8Ball game;

    @Before
    public void setUp() {
        game = start();
        ShadowNativeMethods.reset();
    }

    @Test
    public void networkChecks() {
        // getConnectedType returns the active network's type only while it is connected; a
        // connecting network and no network both give −1.
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        setNetwork(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertEquals(ConnectivityManager.TYPE_WIFI, JniMethods.getConnectedType());
        setNetwork(connectivity, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertEquals(ConnectivityManager.TYPE_MOBILE, JniMethods.getConnectedType());
        assertTrue(JniMethods.checkNet());
        setNetwork(connectivity, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTING);
        assertEquals(-1, JniMethods.getConnectedType());
        // checkNetSilent reports failure without a toast, while checkNet shows the network
        // message; that toast is posted, so it is checked after idling.
        assertFalse(JniMethods.checkNetSilent());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-1, JniMethods.getConnectedType());
        assertFalse(JniMethods.checkNetSilent());
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(JniMethods.checkNet());
        idle();
        assertEquals("Please check your network connection and try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerOnlyWhereTheStripFitsThenShownAtTopOrBottom() {
        // 80 of 800 on a 470 dp screen is 47 dp: no banner fits.
        assertFalse(JniMethods.bAdViewCreated);

        // start() rebuilds the activity under the new qualifiers, and the static JniMethods ad
        // fields are read from that new start.
        RuntimeEnvironment.setQualifiers("w400dp-h800dp");
        start();
        assertTrue(JniMethods.bAdViewCreated);
        assertEquals(320, measuredWidth(JniMethods.adView)); // the smart banner needs 90 dp here

        // At 400×600 dp the banner is full width, 400, and is created hidden until showAd is
        // called.
        RuntimeEnvironment.setQualifiers("w400dp-h600dp");
        start();
        assertEquals(400, measuredWidth(JniMethods.adView)); // a smart banner, 50 dp high
        assertEquals(View.GONE, JniMethods.adView.getVisibility());

        // The argument picks the edge: 1 pins the banner to the bottom centre and 0 to the top
        // centre; showing makes it visible.
        JniMethods.showAd(1);
        idle();
        assertEquals(View.VISIBLE, JniMethods.adView.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) JniMethods.adView.getLayoutParams()).gravity);
        JniMethods.showAd(0);
        idle();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) JniMethods.adView.getLayoutParams()).gravity);
        JniMethods.hideAd();
        idle();
        assertEquals(View.GONE, JniMethods.adView.getVisibility());
    }

    @Test
    public void midAndFullScreenAds() {
        JniMethods.createMidAd();
        // The first showMidAd after createMidAd returns 0 and leaves the view hidden; the next
        // call shows it, and later calls return 250 for argument 0 and 300 for 1.
        assertEquals(0, JniMethods.showMidAd(0));
        idle();
        assertEquals(View.GONE, JniMethods.midadView.getVisibility());
        JniMethods.showMidAd(0);
        idle();
        assertEquals(View.VISIBLE, JniMethods.midadView.getVisibility());
        assertEquals(250, JniMethods.showMidAd(0));
        assertEquals(300, JniMethods.showMidAd(1));
        JniMethods.hideMidAd();
        idle();
        assertEquals(View.GONE, JniMethods.midadView.getVisibility());

        // createFullAD loads an interstitial once posted work runs; showFullAd consumes it and
        // applies the slide_in_right transition.
        JniMethods.createFullAD();
        idle();
        assertTrue(JniMethods.interstitialAd.isLoaded());
        JniMethods.showFullAd();
        idle();
        assertFalse(JniMethods.interstitialAd.isLoaded());
        assertEquals(R.anim.slide_in_right, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
        // Nothing loaded: showing asks for the next ad instead.
        JniMethods.showFullAd();
        idle();
        assertTrue(JniMethods.interstitialAd.isLoaded());
    }

    @Test
    public void analyticsHitsReachTheAppTracker() {
        Tracker tracker = JniMethods.getTracker(JniMethods.TrackerName.APP_TRACKER);
        // Clearing earlier hits makes indexes 0 to 2 exactly this test's three calls, in call
        // order.
        tracker.sentHits.clear();
        JniMethods.sendPaymentInfo("order-1", "gem100", "google", 1.99f, "USD");
        JniMethods.sendTrackerScreenInfo("lobby");
        JniMethods.sendTrackerInfo("table", "shot", "break", "rack", 3);
        // All three sends are posted, so the tracker holds nothing until idle.
        assertTrue(tracker.sentHits.isEmpty());
        idle();

        assertEquals(3, tracker.sentHits.size());
        Map<String, String> payment = tracker.sentHits.get(0);
        assertEquals("event", payment.get("&t"));
        assertEquals("Payment", payment.get("&ec"));
        assertEquals("gem100", payment.get("&ea"));
        assertEquals("google", payment.get("&el"));
        // The amount 1.99 reaches &ev as "1", its whole part only.
        assertEquals("1", payment.get("&ev"));
        assertEquals("screenview", tracker.sentHits.get(1).get("&t"));
        assertEquals("lobby", tracker.sentHits.get(1).get("&cd"));
        Map<String, String> event = tracker.sentHits.get(2);
        // The event hit uses its first argument as the screen name in &cd and its second as the
        // category; the remaining fields are not checked.
        assertEquals("table", event.get("&cd"));
        assertEquals("shot", event.get("&ec"));
        assertEquals("3", event.get("&ev"));

        assertEquals("YOUR_ANALYTICS_PROPERTY_ID", JniMethods.getTracker(JniMethods.TrackerName.ECOMMERCE_TRACKER).trackingId);
    }

    @Test
    public void goUpdateOpensEachStoreThenEndsTheGame() {
        // telkind 0 and 4 open the market URI, 1 a COLLAB_ACTION intent with a byte-array URI, 2 a
        // typed intent with P_ID, and 3 an ozstore URI. Each also sets CLEAR_TOP and SINGLE_TOP
        // and calls NativeGoEnd once, so after telkind t the count is t + 1.
        for (int telkind = 0; telkind <= 4; telkind++) {
            JniMethods.goUpdate(telkind, AID);
            Intent store = started();
            int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
            assertEquals(flags, store.getFlags() & flags);
            if (telkind == 0 || telkind == 4) {
                assertEquals("market://details?id=" + AID, store.getDataString());
            } else if (telkind == 1) {
                assertEquals("COLLAB_ACTION", store.getAction());
                assertEquals("PRODUCT_VIEW/" + AID + "/0", new String(store.getByteArrayExtra("com.skt.skaf.COL.URI")));
            } else if (telkind == 2) {
                assertEquals("vnd.kt.olleh.storefront/detail.kt.olleh.storefront", store.getType());
                assertEquals(AID, store.getStringExtra("P_ID"));
            } else {
                assertEquals("ozstore://STORE/PID=" + AID, store.getDataString());
            }
            assertEquals(telkind + 1, ShadowNativeMethods.calls("NativeGoEnd").size());
        }
        assertTrue(game.isFinishing());

        // An unknown telkind starts nothing but still calls NativeGoEnd, taking the count from 5
        // to 6.
        JniMethods.goUpdate(9, AID);
        assertNull(started());
        assertEquals(6, ShadowNativeMethods.calls("NativeGoEnd").size());
    }

    @Test
    public void storeSearchesAndLinks() {
        // goEvvolia searches the same keyword in the store chosen by its argument, 0 to 3, each
        // with its own intent form.
        JniMethods.goEvvolia(0);
        assertEquals("market://search?q=examplestudio", started().getDataString());
        JniMethods.goEvvolia(1);
        assertEquals("SEARCH_ACTION/examplestudio", new String(started().getByteArrayExtra("com.skt.skaf.COL.URI")));
        JniMethods.goEvvolia(2);
        assertEquals("examplestudio", started().getStringExtra("KEYWORD"));
        JniMethods.goEvvolia(3);
        assertEquals("ozstore://STORE/SEARCH=examplestudio", started().getDataString());
        // The old LG store takes a payload.
        installPackage("android.lgt.appstore");
        // With that package installed, goMarketApp(3) passes "PID=" plus the package id as a
        // payload extra, and unlike goUpdate it leaves the activity running.
        JniMethods.goMarketApp(3, AID);
        assertEquals("PID=" + AID, started().getStringExtra("payload"));
        assertFalse(game.isFinishing());

        JniMethods.goGoogleEvvolia();
        assertEquals("http://play.google.com/store/apps/dev?id=0000000000000000000", started().getDataString());
        JniMethods.goEvvoliaYouTube();
        Intent youtube = started();
        assertEquals("https://www.youtube.com/user/examplestudio", youtube.getDataString());
        // The intent names no package, so any app that handles the URL can open it.
        assertNull(youtube.getPackage());
        JniMethods.openUrl("http://evvolia.example/event");
        assertEquals("http://evvolia.example/event", started().getDataString());
        // The started intent wraps the share intent under EXTRA_INTENT; the mail intent below is
        // wrapped the same way.
        JniMethods.goshare();
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(game.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + AID));
        JniMethods.kkoCSMailTo("cs@evvolia.example");
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] { "cs@evvolia.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        CrossManager.cross_goMarketApp(0, AID);
        assertEquals("market://details?id=" + AID, started().getDataString());
    }

    @Test
    public void toastsAndAlerts() {
        ShadowToast.reset();
        // Empty and null text show no toast from any of the three helpers, even after posted work
        // runs.
        JniMethods.makeToast("");
        JniMethods.makeToastLong(null);
        CrossManager.cross_makeToast("");
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // makeToast uses LENGTH_SHORT and makeToastLong uses LENGTH_LONG.
        JniMethods.makeToast("short");
        idle();
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        JniMethods.makeToastLong("long");
        idle();
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        CrossManager.cross_makeToast("cross");
        idle();
        assertEquals("cross", ShadowToast.getTextOfLatestToast());

        // alert shows a dialog titled with app_name and uses the given text as its message.
        JniMethods.alert("Server busy");
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.app_name), shadowOf(alert).getTitle().toString());
        assertEquals("Server busy", shadowOf(alert).getMessage().toString());
    }

    @Test
    public void deviceInformationAndControls() {
        TelephonyManager telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // Country comes from the telephony network country ISO; language is the default locale's
        // toString, which is ko_KR for KOREA.
        shadowOf(telephony).setNetworkCountryIso("kr");
        assertEquals("kr", JniMethods.getCountry());
        assertEquals("kr", CrossManager.cross_getCountry());
        Locale.setDefault(Locale.KOREA);
        assertEquals("ko_KR", JniMethods.getLanguage());
        assertEquals("ko_KR", CrossManager.cross_getLanguage());

        // Without READ_PHONE_STATE, getDeviceId and getPhoneNumber use the Wi-Fi MAC with its
        // colons removed, and a null MAC gives "". Once the permission is granted, the telephony
        // device id is returned instead.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress(null);
        shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("", JniMethods.getPhoneNumber());
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        assertEquals("aabbccddeeff", JniMethods.getDeviceId());
        assertEquals("aabbccddeeff", JniMethods.getPhoneNumber());
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", JniMethods.getDeviceId());

        // Lower-case hex MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", JniMethods.md5("abc"));
        // noCheat stays false until the package named below is installed.
        assertFalse(JniMethods.noCheat());
        installPackage("com.cih.gamecih2");
        assertTrue(JniMethods.noCheat());
        assertFalse(JniMethods.checkSoundMode());

        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration calls reach the Vibrator directly, with no idle needed.
        JniMethods.vibrate(300);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        JniMethods.vibrateWithPattern(new long[] { 0, 100, 50 }, -1);
        assertArrayEquals(new long[] { 0, 100, 50 }, shadowOf(vibrator).getPattern());
        JniMethods.cancelVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());

        // setContinueGame posts its native call; after idle, NativeContinueGame receives the flag
        // followed by false.
        JniMethods.setContinueGame(true);
        assertTrue(ShadowNativeMethods.calls("NativeContinueGame").isEmpty());
        idle();
        assertEquals(java.util.Arrays.asList(true, false), ShadowNativeMethods.calls("NativeContinueGame").get(0).args);
        JniMethods.exitProgram();
        assertTrue(game.isFinishing());
    }

    /**
     * Builds a fresh activity and runs the work it posted; StartTest shows that
     * JniMethods.activity then points at it.
     */
    private static Pocket8Ball start() {
        Pocket8Ball started = Robolectric.buildActivity(Pocket8Ball.class).setup().get();
        idle();
        return started;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first because the helpers post startActivity; it returns null when nothing was
     * started, which the goUpdate(9) check relies on.
     */
    private Intent started() {
        idle();
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * UNSPECIFIED lets the ad view report its own width instead of one imposed by a parent.
     */
    private static int measuredWidth(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /**
     * Only CONNECTED maps to DetailedState.CONNECTED; any other state gets CONNECTING, and the
     * network is always marked available.
     */
    private void setNetwork(ConnectivityManager connectivity, int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.CONNECTING;
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    /**
     * Registers a minimal PackageInfo so that package-manager lookups for this name find it.
     */
    private void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(info);
    }
}
