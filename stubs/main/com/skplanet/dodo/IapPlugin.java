// Stand-in for the T store (SK planet) in-app purchase plugin, which no registry serves. No store
// runs here, so a payment request is answered as unpaid (an error) unless a test's own call has set
// the store's answer; the answer comes back on the main thread, as the plugin's does.
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class IapPlugin {

    public interface RequestCallback {
        void onResponse(IapResponse data);

        void onError(String reqid, String errcode, String errmsg);
    }

    // The store's answer to the next payment; only tests set it.
    public static String paidResponse = null;

    private static int requestCount;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private IapPlugin() {
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    /**
     * This stub ignores params, which the real plugin sends to the store.
     */
    public Bundle sendPaymentRequest(String params, final RequestCallback callback) {
        final String reqid = "req" + (++requestCount);
        final String answer = paidResponse;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (answer == null) callback.onError(reqid, "9100", "The payment was not made.");
                else callback.onResponse(new IapResponse(answer));
            }
        });
        Bundle result = new Bundle();
        result.putString("req.id", reqid);
        return result;
    }

    public void exit() {
        handler.removeCallbacksAndMessages(null);
    }
}
