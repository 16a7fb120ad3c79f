package com.solvario.a1mobile;

import static com.solvario.a1mobile.SettingsSteps.choose;
import static com.solvario.a1mobile.FirstRunTest.engineWasTold;
import static com.solvario.a1mobile.SettingsSteps.pref;
import static com.solvario.a1mobile.SettingsSteps.press;
import static com.solvario.a1mobile.SettingsSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.TypedValue;

import com.solvario.a1mobile.setting.MainSettingActivity;
import com.solvario.a1mobile.setting.SettingActivity;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.setting.UserRingActivity;
import com.solvario.a1mobile.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The user settings reached from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Opens row 1 of the settings tab to reach MainSettingActivity, then the USER_MODE row to
     * reach SettingActivity. It asserts each screen on the way, so a test fails at the step that
     * broke.
     */
    static Host userSettings() throws Exception {
        Host host = SettingsSteps.settingsTab();
        SettingsSteps.tapSettingsRow(host, 1);
        assertTrue(host.top() instanceof MainSettingActivity);
        tap(host, "USER_MODE");
        assertTrue(host.top() instanceof SettingActivity);
        return host;
    }

    @Test
    public void userSettingsAreSavedShownAndSentToTheEngine() throws Exception {
        Host host = userSettings();

        // In each list checked here, the stored value is the chosen position as a string: position
        // 2 stores "2" and shows "Contacts".
        tap(host, "DEN_DISP_PRIORITY");
        choose(host, 2);
        assertEquals("2", Setting_func.ReadSetting(host.top(), 1, "DEN_DISP_PRIORITY", ""));
        assertEquals("Contacts", pref(host, "DEN_DISP_PRIORITY").getSummary().toString());
        assertTrue(engineWasTold("notifySettingFromJava(DEN_DISP_PRIORITY, 2)"));

        tap(host, "CALL_LINE");
        choose(host, 3);
        assertEquals("3", Setting_func.ReadSetting(host.top(), 1, "CALL_LINE", ""));
        assertEquals("Extension", pref(host, "CALL_LINE").getSummary().toString());

        tap(host, "DIAL_DISP");
        choose(host, 1);
        assertEquals("1", Setting_func.ReadSetting(host.top(), 1, "DIAL_DISP", ""));
        assertEquals("Right side", pref(host, "DIAL_DISP").getSummary().toString());

        // The theme row's key is XMLKEY_THEME, but its value is stored under DISP_THEME.
        tap(host, "XMLKEY_THEME");
        choose(host, 1);
        assertEquals("1", Setting_func.ReadSetting(host.top(), 1, "DISP_THEME", ""));
        assertEquals("Black", pref(host, "XMLKEY_THEME").getSummary().toString());
        TypedValue color = new TypedValue();
        // resolveRefs is true, so color.data holds the final ARGB value. After choosing "Black",
        // the title color must be opaque white, 0xFFFFFFFF.
        host.top().getTheme().resolveAttribute(R.attr.title_color, color, true);
        assertEquals(0xFFFFFFFF, color.data);
    }

    @Test
    public void theVersionRowShowsTheVersionAndTenTapsItsDialog() throws Exception {
        Host host = userSettings();
        assertEquals("1.0", pref(host, "XMLKEY_VERSION").getSummary().toString());

        // before can be null if no dialog was shown yet. assertSame then still passes when nine
        // taps show nothing new.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 9; i++) {
            tap(host, "XMLKEY_VERSION");
        }
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // The tenth tap opens a dialog whose message contains "1.0 / 1".
        tap(host, "XMLKEY_VERSION");
        String message = shadowOf(SettingsSteps.dialog()).getMessage().toString();
        assertTrue(message, message.contains("1.0 / 1"));
    }

    @Test
    public void lightModeOffersTheLightPriorities() throws Exception {
        // After PhoneSteps.start(1), the priority list has an entry at position 3 that stores "3"
        // and shows "Settings".
        Host host = PhoneSteps.start(1);
        SettingsSteps.tapLastTab(host);
        SettingsSteps.tapSettingsRow(host, 1);
        tap(host, "USER_MODE");

        tap(host, "DEN_DISP_PRIORITY");
        choose(host, 3);
        assertEquals("3", Setting_func.ReadSetting(host.top(), 1, "DEN_DISP_PRIORITY", ""));
        assertEquals("Settings", pref(host, "DEN_DISP_PRIORITY").getSummary().toString());
    }

    /**
     * mkdirs returns false when the directory already exists, which is why its result is ignored.
     * The directory is returned either way.
     */
    static File ringtones() {
        File dir = new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones");
        dir.mkdirs();
        return dir;
    }

    @Test
    public void aUserRingIsChosenFromTheRingtonesAndDeleted() throws Exception {
        // Two .wav files and one .txt file are created, and only bell.wav gets MediaInfo with a
        // 1000 ms duration and no preparation delay. This lets the shadow MediaPlayer open it.
        File ring = new File(ringtones(), "bell.wav");
        assertTrue(ring.createNewFile());
        assertTrue(new File(ringtones(), "alarm.wav").createNewFile());
        assertTrue(new File(ringtones(), "notes.txt").createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getAbsolutePath()), new MediaInfo(1000, 0));
        Host host = userSettings();
        tap(host, "XMLKEY_USERRING:");
        assertTrue(host.top() instanceof UserRingActivity);
        assertEquals("Not set", pref(host, "XMLKEY_USERRING:3").getSummary().toString());

        // The row XMLKEY_USERRING:3 edits the value stored under USERRING3.
        tap(host, "XMLKEY_USERRING:3");
        tap(host, "XMLKEY_USERRING_CHG");
        host.settle();
        AlertDialog list = SettingsSteps.dialog();
        assertEquals("User ring ３", shadowOf(list).getTitle().toString());
        // The list has exactly 2 entries for the three files created, so notes.txt is left out and
        // bell.wav sits at position 1.
        assertEquals(2, list.getListView().getCount());
        assertEquals("bell.wav", list.getListView().getItemAtPosition(1).toString());
        choose(host, 1);
        // Confirming must store the file name only, not its path, and show it as the row's
        // summary.
        press(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.top() instanceof UserRingActivity);
        assertEquals("bell.wav", Setting_func.ReadSetting(host.top(), 1, "USERRING3", ""));
        assertEquals("bell.wav", pref(host, "XMLKEY_USERRING:3").getSummary().toString());

        tap(host, "XMLKEY_USERRING:3");
        tap(host, "XMLKEY_USERRING_DEL");
        assertEquals("Delete this user ring?", shadowOf(SettingsSteps.dialog()).getMessage().toString());
        // Confirming the delete stores an empty string, and the summary returns to "Not set".
        press(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.top() instanceof UserRingActivity);
        assertEquals("", Setting_func.ReadSetting(host.top(), 1, "USERRING3", ""));
        assertEquals("Not set", pref(host, "XMLKEY_USERRING:3").getSummary().toString());
    }

    @Test
    public void noRingtoneFileGivesItsDialog() throws Exception {
        ringtones();
        Host host = userSettings();
        tap(host, "XMLKEY_USERRING:");
        tap(host, "XMLKEY_USERRING:1");
        tap(host, "XMLKEY_USERRING_CHG");
        host.settle();
        assertEquals("No audio file was found.", shadowOf(SettingsSteps.dialog()).getMessage().toString());
        press(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.top() instanceof UserRingActivity);
    }
}
