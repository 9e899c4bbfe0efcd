/*
 * Runs each store's purchase flow end to end under Robolectric. A Pocket8Ball activity is built
 * and JniMethods.purchase is called. The started intent is checked, and its payment activity runs
 * until it finishes. The pending table is then read through JniMethods.getPayment. Static flags on
 * the store libraries choose paid or unpaid, and LocalServer receives the verify and billing-log
 * posts. Every case confirms the rows it inspects, so the next onlyPayment sees only the new one.
 * The checks cover the stored store code, product and result, the verify form, the billing log and
 * the latest toast.
 */
package com.evvolia.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.evvolia.LocalServer;
import com.evvolia.payment.kt.KTPayment;
import com.evvolia.payment.lg.LGPayment;
import com.evvolia.payment.na.NaverPayment;
import com.evvolia.payment.sk.SkPayment;
import com.evvolia.pocket8ball.Pocket8Ball;
import com.evvolia.pocket8ball.util.JniMethods;
import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.skplanet.dodo.IapPlugin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * A plugin answer with code "0000"; its txid and receipt are expected again inside the verify
     * form's signdata.
     */
    private static final String SK_PAID = "{\"result\":{\"code\":\"0000\",\"message\":\"ok\",\"txid\":\"TX1\",\"receipt\":\"RCPT\"}}";

    private Pocket8Ball game;

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Before
    public void setUp() {
        LocalServer.clear();
        // Empty, so the verify server answers with no body unless a case sets one.
        LocalServer.answer = "";
        // These flags are static and survive from one test to the next, so every test starts
        // unpaid.
        IapPlugin.paidResponse = null;
        KTInAppActivity.paid = false;
        LguIAPLib.paid = false;
        NIAPActivity.paid = false;
        // setup runs the activity through onCreate, onStart and onResume; idling then runs the
        // work posted to the main looper.
        game = Robolectric.buildActivity(Pocket8Ball.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void skUnpaidIsRecordedUntilConfirmedAndPaidIsVerifiedAndLogged() throws Exception {
        // With no plugin answer set, the flow records result 1.
        buy(PaymentManager.STORE_SK, SkPayment.class, "gem100");
        JSONObject failed = onlyPayment();
        assertPayment(failed, 1, "gem100", 1);
        // Confirming deletes the row, so the table is empty before the paid case.
        JniMethods.confirmPayment(failed.getInt("id"));
        assertEquals(0, payments().length());

        IapPlugin.paidResponse = SK_PAID;
        // With the plugin's success, verify answer "0" leads to result 0; the refused cases below
        // show that "1" and an empty answer fail.
        LocalServer.answer = "0";
        buy(PaymentManager.STORE_SK, SkPayment.class, "gem200");
        Map<String, String> verify = LocalServer.awaitPost("/VerifyServer/SktVerify.aspx");
        assertEquals("1", verify.get("real"));
        JSONObject signdata = new JSONObject(verify.get("signdata"));
        assertEquals("APP-7", signdata.getString("appid"));
        assertEquals("TX1", signdata.getString("txid"));
        assertEquals("RCPT", signdata.getString("signdata"));
        // "1" is SK in BillLog's kind numbering.
        assertBillLog("gem200", "1");
        assertPayment(onlyPayment(), 1, "gem200", 0);
    }

    @Test
    public void skRefusedAnswersRecordFailure() throws Exception {
        // Each row fails at a different step: a refusing plugin shows its own message, an empty
        // plugin answer shows no toast, and a verify answer of "1" or an empty one shows the
        // verify error.
        String[][] cases = {
                // plugin answer, verify server answer, toast
                { "{\"result\":{\"code\":\"9999\",\"message\":\"Card declined\"}}", "0", "Card declined" },
                { "", "0", null },
                { SK_PAID, "1", "Failed to request to verify receipt." },
                { SK_PAID, "", "Failed to request to verify receipt." },
        };
        for (String[] c : cases) {
            IapPlugin.paidResponse = c[0];
            LocalServer.answer = c[1];
            ShadowToast.reset();
            buy(PaymentManager.STORE_SK, SkPayment.class, "gem100");
            JSONObject payment = onlyPayment();
            assertPayment(payment, 1, "gem100", 1);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            // Confirmed so that the next case's onlyPayment finds exactly one row.
            JniMethods.confirmPayment(payment.getInt("id"));
        }
        // No failed purchase in any case reaches the billing log.
        assertFalse(LocalServer.paths().contains("/bill/billLog"));
    }

    @Test
    public void ktErrorDialogRecordsFailureAndPaidIsLogged() throws Exception {
        // Either button of the error dialog must end the purchase the same way.
        for (int button : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
            KTPayment kt = start(PaymentManager.STORE_KT, KTPayment.class, "gem100");
            AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(error.isShowing());
            // Nothing is stored while the dialog shows; the row appears only after a button is
            // pressed.
            assertEquals(0, payments().length());
            error.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(kt.isFinishing());
            JSONObject payment = onlyPayment();
            assertPayment(payment, 2, "gem100", 1);
            JniMethods.confirmPayment(payment.getInt("id"));
        }

        KTInAppActivity.paid = true;
        buy(PaymentManager.STORE_KT, KTPayment.class, "gem300");
        // KT's billing kind is "3" though its store code is 2.
        assertBillLog("gem300", "3");
        assertPayment(onlyPayment(), 2, "gem300", 0);
    }

    @Test
    public void lgCancelRecordsFailureAndPaidIsVerifiedAndLogged() throws Exception {
        buy(PaymentManager.STORE_LG, LGPayment.class, "gem100");
        JSONObject cancelled = onlyPayment();
        assertPayment(cancelled, 3, "gem100", 1);
        JniMethods.confirmPayment(cancelled.getInt("id"));

        LguIAPLib.paid = true;
        buy(PaymentManager.STORE_LG, LGPayment.class, "gem400");
        // LG's billing kind is "4" though its store code is 3.
        assertBillLog("gem400", "4");
        assertPayment(onlyPayment(), 3, "gem400", 0);
    }

    @Test
    public void lgErrorCodesFiveNineAndFifteenEndThePurchase() throws Exception {
        // Errors that come while the store's purchase dialog is still open.
        PaymentManager.store = PaymentManager.STORE_LG;
        assertEquals(0, payments().length());
        LGPayment[] payments = new LGPayment[4];
        // Code 7 is the control: it must leave its activity running, while 5, 9 and 15 must each
        // finish theirs and record one failure.
        int[] codes = { 7, 5, 9, 15 };
        for (int i = 0; i < codes.length; i++) {
            JniMethods.purchase("app-7", "gem100", 0);
            // Taken only through onCreate, and each error comes while the activity is at that
            // stage.
            payments[i] = Robolectric.buildActivity(LGPayment.class, shadowOf(game).getNextStartedActivity()).create().get();
            payments[i].lguIABonError(1, codes[i]);
        }
        long end = System.currentTimeMillis() + 5000;
        // Polls without idling the looper and gives up after five seconds.
        while (!(payments[1].isFinishing() && payments[2].isFinishing() && payments[3].isFinishing())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        assertFalse(payments[0].isFinishing());
        JSONArray failed = payments();
        // Three rows, one for each of codes 5, 9 and 15; code 7 stored nothing.
        assertEquals(3, failed.length());
        for (int i = 0; i < 3; i++) assertPayment(failed.getJSONObject(i), 3, "gem100", 1);
    }

    @Test
    public void naverCancelAndUnsignedPaymentRecordFailure() throws Exception {
        buy(PaymentManager.STORE_NAVER, NaverPayment.class, "gem100");
        JSONObject cancelled = onlyPayment();
        assertPayment(cancelled, 6, "gem100", 1);
        // The toast is checked by prefix only.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("[ 결제 취소 ]"));
        JniMethods.confirmPayment(cancelled.getInt("id"));

        NIAPActivity.paid = true;
        buy(PaymentManager.STORE_NAVER, NaverPayment.class, "gem500");
        // Even with the paid flag set, this flow stores result 1 and shows the authentication
        // failure toast.
        assertPayment(onlyPayment(), 6, "gem500", 1);
        assertEquals("인증에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(LocalServer.paths().contains("/bill/billLog"));
    }

    // The engine's purchase call, then the store's activity that it starts, run as Android would.
    private <T extends Activity> T start(int store, Class<T> payment, String productId) {
        // store is static and setUp does not reset it, so every purchase sets it here.
        PaymentManager.store = store;
        JniMethods.purchase("app-7", productId, 0);
        Intent started = shadowOf(game).getNextStartedActivity();
        // Confirms that PaymentManager chose the activity for this store and passed GAMEID.
        assertEquals(payment.getName(), started.getComponent().getClassName());
        assertEquals("1153", started.getStringExtra("gameid"));
        // The activity is built from the engine's own intent, so it reads the same extras it would
        // on a device.
        T activity = Robolectric.buildActivity(payment, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void buy(int store, Class<? extends Activity> payment, String productId) throws Exception {
        Activity activity = start(store, payment, productId);
        // Returns once the store activity is finishing.
        idleUntil(activity::isFinishing);
    }

    private static void idleUntil(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            // Fails the test when five seconds pass without the condition becoming true.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Idling runs the main-thread work queued by background steps, so the flow can move
            // toward finishing.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static JSONArray payments() throws Exception {
        // Read through JniMethods, as the engine would read it.
        JSONObject message = new JSONObject(JniMethods.getPayment());
        assertEquals("getpayment", message.getString("command"));
        return message.getJSONArray("value");
    }

    private static JSONObject onlyPayment() throws Exception {
        JSONArray payments = payments();
        assertEquals(1, payments.length());
        return payments.getJSONObject(0);
    }

    private static void assertPayment(JSONObject payment, int store, String productId, int result) throws Exception {
        assertEquals(store, payment.getInt("store"));
        assertEquals(productId, payment.getString("productid"));
        assertEquals(result, payment.getInt("result"));
    }

    private static void assertBillLog(String productId, String kind) throws Exception {
        Map<String, String> log = LocalServer.awaitPost("/bill/billLog");
        assertEquals("1153", log.get("gameid"));
        assertEquals(productId, log.get("pid"));
        // Every purchase in these tests is logged with money "0".
        assertEquals("0", log.get("money"));
        assertEquals(kind, log.get("kind"));
        assertEquals("0", log.get("test"));
    }
}
