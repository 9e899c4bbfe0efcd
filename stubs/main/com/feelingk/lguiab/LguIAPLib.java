// Stand-in for the LG U+ store in-app purchase library, which no registry serves. No store runs
// here, so the purchase dialog is answered as unpaid (cancelled) unless a test's own call has set
// paid; a paid purchase is then verified. Answers come back on the main thread, as the library's do.
package com.feelingk.lguiab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.feelingk.lguiab.vo.IAPLibSetting;
import com.feelingk.lguiab.vo.ProductItemInfo;
import com.feelingk.lguiab.vo.UseItemInfo;

import java.util.List;

public class LguIAPLib extends Activity {

    public interface OnClientListener {
        void lguIABonDlgClick();

        void lguIABonDlgPurchaseCancel();

        void lguIABonError(int errorType, int errorCode);

        void lguIABonItemAuthInfo(ProductItemInfo info);

        boolean lguIABonItemQueryComplete();

        void lguIABonItemUseQuery(UseItemInfo info);

        void lguIABonWholeQuery(List<ProductItemInfo> items);

        void lguIABonBuyVerifyComplete(String ukey, String txid);

        void lguIABonItemPurchaseComplete(String ukey, String txid);
    }

    // Only tests set it.
    public static boolean paid = false;

    private static int purchaseCount;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnClientListener listener;

    public void LguIAPLibInit(IAPLibSetting setting) {
        listener = setting.listener;
    }

    public void lguIABpopPurchaseDlg(Activity activity, String appId, String productId, String imgUrl,
                                     String imgFileName, IAPLibSetting setting) {
        final boolean isPaid = paid;
        final int purchase = ++purchaseCount;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isPaid) listener.lguIABonItemPurchaseComplete("UKEY" + purchase, "TX" + purchase);
                else listener.lguIABonDlgPurchaseCancel();
            }
        });
    }

    public void lguIABsendBuyVerify(String productId, final String ukey, final String txid) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.lguIABonBuyVerifyComplete(ukey, txid);
            }
        });
    }
}
