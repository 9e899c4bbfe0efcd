package com.evvolia.pocket8ball.util;

/**
 * Calls from Java into the native game engine; the engine's library implements them.
 */
public class NativeMethods {
	/**
	 * Calling any of these before the engine's library is loaded throws UnsatisfiedLinkError.
	 */
	public static native void NativeContinueGame(boolean bContinue, boolean bAgreed);
	public static native void NativeGoEnd();
	public static native void NativeMxPlayGameMessageEnd(String msg);
	public static native boolean NativeGetCloudReset();
}
