// Stand-in for the Naver in-app library's request types.
package com.nhn.android.appstore.iap.code;

public enum NIAPRequestType {
    PAYMENT("payment"),
    RECEIPT("receipt");

    private final String desc;

    NIAPRequestType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
