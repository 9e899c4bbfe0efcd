// Stand-in for the native game engine, which is not part of this project: a Robolectric shadow,
// registered in robolectric.properties, of NativeMethods' native methods. It records each call the
// Java side makes into the engine, with its arguments, in order, and answers NativeGetCloudReset
// from a flag that a caller sets.
package com.evvolia.engine;

import com.evvolia.pocket8ball.util.NativeMethods;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(NativeMethods.class)
public class ShadowNativeMethods {

    public static final class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, Object... args) {
            this.name = name;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    public static final List<Call> calls = new ArrayList<>();
    public static boolean cloudReset = false;

    static synchronized void record(String name, Object... args) {
        calls.add(new Call(name, args));
    }

    public static synchronized List<Call> calls(String name) {
        List<Call> named = new ArrayList<>();
        for (Call call : calls) if (call.name.equals(name)) named.add(call);
        return named;
    }

    public static synchronized void reset() {
        calls.clear();
        cloudReset = false;
    }

    @Implementation
    protected static void NativeContinueGame(boolean bContinue, boolean bAgreed) {
        record("NativeContinueGame", bContinue, bAgreed);
    }

    @Implementation
    protected static void NativeGoEnd() {
        record("NativeGoEnd");
    }

    @Implementation
    protected static void NativeMxPlayGameMessageEnd(String msg) {
        record("NativeMxPlayGameMessageEnd", msg);
    }

    @Implementation
    protected static boolean NativeGetCloudReset() {
        record("NativeGetCloudReset");
        return cloudReset;
    }
}
