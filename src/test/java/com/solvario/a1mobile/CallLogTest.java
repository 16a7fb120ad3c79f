/*
 * Drives the call-log tab by pushing records through NativeIf.addCallLogFromNative, then checks
 * list order and the size cap, the detail screen, redial, and the CSV export to external storage.
 * Each test starts the phone with PhoneSteps, adds records, opens the tab and reads rows, views,
 * dialogs, written files or saved settings. The setup before each test mounts storage and installs
 * one contact whose number is 0312345678 with hyphens. Tests started through startWithLookup
 * therefore show that contact's name where the other tests show the bare number.
 */
package com.solvario.a1mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.DefineTab_Normal;
import com.solvario.a1mobile.display.CallLogDetailActivity;
import com.solvario.a1mobile.display.ExportCsvActivity;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The call log from the engine, its detail screen and the CSV export. */
@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    /**
     * Base call time in seconds. Tests add small offsets so each record has a distinct date and a
     * known order; the list reports dates in milliseconds, for example (T + 100) * 1000.
     */
    private static final long T = 1700000000L;

    /** The engine's call-log record: name, label, type, date (s), duration, new, number, type, line, call id, key. */
    static String[] call(String name, long date, String number, int type, int line) {
        // The label is empty, and duration "30" and new flag "1" are fixed. Call id and key derive
        // from date and line, so call("", T, "201", 1, 1) gives id "id" + T and key "LK001". Index
        // 10 is the key, which one test blanks.
        return new String[] {name, "", "0", String.valueOf(date), "30", "1", number, String.valueOf(type),
                String.valueOf(line), "id" + date, "LK00" + line};
    }

    @Before
    public void device() {
        // Export tests write under the external storage directory; the storage-error test switches
        // this to unmounted after start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The contact's number matches the 0312345678 records apart from hyphens, so with lookup
        // on those rows show its name.
        PhoneSteps.Contacts.install();
        PhoneSteps.Contacts.add("Aoki", null, null, "03-1234-5678", 1);
    }

    private static Host startWithLookup() throws Exception {
        Host host = PhoneSteps.start();
        // Saves HATID_DISP as "1" under mode 1 once started. The tests using this helper then see
        // the contact's name in rows, details and received-call exports.
        new PreferencesManager(host.top()).updateSetting(1, "HATID_DISP", "1");
        return host;
    }

    private static ListView callLogTab(Host host) throws Exception {
        // The tab switch is followed by a settle so the list has loaded the records added before
        // it is looked up.
        PhoneSteps.tab(host, DefineTab_Normal.CALLLOG);
        host.settle();
        return host.top().findViewById(android.R.id.list);
    }

    /** "text1 | text2" of each row as shown. */
    private static List<String> rows(ListView list) {
        // Rows exist as children only after a layout pass, and the loop reads only those children,
        // so it returns the rows that were laid out rather than the list's full count.
        PhoneSteps.layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " | "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        return rows;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity openRow(Host host, ListView list, int position) throws Exception {
        // Lays out first so the child at that position exists, then clicks it as the list would;
        // the pump lets the detail activity start so top() returns it.
        PhoneSteps.layout(list);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        host.pump();
        return host.top();
    }

    /** Menu item 1 (sent) or 2 (received) of the call-log tab, then OK on the confirmation. */
    private static String export(Host host, int item) throws Exception {
        // The menu is expected to open ExportCsvActivity, which asks for confirmation. The
        // returned text is that question, which tests match by its ending, such as
        // ".../outgoing_00001.csv?". After OK, settle lets the export finish, and the latest
        // dialog is then the result.
        shadowOf(host.top()).clickMenuItem(item);
        host.pump();
        assertTrue(host.top() instanceof ExportCsvActivity);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(confirm).getMessage().toString();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        return message;
    }

    private static File history() {
        // Export directory, relative to external storage.
        return new File(Environment.getExternalStorageDirectory(), "Download/history");
    }

    private static String csv(String name) throws Exception {
        // Decodes as Shift_JIS so Japanese names compare as written.
        return new String(Files.readAllBytes(new File(history(), name).toPath()), "Shift_JIS");
    }

    private static String csvDate(long seconds) {
        // Builds the expected export date. Record dates are seconds, so they are scaled to
        // milliseconds before formatting with the export's pattern.
        return new SimpleDateFormat("yyyy/MM/dd_HH:mm-ss", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    private static String setting(Host host, int mode, String key) {
        // Reads a saved preference, such as the export index under mode 0.
        return new PreferencesManager(host.top()).readSetting(mode, key);
    }

    @Test
    public void engineCallLogIsListedNewestFirst() throws Exception {
        Host host = startWithLookup();
        // Two records come with first argument 0 and one with 1. All three are listed, newest
        // first, so the T + 200 record leads.
        NativeIf.addCallLogFromNative(0, call("", T, "0312345678", 2, 0));
        NativeIf.addCallLogFromNative(0, call("Tanaka", T + 100, "201", 1, 1));
        NativeIf.addCallLogFromNative(1, call("", T + 200, "0455556666", 3, 2));
        ListView list = callLogTab(host);

        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        // Text1 is the name, or the number when the name is empty and no contact matches. Types 3
        // and 1 both read Incoming; type 2 reads Outgoing.
        assertTrue(rows.get(0), rows.get(0).startsWith("0455556666 | Incoming"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Tanaka | Incoming"));
        // This record has an empty name, but its number matches the setup contact, so lookup
        // supplies the contact's name.
        assertTrue("contact name", rows.get(2).startsWith("Aoki | Outgoing"));

        // A record with the same date and number replaces the earlier one instead of adding a row;
        // the new name shows after settle.
        NativeIf.addCallLogFromNative(0, call("Tanaka Jiro", T + 100, "201", 1, 1));
        host.settle();
        rows = rows(list);
        assertEquals("same date and number: updated", 3, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("Tanaka Jiro | Incoming"));
    }

    @Test
    public void callLogKeepsTheNewestHundredAndRefusesMalformedRecords() throws Exception {
        Host host = PhoneSteps.start();
        // Adds 101 valid records, T through T + 100. Only the 100 newest are kept, so the one at T
        // is dropped.
        for (int i = 0; i <= 100; i++) {
            NativeIf.addCallLogFromNative(0, call("", T + i, "0312345678", 2, 0));
        }
        NativeIf.addCallLogFromNative(0, call("", T + 500, "201", 3, 0));
        NativeIf.addCallLogFromNative(1, call("", T + 501, "201", 7, 0));
        NativeIf.addCallLogFromNative(1, call("", T + 502, "201", 1, 4));
        String[] noKey = call("", T + 503, "201", 1, 0);
        noKey[10] = "";
        NativeIf.addCallLogFromNative(1, noKey);
        NativeIf.addCallLogFromNative(1, call("", T + 504, "", 1, 0));

        ListView list = callLogTab(host);
        assertEquals(100, list.getCount());
        // Items are cursors whose column 3 is the date in milliseconds; position 0 is the newest
        // and 99 the oldest kept.
        Cursor newest = (Cursor) list.getItemAtPosition(0);
        assertEquals((T + 100) * 1000, newest.getLong(3));
        Cursor oldest = (Cursor) list.getItemAtPosition(99);
        assertEquals((T + 1) * 1000, oldest.getLong(3));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void detailShowsTheCallAndAddsItToContacts() throws Exception {
        Host host = PhoneSteps.start();
        NativeIf.addCallLogFromNative(1, call("Sato", T, "0455556666", 3, 1));
        Activity detail = openRow(host, callLogTab(host), 0);

        assertTrue(detail instanceof CallLogDetailActivity);
        // The date shows in the pattern yyyy/MM/dd HH:mm, from the record's seconds times 1000.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(T * 1000)), text(detail, R.id.calllog_item_date));
        assertEquals("Incoming", text(detail, R.id.calllog_item_type));
        // Type 3 shows the direction Incoming and the log type Missed.
        assertEquals("Missed", text(detail, R.id.calllog_item_logtype));
        assertEquals("Extension", text(detail, R.id.calllog_item_callkye));
        assertEquals("Sato", text(detail, R.id.calllog_item_name));
        // The number is hyphenated, 0455556666 as 045-555-6666, and that form also goes into the
        // insert intent.
        assertEquals("045-555-6666", text(detail, R.id.calllog_item_number));

        ListView actions = detail.findViewById(android.R.id.list);
        PhoneSteps.layout(actions);
        // The first action adds the number to contacts with ACTION_INSERT_OR_EDIT; Host collects
        // that intent in outside.
        actions.performItemClick(actions.getChildAt(0), 0, 0);
        host.pump();
        Intent add = host.outside.get(0);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, add.getAction());
        assertEquals("045-555-6666", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void contactOrAnonymousCallIsNotOfferedForAdding() throws Exception {
        Host host = startWithLookup();
        // Newest first: the T + 1 record with an empty number is position 0, and the contact's
        // call is position 1.
        NativeIf.addCallLogFromNative(0, call("", T, "0312345678", 2, 3));
        NativeIf.addCallLogFromNative(0, call("Anonymous", T + 1, "", 1, 0));
        ListView list = callLogTab(host);

        Activity anonymous = openRow(host, list, 0);
        // With an empty number the number field reads Anonymous, and no action is offered.
        assertEquals("Anonymous", text(anonymous, R.id.calllog_item_number));
        assertEquals(0, ((ListView) anonymous.findViewById(android.R.id.list)).getCount());
        // Returns to the tab so the same list can open the second row.
        host.back();

        Activity contact = openRow(host, list, 1);
        assertEquals("Aoki", text(contact, R.id.calllog_item_name));
        assertEquals("VoIP", text(contact, R.id.calllog_item_callkye));
        assertEquals(0, ((ListView) contact.findViewById(android.R.id.list)).getCount());
    }

    @Test
    public void redialSendsTheLatestOutgoingCallToTheEngine() throws Exception {
        Host host = PhoneSteps.start();
        // Redial needs the engine active, which PhoneSteps.engineActive sets up.
        PhoneSteps.engineActive(host);
        // Two outgoing calls (type 2) and a newer incoming one. Redial picks the newest outgoing
        // call, T + 1, not the incoming one at T + 2.
        NativeIf.addCallLogFromNative(0, call("", T, "0311112222", 2, 0));
        NativeIf.addCallLogFromNative(0, call("Kato", T + 1, "0333334444", 2, 1));
        NativeIf.addCallLogFromNative(0, call("", T + 2, "0455556666", 1, 0));

        host.top().findViewById(R.id.button_redial).performClick();
        host.settle();
        assertEquals("tab_dial", DialTactsActivity.mTabHost.getCurrentTabTag());
        assertTrue(FirstRunTest.engineWasTold("notifyEditDialFromJava(0333334444, Kato)"));
        assertTrue(FirstRunTest.engineWasTold("onClickButtonFromJava(58, , 内線, , LK001)"));
    }

    @Test
    public void exportWritesTheSentCallsOnceAndAdvancesTheIndex() throws Exception {
        Host host = PhoneSteps.start();
        // Two outgoing records and one incoming; menu item 1 exports only the outgoing ones.
        NativeIf.addCallLogFromNative(0, call("", T, "0312345678", 2, 0));
        NativeIf.addCallLogFromNative(0, call("Tanaka", T + 1, "201", 1, 1));
        NativeIf.addCallLogFromNative(0, call("山田", T + 2, "0312340000", 2, 1));
        callLogTab(host);

        // The first export of a fresh install targets index 00001, and the confirmation names the
        // full path.
        assertTrue(export(host, 1).endsWith("Download/history/outgoing_00001.csv?"));
        assertEquals("Outgoing calls have been exported.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Newest first, one quoted line each: line kind, number, name (or the number when the name
        // is empty), date. The incoming record is absent.
        assertEquals("\"Extension\",\"0312340000\",\"山田\",\"" + csvDate(T + 2) + "\"\n"
                + "\"Outside line\",\"0312345678\",\"0312345678\",\"" + csvDate(T) + "\"\n", csv("outgoing_00001.csv"));
        // After file 1 is written, the saved outgoing index becomes 2.
        assertEquals("2", setting(host, 0, ExportCsvActivity.OUT_PREF_KEY));
        // OK on the result dialog returns to the tabs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump();
        assertTrue(host.top() instanceof DialTactsActivity);

        // A second export with no new outgoing calls still reports success and names file 2. It
        // writes no file and leaves the index at 2, so each call is exported once.
        assertTrue(export(host, 1).endsWith("outgoing_00002.csv?"));
        assertEquals("Outgoing calls have been exported.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse("nothing new", new File(history(), "outgoing_00002.csv").exists());
        assertEquals("2", setting(host, 0, ExportCsvActivity.OUT_PREF_KEY));
    }

    @Test
    public void exportOfReceivedCallsAddsTheCallTypeAndContactName() throws Exception {
        Host host = startWithLookup();
        // Incoming types 3 and 1 go into the received export; the type 2 call is left out.
        NativeIf.addCallLogFromNative(1, call("", T, "0312345678", 3, 0));
        NativeIf.addCallLogFromNative(0, call("Tanaka", T + 1, "201", 1, 1));
        NativeIf.addCallLogFromNative(0, call("", T + 2, "0312340000", 2, 1));
        callLogTab(host);

        assertTrue(export(host, 2).endsWith("incoming_00001.csv?"));
        // Received rows add a fifth field: Answered for type 1 and Missed for type 3. With lookup,
        // the unnamed 0312345678 call shows the contact's name.
        assertEquals("\"Extension\",\"201\",\"Tanaka\",\"" + csvDate(T + 1) + "\",\"Answered\"\n"
                + "\"Outside line\",\"0312345678\",\"Aoki\",\"" + csvDate(T) + "\",\"Missed\"\n", csv("incoming_00001.csv"));
        // The received index is kept separately under IN_PREF_KEY and advances the same way.
        assertEquals("2", setting(host, 0, ExportCsvActivity.IN_PREF_KEY));
    }

    @Test
    public void exportStartsOverWhenItsFilesAreGone() throws Exception {
        Host host = PhoneSteps.start();
        NativeIf.addCallLogFromNative(0, call("", T, "0312345678", 2, 0));
        callLogTab(host);
        export(host, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump();
        // Deleting the only exported file makes the next export use index 1 again.
        assertTrue(new File(history(), "outgoing_00001.csv").delete());

        // The recreated file holds the same call once more.
        assertTrue(export(host, 1).endsWith("outgoing_00001.csv?"));
        assertTrue(csv("outgoing_00001.csv").contains("0312345678"));
    }

    @Test
    public void exportWithoutStorageShowsItsError() throws Exception {
        Host host = PhoneSteps.start();
        NativeIf.addCallLogFromNative(0, call("", T, "0312345678", 2, 0));
        callLogTab(host);
        // Storage is unmounted after the tab is built, so only the export itself meets missing
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        // Without storage no confirmation appears. An error dialog titled No storage comes up, OK
        // returns to the tabs, and the history directory is not created.
        shadowOf(host.top()).clickMenuItem(1);
        host.pump();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No storage", shadowOf(error).getTitle().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump();
        assertTrue(host.top() instanceof DialTactsActivity);
        assertFalse(history().exists());
    }
}
