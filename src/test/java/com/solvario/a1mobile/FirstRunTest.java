/*
 * Runs a fresh install through Host.start and checks what follows the line-key-mode dialog. The
 * default choice keeps mode 0, starts the engine and the native interface service, and lands on
 * the dial tab; the second choice sets mode 1 and asks the engine to reset its settings. The two
 * static helpers search ShadowNativeIf's log tag, and the other tests use them to check what the
 * app told the engine.
 */
package com.solvario.a1mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RadioGroup;

import com.solvario.a1mobile.receiver.NativeInterfaceService;
import com.solvario.a1mobile.setting.ResetActivity;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.stubs.Host;
import com.solvario.a1mobile.stubs.ShadowNativeIf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The first run of a fresh install: initial settings, then the line-key-mode dialog. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    static boolean engineWasTold(String call) {
        // Matches by prefix, so either a bare name or a name with its leading arguments works,
        // such as "reqIMReadStatusChange(7)".
        return ShadowLog.getLogsForTag(ShadowNativeIf.TAG).stream().anyMatch(l -> l.msg.startsWith(call));
    }

    /** The engine calls of that name, in order, as logged by the stand-in. */
    static List<String> engineCalls(String name) {
        // The added "(" keeps a name from matching longer names that begin the same way.
        return ShadowLog.getLogsForTag(ShadowNativeIf.TAG).stream().map(l -> l.msg)
                .filter(m -> m.startsWith(name + "(")).collect(Collectors.toList());
    }

    private AlertDialog lineKeyModeDialog(Host host) {
        // The dialog must already be showing after start; null means the first run did not ask.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("line-key-mode dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void normalModeStartsTheEngineAndShowsTheDialTab() throws Exception {
        Host host = Host.start();
        assertTrue(host.top() instanceof DialTactsActivity);
        // A non-empty DIAL_DISP shows the initial settings were written before the dialog is
        // answered.
        assertTrue("initial settings written", !Setting_func.ReadSetting(host.top(), 1, "DIAL_DISP", "").isEmpty());

        // Confirming without changing the selection keeps the default, stored as "0".
        lineKeyModeDialog(host).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();

        assertEquals("0", Setting_func.ReadSetting(host.top(), 1, "LINE_KEY_MODE", ""));
        // Both calls must be logged; their order is not checked.
        assertTrue(engineWasTold("createApplicationFromJava"));
        assertTrue(engineWasTold("finishApplicationFromJava"));
        assertNotNull(host.services.get(NativeInterfaceService.class));
        assertEquals("tab_dial", DialTactsActivity.mTabHost.getCurrentTabTag());
    }

    @Test
    public void lightModeReinitializesAndResets() throws Exception {
        Host host = Host.start();
        AlertDialog dialog = lineKeyModeDialog(host);
        RadioGroup group = dialog.findViewById(R.id.ACTIVE_MODE);
        // Selecting the second radio button is stored as mode "1".
        group.check(group.getChildAt(1).getId());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();

        assertEquals("1", Setting_func.ReadSetting(host.top(), 1, "LINE_KEY_MODE", ""));
        assertTrue(engineWasTold("notifySettingResetFromJava"));
        // The reset screen is not left open afterwards.
        assertTrue(host.find(ResetActivity.class) == null);
    }
}
