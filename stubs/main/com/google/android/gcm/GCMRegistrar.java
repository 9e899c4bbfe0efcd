// Stand-in for the GCM client library's registrar: registering asks the GCM service on the device
// for a registration id, whose answer comes back to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {
    public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    public static final String GSF_PACKAGE = "com.google.android.gsf";

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTER).setPackage(GSF_PACKAGE);
        // The GCM library also adds an "app" PendingIntent extra, which this stub does not.
        intent.putExtra("sender", String.join(",", senderIds));
        context.startService(intent);
    }
}
