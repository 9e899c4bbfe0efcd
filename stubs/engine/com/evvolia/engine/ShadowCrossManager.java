// Stand-in for the native game engine's side of CrossManager: a Robolectric shadow, registered in
// robolectric.properties, that records NativeCrossSet with the engine's other calls.
package com.evvolia.engine;

import com.evvolia.util.CrossManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CrossManager.class)
public class ShadowCrossManager {

    @Implementation
    protected static int NativeCrossSet(String osname, String imgextname, String sizename, int kind, String aid, String url, int orient) {
        ShadowNativeMethods.record("NativeCrossSet", osname, imgextname, sizename, kind, aid, url, orient);
        return 0;
    }
}
