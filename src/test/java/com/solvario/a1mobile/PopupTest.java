/*
 * Robolectric tests in which the engine's native callbacks open the password and message windows
 * on the tab screen; the tests click their buttons and check, through engineCalls, what goes back
 * to the engine. Two texts take other routes: the finish message opens AlertDialogActivity with
 * the text as its title, and the pause error shows in the menu screen's dialog with no result
 * sent. Each test starts a fresh install through PhoneSteps.
 */
package com.solvario.a1mobile;

import static com.solvario.a1mobile.FirstRunTest.engineCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvario.a1mobile.display.AlertDialogActivity;
import com.solvario.a1mobile.display.MenuActivity;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.stubs.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The password and message windows the engine opens on the tab screen, and its special messages. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {

    /**
     * Resetting both before and after keeps statics left by one test out of the next.
     */
    @Before
    @After
    public void freshProcess() {
        MenuTest.fresh();
    }

    /**
     * Pumps first so the dialog the native call posts exists, then fails the test unless the
     * latest dialog is showing.
     */
    static AlertDialog shown(Host host) throws Exception {
        host.pump();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void passwordWindowSendsTheInputsOrItsCancel() throws Exception {
        Host host = PhoneSteps.start();
        // The expected report below shows the six-letter input "secret" sent as its first four
        // letters, secr.
        NativeIf.showPasswordInputWindowFromNative("User", 5, "Password", 10, "up to 8", "4 digits", 9, "bob", "",
                8, 4);
        AlertDialog dialog = shown(host);
        assertEquals("User", text(dialog, R.id.passwd_title1));
        assertEquals("4 digits", text(dialog, R.id.passwd_msg2));
        assertEquals("bob", text(dialog, R.id.passwd_input1));
        EditText password = dialog.findViewById(R.id.passwd_input2);
        // The second input must be a masked text field.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        password.setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        // OK reports 1 with both inputs and the 9 this window was opened with.
        assertEquals(Arrays.asList("notifyInputPassword(1, bob, secr, 9)"), engineCalls("notifyInputPassword"));

        NativeIf.showPasswordInputWindowFromNative("PIN", 9, "", 0, "", "", 3, "", "", 4, 0);
        shown(host).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.pump();
        // Cancel reports 0 with empty inputs and this window's 3.
        assertEquals("notifyInputPassword(0, , , 3)", engineCalls("notifyInputPassword").get(1));

        NativeIf.showPasswordInputWindowFromNative("PIN", 9, "", 0, "", "", 4, "", "", 4, 0);
        dialog = shown(host);
        // Closing from the engine dismisses the window without a report, so the count stays at
        // two.
        NativeIf.closePasswordOrMessageWindowFromNative();
        host.pump();
        assertFalse(dialog.isShowing());
        assertEquals(2, engineCalls("notifyInputPassword").size());
    }

    @Test
    public void messageWindowReportsTheChosenButton() throws Exception {
        Host host = PhoneSteps.start();
        NativeIf.showMessageWindowFromNative(2, "Proceed?", 7);
        AlertDialog dialog = shown(host);
        assertEquals("Proceed?", text(dialog, R.id.msg));
        // On a two-button window the negative button reports 0 with the 7 passed in.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.pump();

        NativeIf.showMessageWindowFromNative(1, "Done.", 8);
        dialog = shown(host);
        // With a first argument of 1 the negative button is hidden, and the positive one reports 1
        // with 8.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        assertEquals(Arrays.asList("notifyMessageWindowResult(0, 7)", "notifyMessageWindowResult(1, 8)"),
                engineCalls("notifyMessageWindowResult"));
    }

    @Test
    public void theFinishMessageOpensAlertDialogActivity() throws Exception {
        Host host = PhoneSteps.start();
        // The message is the app's own finish string rather than ordinary text.
        String finish = host.top().getString(R.string.phoneapp_finish_msg);
        NativeIf.showMessageWindowFromNative(1, finish, 0);
        host.pump();
        assertTrue(host.top() instanceof AlertDialogActivity);
        // The finish text appears as the dialog's title.
        assertEquals(finish, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void thePauseErrorReachesTheMenusErrorDialog() throws Exception {
        Host host = PhoneSteps.start();
        // A menu is opened first so that MenuActivity is on top when the error arrives.
        MenuTest.menu(host, MenuTest.all(MenuTest.s(1, "1", 2, ""),
                MenuTest.group("1", MenuTest.item("3", "Forward", "m1", "menu/fwd")), MenuTest.s(40, "")));
        String error = host.top().getString(R.string.pause_error);
        NativeIf.showMessageWindowFromNative(1, error, 0);
        AlertDialog dialog = shown(host);
        assertTrue(host.top() instanceof MenuActivity);
        assertEquals(error, text(dialog, R.id.msg));
        // No result goes to the engine for this message.
        assertTrue(engineCalls("notifyMessageWindowResult").isEmpty());
    }
}
