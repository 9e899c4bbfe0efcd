// Stand-in for the KT in-app library's listener.
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener {
    void OnResultAPI(String v, Response response);

    void OnError(String msgid, String msg);

    void OnResultFileURL(String fileUrl, String fileName);

    void OnResultPurchase(String orderNo, String details, String proId);

    void OnResultOLDAPI(String v1, String v2);
}
