/*
 * Drives the maintenance screens of the settings UI under Robolectric and checks what each one
 * stores and reports. Every test except the engine-update one enters through maintenance(), then
 * taps preference rows by key, fills edit screens through enter(), picks list entries with
 * choose() and answers dialogs with press(). Results are read three ways: the stored value through
 * setting(), the row's summary through pref(), and the calls recorded for the engine through
 * engineWasTold(). The Host's activity stack is the state the steps share, so each step assumes
 * the screen the previous one left on top.
 */
package com.solvario.a1mobile;

import static com.solvario.a1mobile.SettingsSteps.choose;
import static com.solvario.a1mobile.FirstRunTest.engineWasTold;
import static com.solvario.a1mobile.SettingsSteps.pref;
import static com.solvario.a1mobile.SettingsSteps.press;
import static com.solvario.a1mobile.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.widget.EditText;

import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.setting.ConnectIPActivity;
import com.solvario.a1mobile.setting.ConnectIdentifierActivity;
import com.solvario.a1mobile.setting.ConnectPortActivity;
import com.solvario.a1mobile.setting.ConnectSipPortActivity;
import com.solvario.a1mobile.setting.MainSettingActivity;
import com.solvario.a1mobile.setting.MainteDetailActivity;
import com.solvario.a1mobile.setting.MainteFactoryResetActivity;
import com.solvario.a1mobile.setting.MainteLogActivity;
import com.solvario.a1mobile.setting.MainteNameActivity;
import com.solvario.a1mobile.setting.MainteNamePassActivity;
import com.solvario.a1mobile.setting.MainteOthersImportExportActivity;
import com.solvario.a1mobile.setting.MainteOthersTermSettingActivity;
import com.solvario.a1mobile.setting.MaintePasswordActivity;
import com.solvario.a1mobile.setting.PaIPActivity;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.setting.TENNumDetailActivity;
import com.solvario.a1mobile.stubs.Host;
import com.solvario.a1mobile.stubs.ShadowNativeIf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The maintenance screens reached from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    /**
     * Opens the settings tab, taps row 1, taps the MAINTE_MODE row and confirms its dialog with
     * the positive button, so every caller starts on the maintenance detail screen.
     */
    static Host maintenance() throws Exception {
        Host host = SettingsSteps.settingsTab();
        SettingsSteps.tapSettingsRow(host, 1);
        tap(host, "MAINTE_MODE");
        press(host, DialogInterface.BUTTON_POSITIVE);
        // Fails here rather than in a later step if the confirmation did not open the detail
        // screen.
        assertTrue(host.top() instanceof MainteDetailActivity);
        return host;
    }

    /** Fills the edit screen's fields in order, then taps its OK button. */
    static void enter(Host host, int ok, int[] fields, String... values) throws Exception {
        // Fields and values pair by index, so values must be at least as long as fields; any extra
        // values are ignored.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) host.top().findViewById(fields[i])).setText(values[i]);
        }
        // OK is clicked only after every field is filled, so the screen validates the whole set at
        // once.
        host.top().findViewById(ok).performClick();
        // The pump lets the screen finish and the previous screen return to the top before the
        // caller checks it.
        host.pump();
    }

    static String setting(Host host, String key) {
        // Reads through the top activity with 1 as the second argument, the one every key in these
        // tests is read with except RESET_FLG; the last argument is passed as the default.
        return Setting_func.ReadSetting(host.top(), 1, key, "");
    }

    @Test
    public void theEditScreensSaveTheirValues() throws Exception {
        Host host = maintenance();

        tap(host, "XMLKEY_TENNUM");
        assertTrue(host.top() instanceof TENNumDetailActivity);
        // "0123" is entered and "123" is expected back, so the stored number and the summary lose
        // the leading zero.
        enter(host, R.id.TEN_NUM_OK, new int[] {R.id.TEN_NUM}, "0123");
        assertTrue(host.top() instanceof MainteDetailActivity);
        assertEquals("123", setting(host, "TEN_NUM"));
        assertEquals("123", pref(host, "XMLKEY_TENNUM").getSummary().toString());

        tap(host, "XMLKEY_MAIN_IPADDR");
        assertTrue(host.top() instanceof ConnectIPActivity);
        enter(host, R.id.MAIN_IPADDR_OK, new int[] {R.id.MAIN_IPADDR1, R.id.MAIN_IPADDR2, R.id.MAIN_IPADDR3,
                R.id.MAIN_IPADDR4}, "10", "1", "2", "255");
        assertEquals("10.1.2.255", pref(host, "XMLKEY_MAIN_IPADDR").getSummary().toString());
        // Each octet is sent to the engine under its own key; only the fourth octet's call is
        // checked.
        assertTrue(engineWasTold("notifySettingFromJava(MAIN_IPADDR4, 255)"));

        tap(host, "MAIN_MACADDR");
        assertTrue(host.top() instanceof ConnectIdentifierActivity);
        enter(host, R.id.MAIN_MACADDR_OK, new int[] {R.id.MAIN_MACADDR}, "00a0c9141f2b");
        // The identifier is typed in lower case and comes back upper case in the summary.
        assertEquals("00A0C9141F2B", pref(host, "MAIN_MACADDR").getSummary().toString());

        tap(host, "MAIN_DATAPORT");
        assertTrue(host.top() instanceof ConnectPortActivity);
        enter(host, R.id.MAIN_DATAPORT_OK, new int[] {R.id.MAIN_DATAPORT}, "5060");
        assertEquals("5060", setting(host, "MAIN_DATAPORT"));
        assertEquals("5060", pref(host, "MAIN_DATAPORT").getSummary().toString());
        // After these saves RESET_FLG reads "1" when read with 0 as the second argument rather
        // than 1.
        assertEquals("1", Setting_func.ReadSetting(host.top(), 0, "RESET_FLG", ""));
    }

    @Test
    public void aMistypedValueShowsItsErrorAndIsNotSaved() throws Exception {
        Host host = maintenance();

        tap(host, "XMLKEY_TENNUM");
        // 10000 is one past the top of the 0 to 9999 range, so the screen refuses it.
        enter(host, R.id.TEN_NUM_OK, new int[] {R.id.TEN_NUM}, "10000");
        // On refusal the edit screen stays on top and shows a dialog instead of returning.
        assertTrue(host.top() instanceof TENNumDetailActivity);
        assertEquals("Enter a value from 0 to 9999.", shadowOf(SettingsSteps.dialog()).getMessage().toString());
        press(host, DialogInterface.BUTTON_POSITIVE);
        // Back leaves the edit screen unsaved, ready for the next row.
        host.back();

        tap(host, "XMLKEY_MAIN_IPADDR");
        enter(host, R.id.MAIN_IPADDR_OK, new int[] {R.id.MAIN_IPADDR1, R.id.MAIN_IPADDR2, R.id.MAIN_IPADDR3,
                R.id.MAIN_IPADDR4}, "10", "256", "2", "3");
        assertTrue(host.top() instanceof ConnectIPActivity);
        assertEquals("Enter a value from 0.0.0.0 to 255.255.255.255.",
                shadowOf(SettingsSteps.dialog()).getMessage().toString());
        press(host, DialogInterface.BUTTON_POSITIVE);
        host.back();
        assertEquals("0", setting(host, "MAIN_IPADDR1"));

        tap(host, "MAIN_MACADDR");
        // The value has 12 characters but ends in a non-hex 'g'; it is refused with the same
        // length message.
        enter(host, R.id.MAIN_MACADDR_OK, new int[] {R.id.MAIN_MACADDR}, "00a0c9141f2g");
        assertTrue(host.top() instanceof ConnectIdentifierActivity);
        assertEquals("Enter 12 characters.", shadowOf(SettingsSteps.dialog()).getMessage().toString());
        press(host, DialogInterface.BUTTON_POSITIVE);
        host.back();

        tap(host, "MAIN_DATAPORT");
        // 1023 is one below the 1024 floor for the data port.
        enter(host, R.id.MAIN_DATAPORT_OK, new int[] {R.id.MAIN_DATAPORT}, "1023");
        assertTrue(host.top() instanceof ConnectPortActivity);
        assertEquals("Enter a value from 1024 to 65535.", shadowOf(SettingsSteps.dialog()).getMessage().toString());
        press(host, DialogInterface.BUTTON_POSITIVE);
        host.back();
        // The port keeps "50000", the value it had before the refused entry.
        assertEquals("50000", setting(host, "MAIN_DATAPORT"));
    }

    @Test
    public void theListsAreSavedAtOnce() throws Exception {
        Host host = maintenance();

        tap(host, "HATID_DISP");
        // choose() takes the list index; the setting is stored as soon as an entry is picked, with
        // no OK step.
        choose(host, 1);
        assertEquals("1", setting(host, "HATID_DISP"));
        assertEquals("On", pref(host, "HATID_DISP").getSummary().toString());

        tap(host, "ACTIVE_RETRY");
        // Index 12 stores "30" and shows "30 min", so stored values are the list's own values, not
        // its indexes.
        choose(host, 12);
        assertEquals("30", setting(host, "ACTIVE_RETRY"));
        assertEquals("30 min", pref(host, "ACTIVE_RETRY").getSummary().toString());

        tap(host, "AUTO_ACTIVE");
        choose(host, 1);
        assertEquals("1", setting(host, "AUTO_ACTIVE"));
        assertEquals("Manual", pref(host, "AUTO_ACTIVE").getSummary().toString());

        tap(host, "WIFI_ACTIVE");
        choose(host, 1);
        assertEquals("1", setting(host, "WIFI_ACTIVE"));
        assertEquals("Any network", pref(host, "WIFI_ACTIVE").getSummary().toString());
        assertTrue(engineWasTold("notifySettingFromJava(WIFI_ACTIVE, 1)"));
    }

    @Test
    public void modeChangesAreConfirmedSavedAndReinitialized() throws Exception {
        Host host = maintenance();

        tap(host, "MODE_CHANGE");
        // A mode change asks for confirmation; the positive button accepts it and settle lets the
        // reinitialization finish.
        choose(host, 1);
        press(host, DialogInterface.BUTTON_POSITIVE);
        host.settle();
        // After reinitializing, the detail screen stays on top with the completion dialog over it.
        assertTrue(host.top() instanceof MainteDetailActivity);
        assertEquals("Initialization complete", shadowOf(SettingsSteps.dialog()).getTitle().toString());
        assertEquals("The settings have been initialized.", shadowOf(SettingsSteps.dialog()).getMessage().toString());
        assertEquals("1", setting(host, "MODE_CHANGE"));
        // Both the set and the clear initialization calls reach the engine.
        assertTrue(engineWasTold("notifySetInitializationFromJava"));
        assertTrue(engineWasTold("notifyClearInitializationFromJava"));
        // Dismisses the completion dialog so the next row can be tapped.
        press(host, DialogInterface.BUTTON_POSITIVE);

        tap(host, "LINE_KEY_MODE");
        choose(host, 1);
        press(host, DialogInterface.BUTTON_POSITIVE);
        host.settle();
        assertEquals("One-touch keys and call history have been initialized.",
                shadowOf(SettingsSteps.dialog()).getMessage().toString());
        assertEquals("1", setting(host, "LINE_KEY_MODE"));
        assertEquals("Light mode", pref(host, "LINE_KEY_MODE").getSummary().toString());
    }

    @Test
    public void leavingAfterAChangeRestartsTheEngine() throws Exception {
        Host host = maintenance();
        // Leaving with nothing changed must not restart the engine.
        host.back();
        host.settle();
        assertFalse(engineWasTold("notifySettingResetFromJava"));

        // The first back returned to the settings screen, so maintenance mode is entered again
        // from there.
        tap(host, "MAINTE_MODE");
        press(host, DialogInterface.BUTTON_POSITIVE);
        tap(host, "AUTO_ACTIVE");
        choose(host, 1);
        // One list change followed by leaving is enough for the reset call to reach the engine.
        host.back();
        host.settle();
        assertTrue(engineWasTold("notifySettingResetFromJava"));
        assertTrue(host.top() instanceof MainSettingActivity);
    }

    @Test
    public void factoryResetRestoresTheDefaultsAndRemovesTheFiles() throws Exception {
        Host host = maintenance();
        // TEN_NUM is set to 42 directly so the reset has a non-default value to undo.
        Setting_func.settingChange(host.top(), 1, "TEN_NUM", "42", false);
        // A file in the app's files directory, which the reset must delete.
        File file = new File(host.top().getFilesDir(), "kept.txt");
        assertTrue(file.createNewFile());

        tap(host, "XMLKEY_FCTINIT");
        assertTrue(host.top() instanceof MainteFactoryResetActivity);
        tap(host, "XMLKEY_FCTINIT_EXEC");
        assertEquals("All settings will be reset. Continue?", shadowOf(SettingsSteps.dialog()).getMessage().toString());
        press(host, DialogInterface.BUTTON_POSITIVE);
        // Settle lets the reset run fully before the stored values and the file are checked.
        host.settle();

        assertTrue(host.top() instanceof MainteFactoryResetActivity);
        assertEquals("Initialization complete", shadowOf(SettingsSteps.dialog()).getTitle().toString());
        // TEN_NUM is back to its default "0".
        assertEquals("0", setting(host, "TEN_NUM"));
        assertFalse(file.exists());
        assertTrue(engineWasTold("notifySetInitializationFromJava"));
        assertTrue(engineWasTold("notifyClearInitializationFromJava"));
        press(host, DialogInterface.BUTTON_POSITIVE);
        // Dismissing the completion dialog returns to the detail screen.
        assertTrue(host.top() instanceof MainteDetailActivity);
    }

    @Test
    public void theLogScreenListsTheErrorLogAndSavesTheMemoryLog() throws Exception {
        Host host = maintenance();
        // The shadow's values are set before the log screen opens, which reads them; the time is
        // comma-separated fields.
        ShadowNativeIf.keepAliveTime = "2024,1,2,3,4,5";
        ShadowNativeIf.appMemInfo = "heap 1234";
        // Logged on the test thread, so the thread name appears in the entry.
        NativeIf.setLogFromNative("TA_STS", "line down");

        tap(host, "XMLKEY_LOG");
        // Settle lets the log screen load its list.
        host.settle();
        MainteLogActivity log = (MainteLogActivity) host.top();
        assertEquals(1, log.getListAdapter().getCount());
        String thread = Thread.currentThread().getName();
        // The time fields come back zero-padded in year/month/day hour:minute:second form,
        // followed by the native tag and then the thread and message.
        assertEquals("[2024/01/02 03:04:05]\n[FromNative] TA_STS\n[" + thread + "] : line down",
                log.getListAdapter().getItem(0).toString());
        File memory = new File(Environment.getExternalStorageDirectory(), "Download/memorylog.log");
        // Opening the log screen writes the app memory info to Download/memorylog.log under
        // external storage.
        assertEquals("heap 1234", new String(Files.readAllBytes(memory.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theTerminalSettingsScreenSwitchesLocalSettingsAndShowsThem() throws Exception {
        Host host = maintenance();
        tap(host, "XMLKEY_IMPEXP");
        assertTrue(host.top() instanceof MainteOthersImportExportActivity);
        tap(host, "XMLKEY_TERMSETTING");
        assertTrue(host.top() instanceof MainteOthersTermSettingActivity);
        // Local settings start off, and the summary lists the current server address, identifier
        // and both ports.
        assertFalse(((CheckBoxPreference) pref(host, "XMLKEY_TERMSET_INP")).isChecked());
        assertEquals("Server IP address : 0.0.0.0\nDevice identifier : 000000000000\nData port : 50000\n"
                + "SIP port : 5060", pref(host, "XMLKEY_TERMSET_EXP").getSummary().toString());

        // Each tap of the checkbox toggles TERM_LOCAL_SETTING between "1" and "0"; switching it on
        // is reported to the engine.
        tap(host, "XMLKEY_TERMSET_INP");
        assertEquals("1", setting(host, "TERM_LOCAL_SETTING"));
        assertTrue(engineWasTold("notifySettingFromJava(TERM_LOCAL_SETTING, 1)"));
        tap(host, "XMLKEY_TERMSET_INP");
        assertEquals("0", setting(host, "TERM_LOCAL_SETTING"));
    }

    @Test
    public void theEngineUpdatesLocalSettingsOnlyWhileTheyAreAccepted() throws Exception {
        // Only the settings tab is needed; the updates come through the native entry points.
        Host host = SettingsSteps.settingsTab();
        // Both updates return 0, so the return value does not tell which update was applied.
        assertEquals(0, NativeIf.updateSettingFromNative(1, "MAIN_IPADDR1", "10"));
        assertEquals(0, NativeIf.updateSettingFromNative(1, "PA_IPADDR1", "11"));
        // MAIN_IPADDR1 stays "0" while local settings are off; PA_IPADDR1 is applied and reported
        // to the engine.
        assertEquals("0", NativeIf.readSettingFromNative(1, "MAIN_IPADDR1"));
        assertEquals("11", NativeIf.readSettingFromNative(1, "PA_IPADDR1"));
        assertTrue(engineWasTold("notifySettingFromJava(PA_IPADDR1, 11)"));

        // Once TERM_LOCAL_SETTING is "1", MAIN_IPADDR1 is accepted and also visible through
        // Setting_func.
        NativeIf.updateSettingFromNative(1, "TERM_LOCAL_SETTING", "1");
        NativeIf.updateSettingFromNative(1, "MAIN_IPADDR1", "10");
        assertEquals("10", NativeIf.readSettingFromNative(1, "MAIN_IPADDR1"));
        assertEquals("10", setting(host, "MAIN_IPADDR1"));
    }

    @Test
    public void theAccountAndPaScreensSaveTheirValues() throws Exception {
        Host host = maintenance();
        tap(host, "XMLKEY_NAMEPASS");
        tap(host, "MAINTE_NAME");
        assertTrue(host.top() instanceof MainteNameActivity);
        enter(host, R.id.MAINTE_NAME_OK, new int[] {R.id.MAINTE_NAME}, "admin1");
        tap(host, "MAINTE_PASS");
        assertTrue(host.top() instanceof MaintePasswordActivity);
        enter(host, R.id.MAINTE_PASS_OK, new int[] {R.id.MAINTE_PASS}, "pw42");
        // Both edit screens return to the name/password screen after saving.
        assertTrue(host.top() instanceof MainteNamePassActivity);
        assertEquals("admin1", setting(host, "MAINTE_NAME"));
        assertEquals("pw42", setting(host, "MAINTE_PASS"));
        // Back to the detail screen for the PA and SIP rows.
        host.back();

        tap(host, "XMLKEY_PA_IPADDR");
        enter(host, R.id.PA_IPADDR_OK, new int[] {R.id.PA_IPADDR1, R.id.PA_IPADDR2, R.id.PA_IPADDR3, R.id.PA_IPADDR4},
                "172", "16", "0", "9");
        tap(host, "XMLKEY_PA_DATAPORT");
        enter(host, R.id.PA_DATAPORT_OK, new int[] {R.id.PA_DATAPORT}, "80");
        tap(host, "XMLKEY_SIPPORT");
        assertTrue(host.top() instanceof ConnectSipPortActivity);
        // The SIP port screen uses the MAIN_SIPPORT ids and returns to the detail screen.
        enter(host, R.id.MAIN_SIPPORT_OK, new int[] {R.id.MAIN_SIPPORT}, "5070");
        assertTrue(host.top() instanceof MainteDetailActivity);
        assertEquals("9", setting(host, "PA_IPADDR4"));
        assertEquals("80", setting(host, "PA_DATAPORT"));
        assertEquals("5070", setting(host, "MAIN_SIPPORT"));
        assertTrue(engineWasTold("notifySettingFromJava(MAIN_SIPPORT, 5070)"));
    }

    @Test
    public void theAccountAndPaScreensRejectWhatTheirChecksRefuse() throws Exception {
        Host host = maintenance();
        tap(host, "XMLKEY_NAMEPASS");
        tap(host, "MAINTE_NAME");
        // The hyphen makes the name fail its check.
        enter(host, R.id.MAINTE_NAME_OK, new int[] {R.id.MAINTE_NAME}, "ad-min");
        // A refused name also clears the input field.
        assertEquals("", ((EditText) host.top().findViewById(R.id.MAINTE_NAME)).getText().toString());
        assertEquals("Enter a value from 1文字 to 8文字.", shadowOf(SettingsSteps.dialog()).getMessage().toString());
        press(host, DialogInterface.BUTTON_POSITIVE);
        // The first back leaves the name screen, the second the name/password screen.
        host.back();
        host.back();
        tap(host, "XMLKEY_PA_IPADDR");
        enter(host, R.id.PA_IPADDR_OK, new int[] {R.id.PA_IPADDR1, R.id.PA_IPADDR2, R.id.PA_IPADDR3, R.id.PA_IPADDR4},
                "172", "16", "0", "-1");
        assertTrue(host.top() instanceof PaIPActivity);
        host.back();
        tap(host, "XMLKEY_PA_DATAPORT");
        // 65536 is one past the 0 to 65535 range of the PA data port.
        enter(host, R.id.PA_DATAPORT_OK, new int[] {R.id.PA_DATAPORT}, "65536");
        assertEquals("Enter a value from 0 to 65535.", shadowOf(SettingsSteps.dialog()).getMessage().toString());
        press(host, DialogInterface.BUTTON_POSITIVE);
        host.back();
        tap(host, "XMLKEY_SIPPORT");
        enter(host, R.id.MAIN_SIPPORT_OK, new int[] {R.id.MAIN_SIPPORT}, "1023");
        assertEquals("Enter a value from 1024 to 65535.", shadowOf(SettingsSteps.dialog()).getMessage().toString());
        // The last dialog is left open; the stored values are still read through the top screen.
        assertTrue(host.top() instanceof ConnectSipPortActivity);
        // Each refused value left its default: "9999", "0", "443" and "5060".
        assertEquals("9999", setting(host, "MAINTE_NAME"));
        assertEquals("0", setting(host, "PA_IPADDR1"));
        assertEquals("443", setting(host, "PA_DATAPORT"));
        assertEquals("5060", setting(host, "MAIN_SIPPORT"));
    }
}
