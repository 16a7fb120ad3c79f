package com.solvario.a1mobile;

import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TabWidget;

import com.solvario.a1mobile.stubs.Host;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the settings and maintenance tests share: the start, taps on preference rows and dialogs. */
final class SettingsSteps {

    private SettingsSteps() {
    }

    /** A fresh install in normal line-key mode, on the settings tab. */
    static Host settingsTab() throws Exception {
        Host host = PhoneSteps.start();
        tapLastTab(host);
        return host;
    }

    /** Taps the settings tab, the last one. */
    static void tapLastTab(Host host) throws Exception {
        TabWidget tabs = DialTactsActivity.mTabHost.getTabWidget();
        tabs.getChildAt(tabs.getTabCount() - 1).performClick();
        host.pump();
    }

    /** Taps the row of the tab screen's settings list at that position. */
    static void tapSettingsRow(Host host, int position) throws Exception {
        ListView list = host.top().findViewById(R.id.tab_setting);
        list.performItemClick(null, position, position);
        host.pump();
    }

    /** The list of the preference fragment that fills the top activity. */
    static ListView preferenceList(Host host) {
        ListView list = host.top().getFragmentManager().findFragmentById(android.R.id.content).getView()
                .findViewById(android.R.id.list);
        assertNotNull("preference list", list);
        return list;
    }

    private static int position(Host host, String key) {
        ListView list = preferenceList(host);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return i;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Taps the preference row with that key on the top activity's preference list. */
    static void tap(Host host, String key) throws Exception {
        int position = position(host, key);
        preferenceList(host).performItemClick(null, position, position);
        host.pump();
    }

    static Preference pref(Host host, String key) {
        return (Preference) preferenceList(host).getItemAtPosition(position(host, key));
    }

    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("dialog", dialog);
        return dialog;
    }

    /** Picks the item at that position in the list dialog shown last. */
    static void choose(Host host, int position) throws Exception {
        ListView list = dialog().getListView();
        list.performItemClick(list.getChildAt(position), position, position);
        host.pump();
    }

    static void press(Host host, int button) throws Exception {
        dialog().getButton(button).performClick();
        host.pump();
    }

}
