/*
 * Exposes the app's push message permission name as a compile-time constant.
 */
package com.evvolia.pocket8ball;

public final class Manifest {
    public static final class permission {
        /** GCM 푸시 권한 */
        public static final String C2D_MESSAGE = "com.evvolia.pocket8ball.permission.C2D_MESSAGE";
    }
}
