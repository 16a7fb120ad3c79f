/*
 * Plays the engine's side of system menus: it builds a flat stream of numbered tags with
 * NUL-terminated values, hands it to NativeIf.showRequestSystemMenuFromNative, then checks the
 * screen the app builds and the calls it sends back. The helpers s, all, item and group assemble
 * the tag/value sequence, menu() encodes and delivers it, and lastMenuEvent() and engineCalls()
 * read the recorded engine calls. Menu, popup and receiver state is static, so fresh() resets it
 * before and after each test.
 */
package com.solvario.a1mobile;

import static com.solvario.a1mobile.FirstRunTest.engineCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvario.a1mobile.data.MessagePopUpData;
import com.solvario.a1mobile.data.PassWordPopUpData;
import com.solvario.a1mobile.data.SelectBoxData;
import com.solvario.a1mobile.define.DefineElement;
import com.solvario.a1mobile.display.MenuActivity;
import com.solvario.a1mobile.menu.MenuPopUp;
import com.solvario.a1mobile.menu.MenuXML;
import com.solvario.a1mobile.menu.TextInputMenu;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.stubs.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** System menus the engine sends as tag streams (showRequestSystemMenuFromNative) and their events. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Menu and popup state is static: each test starts, and leaves, as a fresh process would. */
    @Before
    @After
    public void freshProcess() {
        // Running in both @Before and @After means a failing test cannot leave its state for the
        // next one.
        fresh();
    }

    static void fresh() {
        MenuXML.fnishMenuDisp(false);
        MenuActivity.OntouchErrFlg = false;
        MenuActivity.mErrDialogFlg = false;
        MenuPopUp.mDlg = null;
        PassWordPopUpData.mPopUp = false;
        MessagePopUpData.mPopUp = false;
        // Receiver keeps a static context and native service; nulling both keeps a previous test's
        // Host out of reach.
        Receiver.mContext = null;
        Receiver.setNativeService(null);
        // One test switches touch mode on, so it is reset here.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    }

    /** The tab screen after a fresh install's first run (Normal mode), the engine started. */
    /** Plays the engine: tag, value, tag, value...; each value UTF-8 plus the byte the parser drops. */
    static void menu(Host host, Object... tagValue) throws Exception {
        // Values pair with the tag before them; an odd trailing element is ignored.
        int n = tagValue.length / 2;
        int[] tags = new int[n];
        int[] lens = new int[n];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < n; i++) {
            // Each pair must be an Integer then a String, or the casts throw.
            tags[i] = (Integer) tagValue[2 * i];
            // Lengths count bytes, not characters, plus one for the 0 written after each value:
            // "menu/fwd" is 8 bytes, so its length is 9.
            byte[] value = ((String) tagValue[2 * i + 1]).getBytes(StandardCharsets.UTF_8);
            out.write(value);
            out.write(0);
            lens[i] = value.length + 1;
        }
        NativeIf.showRequestSystemMenuFromNative(n, tags, lens, out.toByteArray());
        // The pump lets the app build and show the menu before the caller checks it.
        host.pump();
    }

    static Object[] s(Object... tagValue) {
        return tagValue;
    }

    static Object[] all(Object[]... parts) {
        // Flattens one level only: each part's elements are copied in order into one array.
        return Arrays.stream(parts).flatMap(Arrays::stream).toArray();
    }

    /** A MenuItem; with a uri, one click EventInfo (type 1) for it; more: further tags inside. */
    static Object[] item(String type, String name, String id, String uri, Object... more) {
        // With no uri the item carries no event tags at all.
        Object[] event = uri == null ? s() : s(25, "", 26, "1", 27, uri, 28, "0", 44, "");
        // Order matters to the parser: the item's opening tags, then the extra tags, then its
        // event, then the closing tag 42.
        return all(s(10, "", 11, type, 12, name, 13, id), more, event, s(42, ""));
    }

    /** A list-box GroupBox (type 2, shown) around items. */
    static Object[] group(String id, Object[]... items) {
        // The group's opening tags, then every item in order, then the closing tag 41.
        return all(s(4, "", 5, id, 6, "2", 7, "1"), all(items), s(41, ""));
    }

    /** The body of the last NotifyEvent the engine was sent, without the XML declaration. */
    static String lastMenuEvent() {
        // Calls are recorded as name(args), as the onClickButtonFromJava strings in the back-key
        // test show.
        List<String> calls = engineCalls("notifyMenuEvent");
        if (calls.isEmpty()) {
            return "";
        }
        String last = calls.get(calls.size() - 1);
        // Takes from <NotifyEvent> up to the last character, which is dropped because it is the
        // call's closing parenthesis; a call without <NotifyEvent> would make substring throw.
        return last.substring(last.indexOf("<NotifyEvent>"), last.length() - 1);
    }

    static ListView lcdList(Host host) {
        // The rows live in the ListView inside the pull-to-refresh view.
        return ((PullToRefreshListView) host.top().findViewById(R.id.lcd_menu)).getRefreshableView();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void key(Host host, boolean longPress) throws Exception {
        // The down event is at time 0.
        KeyEvent down = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
        host.top().dispatchKeyEvent(down);
        if (longPress) {
            // A long press adds a repeat of the down event at 500 with repeat count 1 and the
            // long-press flag.
            host.top().dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, 500, 1, KeyEvent.FLAG_LONG_PRESS));
        }
        // The up event at 600 completes either press.
        host.top().dispatchKeyEvent(new KeyEvent(0, 600, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        host.pump();
    }

    @Test
    public void listMenuShowsItsRowsAndATapSendsTheRowsEvent() throws Exception {
        Host host = PhoneSteps.start();
        // The first group holds Forward, a type-18 item and an item with an empty type; the second
        // holds a type-2 row.
        menu(host, all(s(1, "1", 2, ""),
                group("1", item("3", "Forward", "m1", "menu/fwd"), item("18", "", "", null, 19, "3"), item("", "", "", null)),
                group("2", item("2", "Locked", "", null)),
                s(40, "")));

        assertTrue(host.top() instanceof MenuActivity);
        ListView list = lcdList(host);
        // Child 0 is the list's pull header, so the first row is child 1.
        assertEquals("Forward", text(list.getChildAt(1), R.id.lcd_list_text));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.lcd_list_button).getVisibility());
        // Locked sits at child 2, so the first group's type-18 and empty-type items add no rows.
        assertEquals("Locked", text(list.getChildAt(2), R.id.lcd_list_text));
        // A type-2 row is shown but not enabled.
        assertFalse("grey row", list.getAdapter().isEnabled(2));

        // The marker is found by the item id "m1" given in item().
        NativeIf.setMenuMarkerFromNative(1, "m1", 2);
        host.pump();
        TextView marker = list.getChildAt(1).findViewById(R.id.lcd_list_pict);
        assertEquals(View.VISIBLE, marker.getVisibility());
        assertEquals(String.valueOf((char) new DefineElement().ICON_TYPE[57]), marker.getText().toString());

        // The row's click sends the event made from its uri.
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.pump();
        assertEquals("<NotifyEvent><EventType>1</EventType><NotifyURI>menu/fwd</NotifyURI></NotifyEvent>",
                lastMenuEvent());
    }

    @Test
    public void pullingAVariableMenuSendsItsPullEvent() throws Exception {
        Host host = PhoneSteps.start();
        // The type-21 item carries two events, 6 and 7, each with its own uri, and no row of its
        // own.
        menu(host, all(s(1, "6", 2, ""), group("1", item("3", "Forward", "m1", "menu/fwd")),
                s(10, "", 11, "21", 25, "", 26, "6", 27, "menu/prev", 28, "0", 44, "",
                        25, "", 26, "7", 27, "menu/next", 28, "0", 44, "", 42, ""),
                s(40, "")));
        PullToRefreshListView pull = host.top().findViewById(R.id.lcd_menu);
        // With both pull events present the list can be pulled from either end.
        assertEquals(PullToRefreshBase.Mode.BOTH, pull.getMode());
        // The adapter count less two is the one Forward row, so the type-21 item adds no row.
        assertEquals("the event item is no row", 1, pull.getRefreshableView().getAdapter().getCount() - 2);

        // A downward drag in 40-pixel steps pulls from the top, which sends event 6 with
        // menu/prev.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 400; y += 40) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 100, 400, 0));
        host.pump();
        assertEquals("<NotifyEvent><EventType>6</EventType><NotifyURI>menu/prev</NotifyURI></NotifyEvent>",
                lastMenuEvent());
    }

    @Test
    public void backSends59AndLongBack60() throws Exception {
        Host host = PhoneSteps.start();
        menu(host, all(s(1, "1", 2, ""), group("1", item("3", "Forward", "m1", "menu/fwd")), s(40, "")));
        // A short back press sends button 59.
        key(host, false);
        assertEquals(Arrays.asList("onClickButtonFromJava(59, , , , )"), engineCalls("onClickButtonFromJava"));
        key(host, true);
        // The long press adds a single 60 after the earlier 59.
        assertEquals(Arrays.asList("onClickButtonFromJava(59, , , , )", "onClickButtonFromJava(60, , , , )"),
                engineCalls("onClickButtonFromJava"));
    }

    @Test
    public void backOpensTheCancelButtonsPopupInstead() throws Exception {
        Host host = PhoneSteps.start();
        // The popup p1 is defined between tags 8 and 47: a type-1 title and two type-17 buttons;
        // the last type-17 item links to p1 through tags 38 and 39.
        menu(host, all(s(1, "4", 2, ""),
                s(8, "", 9, "p1"), item("1", "Discard input?", "", null), item("17", "No", "", null),
                item("17", "Yes", "", "menu/discard"), s(47, ""),
                item("17", "キャンセル", "", null, 38, "1", 39, "p1", 28, "0"),
                s(40, "")));
        key(host, false);
        // The back press reaches the engine as no button call; it opens the linked popup instead.
        assertTrue(engineCalls("onClickButtonFromJava").isEmpty());
        AlertDialog popup = MenuPopUp.mDlg;
        assertEquals("Discard input?", shadowOf(popup).getTitle().toString());
        // The positive button is Yes, the button with a uri, so its event is sent.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        assertEquals("<NotifyEvent><EventType>1</EventType><NotifyURI>menu/discard</NotifyURI></NotifyEvent>",
                lastMenuEvent());
    }

    /** SelectNum names the row to show first: the list's rows sit below its pull header, the info list's do not. */
    @Test
    public void selectNumBringsItsRowToTheTop() throws Exception {
        Host host = PhoneSteps.start();
        // This test needs touch mode on; fresh() turns it off again.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        for (String type : new String[] {"1", "7"}) {
            List<Object[]> parts = new ArrayList<>();
            // Tag 3 carries the number of the row to bring to the top, here 10.
            parts.add(s(1, type, 2, "", 3, "10"));
            for (int g = 1; g <= 30; g++) {
                // List menus get type-3 rows, info menus type-2 rows.
                parts.add(group("" + g, item(type.equals("1") ? "3" : "2", "Row " + g, "m" + g, null)));
            }
            parts.add(s(40, ""));
            menu(host, all(parts.toArray(new Object[0][])));
            ListView list = type.equals("1") ? lcdList(host) : host.top().findViewById(R.id.info_menu);
            // Child 0 being Row 10 means the list scrolled so that row is first; for the list that
            // also puts its pull header out of view.
            assertEquals("display type " + type, "Row 10", text(list.getChildAt(0), R.id.lcd_list_text));
        }
    }

    @Test
    public void textInputMenuSendsTheEnteredValues() throws Exception {
        Host host = PhoneSteps.start();
        // A type-4 input menu: a label, a 4-digit code, a day, a time, a group with a phone number
        // and a select box, then a Save item whose tags 29 to 45 list the values to send.
        menu(host, all(s(1, "4", 2, ""),
                item("2", "Transfer", "", null),
                item("8", "", "code", null, 17, "4"),
                item("11", "", "day", null, 16, "25/03/07"),
                item("12", "", "time", null, 16, "9:5"),
                s(4, "", 5, "g1", 6, "1", 7, "1"),
                item("6", "", "tel", null, 16, "100"),
                item("15", "", "label", null, 20, "", 21, "16", 22, "Home", 43, "",
                        20, "", 21, "16", 22, "Office", 24, "1", 43, ""),
                s(41, ""),
                s(10, "", 11, "17", 12, "Save", 25, "", 26, "1", 27, "menu/save", 28, "0",
                        29, "", 30, "fwd", 33, "", 34, "tel", 36, "tel", 46, "", 33, "", 34, "code", 36, "code", 46, "",
                        31, "", 32, "when", 33, "", 34, "day", 36, "day", 46, "", 33, "", 34, "at", 36, "time", 46, "",
                        33, "", 34, "mode", 35, "2", 46, "", 48, "",
                        33, "", 34, "label", 36, "label", 46, "", 45, "", 44, "", 42, ""),
                s(40, "")));

        LinearLayout area = host.top().findViewById(R.id.input_disp_area);
        assertEquals("Transfer", ((TextView) area.getChildAt(0)).getText().toString());
        EditText code = (EditText) TextInputMenu.getInput().get("code");
        code.setText("123456");
        // Tag 17 with value 4 caps the code at 4 characters.
        assertEquals("max length", "1234", code.getText().toString());
        code.setText("4a2");
        // A value with a letter is refused whole, leaving the field empty.
        assertEquals("digits only", "", code.getText().toString());
        // "42" is padded to "0042" when it is sent.
        code.setText("42");
        Button day = (Button) TextInputMenu.getInput().get("day");
        assertEquals("25/03/07", day.getText().toString());
        // The time "9:5" is shown zero-padded as "09:05".
        assertEquals("09:05", ((Button) TextInputMenu.getInput().get("time")).getText().toString());
        day.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so month index 0 is sent as 01, with the year's last
        // two digits.
        picker.updateDate(2026, 0, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        Button label = (Button) TextInputMenu.getInput().get("label");
        // Tag 24 on the second option makes Office the first choice shown.
        assertEquals("Office", label.getText().toString());
        label.performClick();
        ListView choices = ((SelectBoxData) label.getTag()).mListView;
        host.pump();
        // Picking the first entry changes the label to Home, which is what is sent.
        choices.performItemClick(choices.getChildAt(0), 0, 0);

        host.top().findViewById(R.id.input_btn_1).performClick();
        host.pump();
        // Params outside the named group go first, in order, with the ParamGroup name fwd; the
        // group named when follows with its params, including mode's fixed value 2 from tag 35.
        assertEquals("<NotifyEvent><EventType>1</EventType><NotifyURI>menu/save</NotifyURI><ParamList>"
                + "<ParamGroup>fwd</ParamGroup>"
                + "<NotifyParam><NotifyParamName>tel</NotifyParamName><NotifyParamValue>100</NotifyParamValue></NotifyParam>"
                + "<NotifyParam><NotifyParamName>code</NotifyParamName><NotifyParamValue>0042</NotifyParamValue></NotifyParam>"
                + "<NotifyParam><NotifyParamName>label</NotifyParamName><NotifyParamValue>Home</NotifyParamValue></NotifyParam>"
                + "<NotifyParamGroup><GroupParamName>when</GroupParamName>"
                + "<NotifyParam><NotifyParamName>day</NotifyParamName><NotifyParamValue>26/01/31</NotifyParamValue></NotifyParam>"
                + "<NotifyParam><NotifyParamName>at</NotifyParamName><NotifyParamValue>09:05</NotifyParamValue></NotifyParam>"
                + "<NotifyParam><NotifyParamName>mode</NotifyParamName><NotifyParamValue>2</NotifyParamValue></NotifyParam>"
                + "</NotifyParamGroup></ParamList></NotifyEvent>", lastMenuEvent());
    }

    @Test
    public void addressGroupsAddAndRemoveRows() throws Exception {
        Host host = PhoneSteps.start();
        // Group g1 is shown and g2 hidden, each with a phone field and a type-18 add/remove
        // button; Save sends only tel2.
        menu(host, all(s(1, "4", 2, ""),
                s(4, "", 5, "g1", 6, "1", 7, "1"), item("6", "", "tel1", null, 16, "100"),
                item("18", "", "", null, 19, "1", 38, "3", 28, "0"), s(41, ""),
                s(4, "", 5, "g2", 6, "1", 7, "0"), item("6", "", "tel2", null),
                item("18", "", "", null, 19, "2", 38, "4", 28, "0"), s(41, ""),
                item("17", "Save", "", null, 25, "", 26, "1", 27, "menu/save", 28, "0",
                        29, "", 33, "", 34, "tel2", 36, "tel2", 46, "", 45, "", 44, ""),
                s(40, "")));
        // The first child of the input area holds one view per shown group, so the hidden g2 is
        // not counted.
        LinearLayout rows = (LinearLayout) ((LinearLayout) host.top().findViewById(R.id.input_disp_area)).getChildAt(0);
        assertEquals(1, rows.getChildCount());

        // The first group's button adds the hidden group's row.
        rows.getChildAt(0).findViewById(R.id.pm_btn).performClick();
        host.pump();
        assertEquals(2, rows.getChildCount());
        ((EditText) TextInputMenu.getInput().get("tel2")).setText("200");
        host.top().findViewById(R.id.input_btn_1).performClick();
        // With the row shown, tel2's typed value is sent.
        assertTrue(lastMenuEvent().contains("<NotifyParamName>tel2</NotifyParamName><NotifyParamValue>200</NotifyParamValue>"));

        // The second row's button removes it again.
        rows.getChildAt(1).findViewById(R.id.pm_btn).performClick();
        assertEquals(1, rows.getChildCount());
        host.top().findViewById(R.id.input_btn_1).performClick();
        // With the row removed tel2 is still sent, but with no value element.
        assertTrue(lastMenuEvent().contains("<NotifyParam><NotifyParamName>tel2</NotifyParamName></NotifyParam>"));
    }

    @Test
    public void aButtonsGroupShowsOnlyItsButtons() throws Exception {
        Host host = PhoneSteps.start();
        // Group type 4 holds only the two type-17 buttons.
        menu(host, all(s(1, "4", 2, ""), s(4, "", 5, "b1", 6, "4", 7, "1"),
                item("17", "One", "", "menu/one"), item("17", "Two", "", "menu/two"), s(41, ""), s(40, "")));
        Button two = host.top().findViewById(R.id.buttons_2);
        assertEquals(View.VISIBLE, two.getVisibility());
        assertEquals("Two", two.getText().toString());
        // Unused button slots are hidden with GONE, so they take no space.
        assertEquals(View.GONE, host.top().findViewById(R.id.buttons_3).getVisibility());
        // The button sends its item's event.
        two.performClick();
        assertEquals("<NotifyEvent><EventType>1</EventType><NotifyURI>menu/two</NotifyURI></NotifyEvent>",
                lastMenuEvent());
    }

    @Test
    public void messageMenuShowsItsLinesAndItsButtonSendsTheEvent() throws Exception {
        Host host = PhoneSteps.start();
        // The type-2 items become the message lines; the type-17 item becomes the message button.
        menu(host, all(s(1, "5", 2, ""), item("2", "Line one", "", null), item("2", "Line two", "", null),
                item("17", "Close", "", "menu/close"), s(40, "")));
        ListView lines = host.top().findViewById(R.id.messeage_menu_lcd);
        // The button item is not counted among the lines.
        assertEquals(2, lines.getCount());
        assertEquals("Line two", ((TextView) lines.getChildAt(1)).getText().toString());
        Button button = host.top().findViewById(R.id.button_message);
        assertEquals("Close", button.getText().toString());
        button.performClick();
        assertEquals("<NotifyEvent><EventType>1</EventType><NotifyURI>menu/close</NotifyURI></NotifyEvent>",
                lastMenuEvent());
    }

    @Test
    public void infoMenuShowsItsRowsAndALongPressSendsItsEvent() throws Exception {
        Host host = PhoneSteps.start();
        // The type-21 item carries the event for the info list; it adds no row, so the count is 2.
        menu(host, all(s(1, "7", 2, ""), group("1", item("2", "Ext 201", "", null)),
                group("2", item("2", "Ext 202", "", null)),
                s(10, "", 11, "21", 25, "", 26, "1", 27, "menu/info", 28, "1", 44, "", 42, ""), s(40, "")));
        ListView info = host.top().findViewById(R.id.info_menu);
        assertEquals(2, info.getCount());
        assertEquals("Ext 202", text(info.getChildAt(1), R.id.lcd_list_text));
        // The event fires on a long press of the layout, not of a row.
        host.top().findViewById(R.id.info_menu_layout).performLongClick();
        assertEquals("<NotifyEvent><EventType>1</EventType><NotifyURI>menu/info</NotifyURI></NotifyEvent>",
                lastMenuEvent());
    }

    @Test
    public void anItemsPopupShowsAndQuitClosesTheMenu() throws Exception {
        Host host = PhoneSteps.start();
        // Popup p1 has a type-1 title, two type-2 body lines and two buttons; the Delete row links
        // to it through tags 38 and 39.
        menu(host, all(s(1, "1", 2, ""),
                s(8, "", 9, "p1"), item("1", "Delete?", "", null), item("2", "Entry 3", "", null),
                item("2", "goes.", "", null), item("17", "No", "", null), item("17", "Yes", "", "menu/del"), s(47, ""),
                group("1", item("3", "Delete", "m1", null, 38, "1", 39, "p1", 28, "0")),
                s(40, "")));
        ListView list = lcdList(host);
        // Tapping the linked row opens the popup instead of sending an event.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AlertDialog popup = MenuPopUp.mDlg;
        assertEquals("Delete?", shadowOf(popup).getTitle().toString());
        // The body lines are joined with a newline.
        assertEquals("Entry 3\ngoes.", text(popup.getWindow().getDecorView(), R.id.msg));
        // The first button, No, is the negative one; Yes, with the uri, is positive.
        assertEquals("No", popup.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
        // The positive button closes the popup and sends its event.
        assertFalse(popup.isShowing());
        assertEquals("<NotifyEvent><EventType>1</EventType><NotifyURI>menu/del</NotifyURI></NotifyEvent>",
                lastMenuEvent());

        // The quit call closes the menu screen and returns to the dial screen.
        NativeIf.quitRequestSystemMenuFromNative();
        host.pump();
        assertTrue(host.top() instanceof DialTactsActivity);
        assertTrue(host.find(MenuActivity.class) == null);
    }

    @Test
    public void oneTouchMenuGoesToTheEngineAndTheErrorShowsWithTheNextMenu() throws Exception {
        Host host = PhoneSteps.start();
        // Display type 2 with no items sends button 108 to the engine and opens no menu screen.
        menu(host, s(1, "2", 2, "", 40, ""));
        assertEquals(Arrays.asList("onClickButtonFromJava(108, , , , )"), engineCalls("onClickButtonFromJava"));
        assertTrue(host.top() instanceof DialTactsActivity);

        // The error is not shown at once but with the next menu.
        menu(host, all(s(1, "1", 2, ""), group("1", item("3", "Forward", "m1", "menu/fwd")), s(40, "")));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(host.top() instanceof MenuActivity);
        assertTrue(error.isShowing());
        // The message is the app's function error string.
        assertEquals(host.top().getString(R.string.function_err_msg), shadowOf(error).getMessage().toString());
    }

    @Test
    public void aOneTouchRowShowsTheErrorInsteadOfItsEvent() throws Exception {
        Host host = PhoneSteps.start();
        // A row with this name is handled by the app itself rather than sent to the engine.
        menu(host, all(s(1, "1", 2, ""), group("1", item("3", "ワンタッチ登録", "m1", "menu/otk")), s(40, "")));
        ListView list = lcdList(host);
        list.performItemClick(list.getChildAt(1), 1, 1);
        host.pump();
        // No menu event is sent; the same function error dialog is shown instead.
        assertTrue(engineCalls("notifyMenuEvent").isEmpty());
        assertEquals(host.top().getString(R.string.function_err_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
