/*
 * Drives the one-touch dial screens under Robolectric: the list reached from the tab screen's
 * one-touch key, the long-press menu for each slot, the registration keypad with its line-key
 * picker, and the detail screen. Slot contents live in settings that go through
 * PreferencesManager. Tests seed a slot by writing ONE_TOUCH_NUMn and ONE_TOUCH_NAMEn, and they
 * check what a screen saved by reading those settings back. Calls that reach the engine are
 * checked with FirstRunTest.engineWasTold. Actions that move to another screen or dialog are
 * followed by host.pump() before host.top() or the latest dialog is read.
 */
package com.solvario.a1mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.display.OneTouchDetailActivity;
import com.solvario.a1mobile.display.OneTouchDialActivity;
import com.solvario.a1mobile.display.OneTouchRegistActivity;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.stubs.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** One-touch dial. */
@RunWith(RobolectricTestRunner.class)
public class OneTouchTest {

    /**
     * Writes go through a new PreferencesManager on the activity on top, which is the store the
     * one-touch screens read, so a value set before oneTouchList shows up in the list.
     */
    private static void setting(Host host, String key, String value) {
        new PreferencesManager(host.top()).updateSetting(1, key, value);
    }

    /**
     * Reads back what the screens saved. The tests treat null as a removed setting and an empty
     * string as one cleared by registering an empty entry.
     */
    private static String setting(Host host, String key) {
        return new PreferencesManager(host.top()).readSetting(1, key);
    }

    /** The tab screen's one-touch key, then the list as shown. */
    private static ListView oneTouchList(Host host) throws Exception {
        host.top().findViewById(R.id.dial_onetouch_button).performClick();
        host.pump();
        assertTrue(host.top() instanceof OneTouchDialActivity);
        ListView list = host.top().findViewById(android.R.id.list);
        // Children are read with getChildAt straight after, so the list has to be laid out first.
        PhoneSteps.layout(list);
        return list;
    }

