// Stand-in for the Naver App Store in-app purchase library, which no registry serves. No store runs
// here, so a payment is answered as cancelled (unpaid) unless a test's own call has set paid. A paid
// answer is signed with this stand-in's own key, not the store's, so the app's check of the store's
// signature refuses it. Answers come back on the main thread, as the library's do.
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.nhn.android.appstore.iap.code.NIAPRequestType;
import com.nhn.android.appstore.iap.code.NIAPResultType;
import com.nhn.android.appstore.iap.result.NIAPResult;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.json.JSONObject;

public abstract class NIAPActivity extends Activity {
    // Only tests set it.
    public static boolean paid = false;

    private static KeyPair ownKey;
    private static int paymentCount;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onError(NIAPResult result);

    public abstract void onPaymentCanceled(NIAPResult result);

    public abstract void onPaymentCompleted(NIAPResult result);

    public abstract void onReceivedPaymentSeq(NIAPResult result);

    public abstract void onReceivedProductInfos(NIAPResult result);

    public abstract void onReceivedReceipt(NIAPResult result);

    public void initialize(String appCode, String iapKey) {
    }

    public void requestPayment(final String productId, int productPrice, String callbackParam) {
        final boolean isPaid = paid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isPaid) {
                    onPaymentCanceled(new NIAPResult(NIAPRequestType.PAYMENT, NIAPResultType.CANCEL_RESULT,
                            "{\"code\":\"USER_CANCEL\",\"message\":\"The payment was cancelled.\"}", null));
                    return;
                }
                String receipt = "{\"paymentSeq\":\"" + (++paymentCount) + "\",\"productCode\":\"" + productId + "\"}";
                String result = JSONObject.quote(receipt);
                onPaymentCompleted(signed(NIAPRequestType.PAYMENT, NIAPResultType.PAYMENT_SUCCESS_RESULT, "{\"receipt\":" + result + "}"));
            }
        });
    }

    public void requestReceipt(final String paymentSeq) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onReceivedReceipt(signed(NIAPRequestType.RECEIPT, NIAPResultType.RECEIPT_RESULT, "{\"paymentSeq\":\"" + paymentSeq + "\"}"));
            }
        });
    }

    private static synchronized NIAPResult signed(NIAPRequestType requestType, NIAPResultType resultType, String result) {
        try {
            if (ownKey == null) ownKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(ownKey.getPrivate());
            signer.update(result.getBytes());
            String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
            return new NIAPResult(requestType, resultType, result, "{\"signature\":\"" + signature + "\"}");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
