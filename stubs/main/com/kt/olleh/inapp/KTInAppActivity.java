// Stand-in for the KT olleh market in-app purchase library, which no registry serves. No store runs
// here, so a purchase is answered as unpaid (an error) unless a test's own call has set paid; the
// answer comes back on the main thread, as the library's does.
package com.kt.olleh.inapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KTInAppActivity extends Activity {
    // Only tests set it.
    public static boolean paid = false;

    private static int orderCount;
    private OnInAppListener listener;

    public void init(OnInAppListener listener) {
        this.listener = listener;
    }

    public void purchase(String appId, final String productId) {
        final boolean isPaid = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isPaid) listener.OnResultPurchase("KT" + (++orderCount), "paid", productId);
                else listener.OnError("IAP_NOT_PAID", "The payment was not made.");
            }
        });
    }
}
