/*
 * Checks what starting Pocket8Ball tells JniMethods and the engine. On a first start,
 * JniMethods.activity is this activity, the agree_title dialog is showing, and exactly one
 * NativeCrossSet call is made, whose seven arguments are compared as a whole list. When the launch
 * intent carries push_url, the argument at index 3 becomes 0 and index 5 holds the push URL
 * instead of the notice URL.
 */
package com.evvolia.pocket8ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evvolia.engine.ShadowNativeMethods;
import com.evvolia.pocket8ball.util.JniMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // The call list is static and outlives each test; without this reset, the count of one
        // NativeCrossSet call could fail.
        ShadowNativeMethods.reset();
    }

    @Test
    public void firstLaunchShowsConsentAndTellsEngineTheNotice() {
        Pocket8Ball activity = Robolectric.buildActivity(Pocket8Ball.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(activity, JniMethods.activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.agree_title), shadowOf(dialog).getTitle().toString());

        List<ShadowNativeMethods.Call> cross = ShadowNativeMethods.calls("NativeCrossSet");
        assertEquals(1, cross.size());
        assertEquals(Arrays.<Object>asList("android", "png", "hd", 1, "com.evvolia.pocket8ball",
                "http://notice.example/Game_Notification/game_notification.json", 0), cross.get(0).args);
    }

    @Test
    public void pushLaunchTellsEngineThePushUrl() {
        Intent push = new Intent(Intent.ACTION_MAIN).putExtra("push_url", "http://push.example/event.json");
        Robolectric.buildActivity(Pocket8Ball.class, push).setup();
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowNativeMethods.Call> cross = ShadowNativeMethods.calls("NativeCrossSet");
        assertEquals(1, cross.size());
        assertEquals(0, cross.get(0).args.get(3));
        assertEquals("http://push.example/event.json", cross.get(0).args.get(5));
    }
}
