/*
 * Checks the contacts tab and the contact detail screen against contacts installed before each
 * test: list grouping and order, search, the add menu, the detail's name, reading, photo and
 * numbers, the edit menu, and dialing through the engine. Rows are read from laid-out list
 * children, where a visible title view marks a group header. Click positions, such as 3 for the
 * contact with a photo, follow from the row order asserted in the first test.
 */
package com.solvario.a1mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.solvario.a1mobile.define.DefineTab_Normal;
import com.solvario.a1mobile.display.ContactDetailActivity;
import com.solvario.a1mobile.stubs.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The contacts tab and the contact detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @Before
    public void contacts() throws Exception {
        // Encodes a 7 by 5 PNG so the detail test can recognise the contact's photo by its width.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        PhoneSteps.Contacts.install();
        // Three contacts: one with a kana reading; one with a Latin reading, a photo and two
        // numbers; and one whose name starts with a digit.
        PhoneSteps.Contacts.add("Suzuki", "すずき", null, "03-1111-2222", 2);
        PhoneSteps.Contacts.add("Aoki", "Aoki Taro", png.toByteArray(), "0312345678", 1, "090-1111-2222", 2);
        PhoneSteps.Contacts.add("123 Shop", null, null, "0445556666", 3);
    }

    /** The rows as shown: "[header]" or the name. */
    private static List<String> rows(ListView list) {
        PhoneSteps.layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.contact_list_text_title);
            TextView name = list.getChildAt(i).findViewById(R.id.contact_list_text_contactname);
            // A row whose title is visible is a header and is reported as "[title]" in place of a
            // name.
            rows.add(title.getVisibility() == View.VISIBLE ? "[" + title.getText() + "]" : name.getText().toString());
        }
        return rows;
    }

    private static ListView contactsTab(Host host) throws Exception {
        PhoneSteps.tab(host, DefineTab_Normal.CONTACTS);
        host.settle();
        return host.top().findViewById(android.R.id.list);
    }

    @Test
    public void contactsTabListsGroupsSearchesAndAdds() throws Exception {
        Host host = PhoneSteps.start();
        ListView list = contactsTab(host);
        // Each header precedes its members. Digit-led names come first under Number, then A from
        // the Latin reading, then さ from the reading すずき rather than from the Latin name.
        assertEquals(List.of("[Number]", "123 Shop", "[A]", "Aoki", "[さ]", "Suzuki"), rows(list));

        ((SearchView) host.top().findViewById(R.id.contact_list_search)).setQuery("suz", false);
        host.settle();
        assertEquals(List.of("Suzuki"), rows(list));
        // Back first clears the search and stays on the tabs, restoring all six rows.
        host.back();
        assertEquals("back clears the search", 6, rows(list).size());
        assertTrue(host.top() instanceof DialTactsActivity);

        // Menu.FIRST on the tab requests the system contact insert screen, which Host collects in
        // outside.
        shadowOf(host.top()).clickMenuItem(Menu.FIRST);
        host.pump();
        Intent add = host.outside.get(0);
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, add.getData());
    }

    @Test
    public void contactDetailShowsTheContactEditsAndDials() throws Exception {
        Host host = PhoneSteps.start();
        PhoneSteps.engineActive(host);
        ListView list = contactsTab(host);
        // Position 3 is the photo contact: [Number], the digit-led name, [A], then it.
        rows(list);
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        host.pump();

        Activity detail = host.top();
        assertTrue(detail instanceof ContactDetailActivity);
        assertEquals("Aoki", ((TextView) detail.findViewById(R.id.contact_item_contactname)).getText().toString());
        // The reading is shown as the phonetic name.
        assertEquals("Aoki Taro", ((TextView) detail.findViewById(R.id.contact_item_phoneticname)).getText().toString());
        ImageView photo = detail.findViewById(R.id.contact_item_photo_image);
        // A width of 7 shows the photo is the PNG from setup.
        assertEquals(7, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        ListView numbers = detail.findViewById(android.R.id.list);
        PhoneSteps.layout(numbers);
        assertEquals(2, numbers.getChildCount());
        // The second number shows label 2 as Mobile, and the number is hyphenated.
        assertEquals("Mobile", ((TextView) numbers.getChildAt(1).findViewById(R.id.contact_item_label)).getText().toString());
        assertEquals("090-1111-2222", ((TextView) numbers.getChildAt(1).findViewById(R.id.contact_item_number)).getText().toString());

        // Menu.FIRST on the detail edits this contact; the URI ends with its id, 2.
        shadowOf(detail).clickMenuItem(Menu.FIRST);
        host.pump();
        assertEquals(Intent.ACTION_EDIT, host.outside.get(0).getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/2", host.outside.get(0).getData().toString());

        // Tapping a number returns to the dial tab. It hands the engine the digits without hyphens
        // and the name, then the label with an empty line key, unlike call-log redial.
        numbers.performItemClick(numbers.getChildAt(1), 1, numbers.getItemIdAtPosition(1));
        host.pump();
        assertTrue(host.top() instanceof DialTactsActivity);
        assertEquals("tab_dial", DialTactsActivity.mTabHost.getCurrentTabTag());
        assertTrue(FirstRunTest.engineWasTold("notifyEditDialFromJava(09011112222, Aoki)"));
        assertTrue(FirstRunTest.engineWasTold("onClickButtonFromJava(58, , Mobile, , )"));
    }

    @Test
    public void groupsFollowTheReadingAndOthersComeLast() throws Exception {
        // Replaces the setup contacts with ones chosen to probe grouping. Start comes after, so
        // the list sees only these.
        PhoneSteps.Contacts.install();
        PhoneSteps.Contacts.add("Ito", "がっこう", null, "1", 1);
        PhoneSteps.Contacts.add("Kato", "かとう", null, "2", 1);
        PhoneSteps.Contacts.add("#Desk", null, null, "3", 1);
        PhoneSteps.Contacts.add("ｂｅｎ", null, null, "4", 1);
        PhoneSteps.Contacts.add("Null", "", null, "5", 1);
        Host host = PhoneSteps.start();
        // The reading decides the group, so がっこう joins か with かとう, sorting after it. An empty
        // reading falls back to the name (N), full-width letters group as B, and # lands in Other
        // at the end.
        assertEquals(List.of("[N]", "Null", "[か]", "Kato", "Ito", "[B]", "ｂｅｎ", "[Other]", "#Desk"),
                rows(contactsTab(host)));
    }

    @Test
    public void numberTapWithTheEngineInactiveOnlyWarns() throws Exception {
        Host host = PhoneSteps.start();
        ListView list = contactsTab(host);
        rows(list);
        // Position 5 is the kana-reading contact, the last row after its header.
        list.performItemClick(list.getChildAt(5), 5, list.getItemIdAtPosition(5));
        host.pump();
        ListView numbers = host.top().findViewById(android.R.id.list);
        PhoneSteps.layout(numbers);

        // Without engineActive, the tap only shows a warning dialog. The detail stays on top and
        // the engine is not asked to dial.
        numbers.performItemClick(numbers.getChildAt(0), 0, numbers.getItemIdAtPosition(0));
        host.pump();
        assertTrue(host.top() instanceof ContactDetailActivity);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(FirstRunTest.engineWasTold("notifyEditDialFromJava"));
    }
}
