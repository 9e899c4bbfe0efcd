// Stand-in for the Google Mobile Ads request; the blank ads need nothing from it.
package com.google.android.gms.ads;

public class AdRequest {
    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            // The device id is ignored here, while the real builder records it as a test device.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
