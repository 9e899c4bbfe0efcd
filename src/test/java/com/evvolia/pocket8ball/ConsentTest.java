/*
 * Checks the personal-information consent flow that Pocket8Ball opens at startup through
 * AgreedUsePersonInfo.openAgreedDialog. Agreeing writes agreed_use.dat and calls
 * NativeContinueGame with both arguments true, which ShadowNativeMethods records. Once that file
 * exists, a new start shows no dialog and continues at once, and openAgreedDialog returns false
 * without calling the callback. Refusing, by cancel or Back, finishes the activity when no
 * callback was given. With a callback, refusing reports false to it instead and keeps the activity
 * open. The return value tells whether a dialog was opened.
 */
package com.evvolia.pocket8ball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvolia.engine.ShadowNativeMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    /**
     * Collects each callback answer in the order it arrives.
     */
    private final List<Boolean> answers = new ArrayList<>();
    /**
     * The method reference appends every answer to the list.
     */
    private final AgreedUsePersonInfo.AgreedCallback callback = answers::add;

    @Before
    public void setUp() {
        // The recorded native calls are static, so they are cleared before each test.
        ShadowNativeMethods.reset();
    }

    @Test
    public void confirmAgreesAndResumesTheGameAndALaterStartAsksNoMore() {
        Pocket8Ball game = Robolectric.buildActivity(Pocket8Ball.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first TextView in the dialog's view must hold the agreement text.
        assertEquals(game.getString(R.string.agree_text), findText(shadowOf(dialog).getView()));
        // The engine is not resumed before the user answers.
        assertTrue(ShadowNativeMethods.calls("NativeContinueGame").isEmpty());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The file in the app's files directory is the stored agreement that later starts check.
        assertTrue(game.getFileStreamPath("agreed_use.dat").isFile());
        // The arguments are (bContinue, bAgreed), both true.
        assertEquals(Arrays.asList(true, true), ShadowNativeMethods.calls("NativeContinueGame").get(0).args);
        assertFalse(game.isFinishing());

        ShadowNativeMethods.reset();
        // Cleared, so a null latest dialog proves the next start opened none.
        ShadowAlertDialog.reset();
        // The second activity runs in the same app files, so it finds the stored agreement.
        Robolectric.buildActivity(Pocket8Ball.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList(true, true), ShadowNativeMethods.calls("NativeContinueGame").get(0).args);

        // With a callback, an agreed user is told nothing and no dialog opens.
        assertFalse(AgreedUsePersonInfo.openAgreedDialog(game, callback));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void refusingEndsTheGameOrTellsTheCallback() {
        Pocket8Ball game = Robolectric.buildActivity(Pocket8Ball.class).setup().get();
        // Cancelling the startup dialog, which has no callback, must finish the game.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());

        // Nothing was stored, so the new activity's own startup dialog opens again, and
        // openAgreedDialog opens another on top of it.
        game = Robolectric.buildActivity(Pocket8Ball.class).setup().get();
        assertTrue(AgreedUsePersonInfo.openAgreedDialog(game, callback));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Back cancels the dialog the same way that cancel() does.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), answers);
        // With a callback, refusal is only reported and the activity stays open.
        assertFalse(game.isFinishing());

        assertTrue(AgreedUsePersonInfo.openAgreedDialog(game, callback));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, true), answers);
        // Agreeing through the callback path also writes the file.
        assertTrue(game.getFileStreamPath("agreed_use.dat").isFile());
    }

    /**
     * Depth-first, returning the first TextView found; buttons are TextViews too, so the order of
     * the children decides the result.
     */
    private static String findText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = findText(group.getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }
}
