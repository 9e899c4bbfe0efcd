// Stand-in for the LG U+ in-app library's settings; the stand-in needs only the listener.
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting {
    public final LguIAPLib.OnClientListener listener;

    public IAPLibSetting(Context context, String appId, String bpInfo, String mode, boolean isReal,
                         LguIAPLib.OnClientListener listener) {
        this.listener = listener;
    }
}
