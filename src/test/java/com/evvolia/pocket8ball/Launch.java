/*
 * Starts the app through the activity the package manager names as its launch target and runs the
 * main looper until no work is left. It then prints the launcher class name, the text of the alert
 * dialog if one is showing, and each entry in ShadowNativeMethods.calls. printTexts walks the
 * dialog's view tree depth first.
 */
package com.evvolia.pocket8ball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolia.engine.ShadowNativeMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game as Android's launcher does, under Robolectric, and prints what the screen then
 * shows and the calls that reached the engine stand-in. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the launch intent's component, so the test starts whatever
        // activity the manifest marks as the launcher rather than a class it names itself.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildActivity(launcher, intent).setup();
        // setup() runs the create, start and resume callbacks; idling afterwards runs messages
        // posted during them before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + launcher.getSimpleName() + " started");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog on screen:");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("== Calls that reached the engine:");
        for (ShadowNativeMethods.Call call : ShadowNativeMethods.calls) {
            System.out.println("  " + call);
        }
    }

    private static void printTexts(View view) {
        // The visibility check looks only at the view itself, so a visible TextView inside a
        // hidden parent is still printed; a TextView that is hidden or empty is skipped and not
        // descended into.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
