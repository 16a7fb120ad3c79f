/*
 * Helpers for Robolectric tests that start the app as a fresh install, confirm the first-run
 * dialog with a chosen line-key mode, tap tabs on the tab screen and lay out list views. A fake
 * contacts provider, registered under the contacts authority, serves contact and phone rows from
 * two static lists. Call install before add so the lists start empty and the provider is
 * registered for the test. add fills both lists, and query picks rows by the URI's first path
 * segment and copies the requested columns into a MatrixCursor.
 */
package com.solvario.a1mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.stubs.Host;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shared steps of the phone, contacts, call-log and one-touch tests. */
final class PhoneSteps {

    private PhoneSteps() {
    }

    /** A fresh install started in normal line-key mode: the tab screen with the engine started. */
    static Host start() throws Exception {
        return start(0);
    }

    /** A fresh install started with the first-run dialog's line-key mode at that position (1: light). */
    static Host start(int lineKeyMode) throws Exception {
        NativeIf.mActiveStatus = 0; // a new process: NativeIf's statics outlive the test before
        PreferencesManager.status_pref = null; // so are the preference files that it holds
        PreferencesManager.setting_pref = null;
        Host host = Host.start();
        // The first-run dialog is taken as the latest alert dialog, so nothing else may open a
        // dialog between start and this line.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup group = dialog.findViewById(R.id.ACTIVE_MODE);
        // lineKeyMode indexes the radio group's children; getChildAt returns null past the last
        // child, so an out-of-range position fails here with a NullPointerException.
        group.check(group.getChildAt(lineKeyMode).getId());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        return host;
    }

    /** The engine reports itself active (logged in). */
    static void engineActive(Host host) throws Exception {
        // The value 1 is the active state this helper reports; the pump after it lets the app
        // handle the change before the test checks the screen.
        NativeIf.setActiveFromNative(1);
        host.pump();
    }

    /** Taps the tab of that position (DefineTab_Normal order). */
    static void tab(Host host, int position) throws Exception {
        // mTabHost is static, so this acts on the tab screen of the latest start.
        DialTactsActivity.mTabHost.getTabWidget().getChildAt(position).performClick();
        host.pump();
    }


    /** Lays the list out as on screen, so that its rows are its children. */
    static void layout(ListView list) {
        // Pending main-thread work runs before measuring, so the list reflects its current
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        // ListView creates child views only for rows that fit, so a 480 by 10000 frame is tall
        // enough for the test's rows to exist as children.
        list.layout(0, 0, 480, 10000);
    }

    /** The device's contacts, as Android's contacts provider serves them to the app. */
    static class Contacts extends ContentProvider {
        /**
         * One map per contact, keyed by column name; static so that add and the provider instance
         * Robolectric creates share the same rows.
         */
        static final List<Map<String, Object>> PEOPLE = new ArrayList<>();
        /**
         * One row per number, each a copy of its contact's row with the phone and phone-lookup
         * columns added.
         */
        static final List<Map<String, Object>> PHONES = new ArrayList<>();

        /**
         * Clearing both lists also restarts ids at 1.
         */
        static void install() {
            PEOPLE.clear();
            PHONES.clear();
            Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        }

        /** Adds a contact with its numbers (number, type code) and returns its id. */
        static long add(String name, String phonetic, byte[] photo, Object... numbers) {
            // Ids follow insertion order: the first contact gets 1, the third gets 3.
            long id = PEOPLE.size() + 1;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(ContactsContract.Contacts._ID, id);
            row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            row.put("phonetic_name", phonetic);
            // PHOTO_ID is the contact's own id when there is a photo and 0 without one, so contact
            // 2 with a photo gets PHOTO_ID 2.
            row.put(ContactsContract.Contacts.PHOTO_ID, photo == null ? 0L : id);
            row.put(ContactsContract.Contacts.LOOKUP_KEY, "key" + id);
            row.put(ContactsContract.Contacts.Photo.PHOTO, photo);
            PEOPLE.add(row);
            // numbers alternates number and type code, so ("555-1234", 2, "555-9999", 3) gives two
            // phone rows; an odd count throws ArrayIndexOutOfBoundsException on the missing type.
            for (int i = 0; i < numbers.length; i += 2) {
                // Copying the contact row lets phone rows answer for contact columns such as the
                // name and photo too.
                Map<String, Object> phone = new LinkedHashMap<>(row);
                phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
                phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, numbers[i]);
                phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, numbers[i + 1]);
                phone.put(ContactsContract.CommonDataKinds.Phone.LABEL, null);
                phone.put(ContactsContract.PhoneLookup.NUMBER, numbers[i]);
                phone.put(ContactsContract.PhoneLookup.TYPE, numbers[i + 1]);
                phone.put(ContactsContract.PhoneLookup.LABEL, null);
                PHONES.add(phone);
            }
            return id;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The first path segment chooses the table: contacts, data or phone_lookup; any other
            // segment yields no rows.
            List<String> path = uri.getPathSegments();
            List<Map<String, Object>> rows = new ArrayList<>();
            if (path.get(0).equals("contacts")) {
                for (Map<String, Object> row : PEOPLE) {
                    String name = (String) row.get(ContactsContract.Contacts.DISPLAY_NAME);
                    // A contact matches for the bare contacts list, for a filter whose last
                    // segment is a case-insensitive substring of the name (contacts/filter/ann
                    // matches Joanna), or for a path naming its id (contacts/2).
                    if (path.size() == 1
                            || path.get(1).equals("filter") && name.toLowerCase().contains(uri.getLastPathSegment().toLowerCase())
                            || path.get(1).equals(String.valueOf(row.get(ContactsContract.Contacts._ID)))) {
                        rows.add(row);
                    }
                }
                // Only list and filter results are sorted, by String.compareTo on the sort key, so
                // uppercase letters sort before lowercase ones.
                if (path.size() == 1 || path.get(1).equals("filter")) {
                    rows.sort((a, b) -> sortKey(a).compareTo(sortKey(b)));
                }
            } else if (path.get(0).equals("data")) {
                for (Map<String, Object> row : PHONES) {
                    // Only a selection of exactly contact_id=<id>, with no spaces, matches;
                    // selection must not be null.
                    if (selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                            + row.get(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))) {
                        rows.add(row);
                    }
                }
            } else if (path.get(0).equals("phone_lookup")) {
                for (Map<String, Object> row : PHONES) {
                    // Both numbers keep only digits, +, * and #, so 03-1234 matches 031234.
                    if (((String) row.get(ContactsContract.PhoneLookup.NUMBER)).replaceAll("[^0-9+*#]", "")
                            .equals(path.get(1).replaceAll("[^0-9+*#]", ""))) {
                        rows.add(row);
                    }
                }
            }
            if (projection == null) {
                // With no projection, columns come from the first result row, or from the first
                // contact when nothing matched; with no contacts at all this throws
                // IndexOutOfBoundsException.
                projection = (rows.isEmpty() ? PEOPLE.get(0) : rows.get(0)).keySet().toArray(new String[0]);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Columns a row lacks come out as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        private static String sortKey(Map<String, Object> row) {
            String phonetic = (String) row.get("phonetic_name");
            // An empty or missing phonetic name falls back to the display name, so Bob with
            // phonetic "" sorts as Bob.
            return phonetic == null || phonetic.isEmpty() ? (String) row.get("display_name") : phonetic;
        }

        /**
         * Read-only here: getType, insert, delete and update change nothing and report nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
