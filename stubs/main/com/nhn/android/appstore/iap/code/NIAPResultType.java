// Stand-in for the Naver in-app library's result types.
package com.nhn.android.appstore.iap.code;

public enum NIAPResultType {
    PAYMENT_SUCCESS_RESULT,
    CANCEL_RESULT,
    RECEIPT_RESULT
}