    /**
     * Only the rows laid out as children are read, so with sixteen slots the tests compare a
     * prefix or single positions rather than every slot.
     */
    private static List<String> rows(ListView list) {
        // Laid out again so that renamed or cleared slots show their new text before the children
        // are read.
        PhoneSteps.layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static void tap(Host host, ListView list, int position) throws Exception {
        // The position is passed as both the position and the row id, and the child at that index
        // is the clicked view, so the position must be one of the laid-out children.
        list.performItemClick(list.getChildAt(position), position, position);
        host.pump();
    }

    /** Long press on a slot, then that item of its menu (0 register, 1 rename, 2 delete). */
    private static void menu(Host host, ListView list, int position, int item) throws Exception {
        PhoneSteps.layout(list);
        list.getChildAt(position).performLongClick();
        host.pump();
        // The slot menu is the newest alert dialog, and clickOnItem picks its entry by index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        host.pump();
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private static String lcd(Activity regist) {
        return ((TextView) regist.findViewById(R.id.one_touch_lcd)).getText().toString();
    }

    private static void press(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    @Test
    public void listDialsARegisteredSlotOnlyWhileTheEngineIsActive() throws Exception {
        Host host = PhoneSteps.start();
        setting(host, "ONE_TOUCH_NUM2", "0312345678");
        setting(host, "ONE_TOUCH_NAME2", "Office");
        ListView list = oneTouchList(host);
        assertEquals(16, list.getCount());
        // Row 1 shows slot 2's stored name. Unset slots fall back to "One-touch n", with n
        // one-based.
        assertEquals(List.of("One-touch 1", "Office", "One-touch 3"), rows(list).subList(0, 3));

        // An empty slot answers with a dialog titled by the slot's label instead of dialling.
        tap(host, list, 0);
        assertEquals("No number is registered for this key.", message());
        assertEquals("One-touch 1", shadowOf(dialog()).getTitle().toString());
        // A registered slot still refuses while the engine is inactive, and nothing is sent to the
        // engine.
        tap(host, list, 1);
        assertEquals("engine inactive", "This operation is not available now.", message());
        assertFalse(FirstRunTest.engineWasTold("onClickOTKButtonFromJava"));

        PhoneSteps.engineActive(host);
        // Once the engine is active, row 1 sends slot number 2 (position plus one) with the name
        // and the stored number. It then returns to the tab screen and closes the list.
        tap(host, list, 1);
        assertTrue(FirstRunTest.engineWasTold("onClickOTKButtonFromJava(2, Office, 0312345678)"));
        assertTrue(host.top() instanceof DialTactsActivity);
        assertNull(host.find(OneTouchDialActivity.class));
    }

    @Test
    public void registerBuildsTheEntryFromKeysAndALineKey() throws Exception {
        Host host = PhoneSteps.start();
        ListView list = oneTouchList(host);
        // Long press on row 2, then menu item 0, so the registration screen edits slot 3.
        menu(host, list, 2, 0);
        Activity regist = host.top();
        assertTrue(regist instanceof OneTouchRegistActivity);

        // The delete key removes the last digit, so 0, 1, *, #, 9 and then delete leaves 01*#.
        press(regist, R.id.one_touch_button_0, R.id.one_touch_button_1, R.id.one_touch_button_ast,
                R.id.one_touch_button_shp, R.id.one_touch_button_9, R.id.one_touch_btn_del);
        assertEquals("01*#", lcd(regist));
        // The line-key key opens a picker list, which holds 50 keys in the default mode.
        press(regist, R.id.one_touch_btn_lk);
        host.pump();
        ListView keys = host.top().findViewById(android.R.id.list);
        assertEquals(50, keys.getCount());
        PhoneSteps.layout(keys);
        // Picking a key returns to the same registration screen, which shows only LK on its
        // display.
        tap(host, keys, 2);
        assertTrue(host.top() == regist);
        assertEquals("01*#LK", lcd(regist));

        press(regist, R.id.one_touch_btn_reg);
        host.pump();
        // The saved form is the display digits, then LK, then the picked key as three digits:
        // position 2 gives 003, which is position plus one, padded.
        assertEquals("01*#LK003", setting(host, "ONE_TOUCH_NUM3"));
        assertTrue(host.top() instanceof OneTouchDialActivity);
    }

    @Test
    public void lineKeyChoiceFollowsTheLightMode() throws Exception {
        Host host = PhoneSteps.start();
        // Line-key mode 1 gives a shorter picker of 18 entries with their own labels; position 4
        // is P1.
        setting(host, "LINE_KEY_MODE", "1");
        menu(host, oneTouchList(host), 0, 0);
        Activity regist = host.top();
        press(regist, R.id.one_touch_btn_lk);
        host.pump();
        ListView keys = host.top().findViewById(android.R.id.list);
        assertEquals(18, keys.getCount());
        PhoneSteps.layout(keys);
        assertEquals("P1", ((TextView) keys.getChildAt(4)).getText().toString());
        tap(host, keys, 4);
        press(regist, R.id.one_touch_btn_reg);
        host.pump();
        // In this mode the choice is stored as its label with s appended, so P1 becomes P1s,
        // instead of the LK form.
        assertEquals("P1s", setting(host, "ONE_TOUCH_NUM1"));
    }

    @Test
    public void emptiedEntryClearsNumberAndName() throws Exception {
        Host host = PhoneSteps.start();
        // The stored entry is LK, then the three-digit key 001, then the number. The registration
        // screen hides the three digits and shows LK0312345678.
        setting(host, "ONE_TOUCH_NUM2", "LK0010312345678");
        setting(host, "ONE_TOUCH_NAME2", "Office");
        ListView list = oneTouchList(host);
        menu(host, list, 1, 0);
        Activity regist = host.top();
        assertEquals("LK0312345678", lcd(regist));
        // The delete key starts hidden while an existing entry is shown.
        assertEquals(View.INVISIBLE, regist.findViewById(R.id.one_touch_btn_del).getVisibility());

        // The first digit key replaces the whole shown entry rather than appending to it.
        press(regist, R.id.one_touch_button_5);
        assertEquals("5", lcd(regist));
        // Deleting the only digit and registering the empty entry stores empty strings for both
        // number and name, and the row falls back to its default label.
        press(regist, R.id.one_touch_btn_del, R.id.one_touch_btn_reg);
        host.pump();
        assertEquals("", setting(host, "ONE_TOUCH_NUM2"));
        assertEquals("", setting(host, "ONE_TOUCH_NAME2"));
        assertEquals("One-touch 2", rows(list).get(1));
    }

    @Test
    public void renameAndDeleteASlot() throws Exception {
        Host host = PhoneSteps.start();
        setting(host, "ONE_TOUCH_NUM2", "0312345678");
        ListView list = oneTouchList(host);

        // Rename on an unregistered slot refuses with a message instead of opening the editor.
        menu(host, list, 0, 1);
        assertEquals("empty slot", "This key is not registered.", message());
        // For a registered slot, menu item 1 opens a dialog with an edit field. Confirming stores
        // the name, and the row then shows it.
        menu(host, list, 1, 1);
        ((EditText) dialog().findViewById(R.id.onetouch_dlg_edittext)).setText("Head office");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump();
        assertEquals("Head office", setting(host, "ONE_TOUCH_NAME2"));
        assertEquals("Head office", rows(list).get(1));

        // Delete asks first. Confirming removes both settings, so they read back as null, unlike
        // the empty strings that an emptied registration leaves.
        menu(host, list, 1, 2);
        assertEquals("Delete this one-touch key?", message());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump();
        assertNull(setting(host, "ONE_TOUCH_NUM2"));
        assertNull(setting(host, "ONE_TOUCH_NAME2"));
        assertEquals("One-touch 2", rows(list).get(1));
    }

    @Test
    public void engineOneTouchNameReachesTheSlotMenu() throws Exception {
        Host host = PhoneSteps.start();
        ListView list = oneTouchList(host);
        // Two engine reports are sent. The first one's name reaches the menu for row 1, while row
        // 15's menu keeps its default title.
        NativeIf.setOTKParamListFromNative(0x102, 1, "Reception", "9LK123", 16);
        NativeIf.setOTKParamListFromNative(0x111, 1, "Outside", "1", 16);
        host.pump();

        PhoneSteps.layout(list);
        list.getChildAt(1).performLongClick();
        host.pump();
        assertEquals("Reception", ((TextView) dialog().findViewById(R.id.one_touch_title_main2)).getText().toString());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        list.getChildAt(15).performLongClick();
        host.pump();
        assertEquals("One-touch 16", ((TextView) dialog().findViewById(R.id.one_touch_title_main2)).getText().toString());
    }

    @Test
    public void detailShowsTheKeyAndSendsIt() throws Exception {
        Host host = PhoneSteps.start();
        PhoneSteps.engineActive(host);
        // The detail screen takes the zero-based id, the name and the raw stored value as extras.
        Intent intent = new Intent(host.top(), OneTouchDetailActivity.class)
                .putExtra("id", 4).putExtra("name", "Sales").putExtra("value", "LK0020123");
        Activity detail = host.launch(intent);
        assertEquals("Sales", ((TextView) detail.findViewById(R.id.OtkName)).getText().toString());
        // As on the registration screen, the three digits after LK are hidden, so LK0020123 shows
        // as LK0123.
        assertEquals("LK0123", ((TextView) detail.findViewById(R.id.OtkValue)).getText().toString());

        detail.findViewById(R.id.OtkButton).performClick();
        host.pump();
        // The send uses id plus one (5 for id 4) with the raw stored value, then returns to the
        // tab screen.
        assertTrue(FirstRunTest.engineWasTold("onClickOTKButtonFromJava(5, Sales, LK0020123)"));
        assertTrue(host.top() instanceof DialTactsActivity);

        // A copy of the same intent with an empty value gives the not-registered message instead
        // of a send.
        detail = host.launch(new Intent(intent).putExtra("value", ""));
        detail.findViewById(R.id.OtkButton).performClick();
        assertEquals("No number is registered for this key.", message());
    }
}
