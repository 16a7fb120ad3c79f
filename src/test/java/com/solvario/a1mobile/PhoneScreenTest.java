/*
 * Exercises the tab screen and the call screens end to end under Robolectric. The tests play the
 * engine's side through NativeIf's FromNative entry points and check what the app sends back.
 * Engine calls are cleared with ShadowLog.clear() before an action and then read with engineCalls,
 * so each assertion sees only the calls that action made. LCD lines are checked by drawing the
 * view into a recording canvas, key lamps by the drawable resource they were built from, and
 * timers and blinking by idling the main looper. Static state held by screens, services and
 * ShadowNativeIf is wiped before and after every test.
 */
package com.solvario.a1mobile;

import static com.solvario.a1mobile.FirstRunTest.engineCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvario.a1mobile.display.CallActivity;
import com.solvario.a1mobile.display.CallLogDetailActivity;
import com.solvario.a1mobile.display.DTMFActivity;
import com.solvario.a1mobile.display.DialFragment;
import com.solvario.a1mobile.display.IncomingActivity;
import com.solvario.a1mobile.display.LCDView;
import com.solvario.a1mobile.display.OneTouchDialActivity;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.NativeInterfaceService;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.stubs.Host;
import com.solvario.a1mobile.stubs.ShadowNativeIf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The tab screen, the LCD and keys the engine drives, and the incoming, call and DTMF screens. */
@RunWith(RobolectricTestRunner.class)
public class PhoneScreenTest {

    /**
     * Index i holds the view for LCD line i+1; the helpers take one-based line numbers.
     */
    private static final int[] LCD = {R.id.lcd_1, R.id.lcd_2, R.id.lcd_3, R.id.lcd_4, R.id.lcd_5, R.id.lcd_6};

    /** A first run in normal mode up to the dial tab, the engine reporting its idle display. */
    static Host phone() throws Exception {
        Host host = PhoneSteps.start();
        NativeIf.setDisplayFromNative(0);
        return host;
    }

    /** An LCD line as it is drawn: its characters, each one's typeface and colour, the boxes behind. */
    static class Drawn extends Canvas {
        /**
         * Each drawText call appends its string here and adds one entry each to faces and colours,
         * so list indexes follow the draw calls.
         */
        final StringBuilder text = new StringBuilder();
        final List<Typeface> faces = new ArrayList<>();
        final List<Integer> colours = new ArrayList<>();
        /**
         * Holds the colour of each filled rectangle. The tests read a non-empty list as an
         * inverted background.
         */
        final List<Integer> boxes = new ArrayList<>();

        Drawn(Activity activity, int line) {
            // The bitmap only gives the canvas a surface. Text and rectangles are captured by the
            // overrides below and are not read back from pixels.
            super(Bitmap.createBitmap(320, 40, Bitmap.Config.ARGB_8888));
            // Draws the view for the one-based line straight into this canvas, so the lists are
            // complete when the constructor returns.
            activity.findViewById(LCD[line - 1]).draw(this);
        }

        @Override
        public void drawText(String chars, float x, float y, Paint paint) {
            text.append(chars);
            faces.add(paint.getTypeface());
            colours.add(paint.getColor());
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            boxes.add(paint.getColor());
        }
    }

    static String lcd(Activity activity, int line) {
        // Trailing spaces are stripped because engine lines are padded to 34 columns, so a blank
        // line gives an empty string.
        return new Drawn(activity, line).text.toString().stripTrailing();
    }

    /** A line as the engine sends it: 34 columns. */
    static void engineText(int line, String text) {
        // The line number becomes the engine's zero-based index, and the text is written from
        // column 0 over all 34 columns. For example, TWO is sent as TWO followed by 31 spaces.
        NativeIf.setTextFromNative(line - 1, 0, 34, String.format("%-34s", text));
    }

    /** The drawable resource a key shows. */
    static int shown(Activity activity, int id) {
        // Robolectric's shadow keeps the resource id a drawable was created from, which tells
        // which lamp state is shown.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** A finger put down on the middle of a view and lifted dx, dy pixels away. */
    static void flick(Host host, int id, int dx, int dy) throws Exception {
        Activity activity = host.top();
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, since the activity dispatches the events in
        // window space.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up come 100 ms apart with no moves in between. The tests use large dx or dy for
        // flicks and 0,0 for a tap.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        host.pump();
    }

    static void tab(Host host, int index) throws Exception {
        // Clicks the tab's own view through the static TabHost rather than setting the current tab
        // directly.
        DialTactsActivity.mTabHost.getTabWidget().getChildTabViewAt(index).performClick();
        host.pump();
    }

    static void tick(long millis) {
        // Runs main-looper work due within the given time, which is how the blink and call-timer
        // callbacks advance here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void call(Host host, int status, int display) throws Exception {
        // The stub's status is set before the notification so that any status the app reads back
        // matches it.
        ShadowNativeIf.callStatus = status;
        NativeIf.setCallStatusFromNative(status);
        // A negative display skips the display report, as the call-end steps do.
        if (display >= 0) {
            NativeIf.setDisplayFromNative(display);
        }
        host.pump();
    }

    /** Each test is a fresh install in a fresh process: statics that an earlier test set go. */
    @Before
    @After
    public void freshProcess() {
        // Running after each test as well leaves none of these statics set for whatever runs next
        // in the same JVM.
        ShadowNativeIf.reset();
        PreferencesManager.status_pref = null;
        PreferencesManager.setting_pref = null;
        NativeInterfaceService.setting_ctxt = null;
        NativeInterfaceService.mReceiver = null;
        Receiver.mContext = null;
        Receiver.setNativeService(null);
        DialTactsActivity.mSettingFragmentback = false;
        DialFragment.mImpossibleToUse = false;
        NativeIf.mActiveStatus = 0;
        DialTactsActivity.setLabel("");
        DialTactsActivity.setKey("");
    }

    @Test
    public void tabsSwitchByTapAndFlickAndTellTheEngine() throws Exception {
        Host host = phone();
        TabWidget tabs = DialTactsActivity.mTabHost.getTabWidget();
        assertEquals(5, tabs.getTabCount());
        ShadowLog.clear();
        // Tab order is 0 call log, 1 dial, 2 contacts, 3 line key, 4 settings. Each tap reports
        // that tab's display number, in that order.
        for (int i = 0; i < 5; i++) {
            tab(host, i);
        }
        assertEquals(Arrays.asList("onDisplayFromJava(4)", "onDisplayFromJava(1)", "onDisplayFromJava(129)",
                "onDisplayFromJava(8)", "onDisplayFromJava(9)"), engineCalls("onDisplayFromJava"));

        // A right flick on the LCD moves to the previous tab and a left flick to the next. From
        // dial, right goes to the call log and left to contacts; from line key, right goes to
        // contacts and left to settings.
        tab(host, 1);
        flick(host, R.id.lcd_2, 250, 0);
        assertEquals("tab_calllog", DialTactsActivity.mTabHost.getCurrentTabTag());
        tab(host, 1);
        flick(host, R.id.lcd_2, -250, 0);
        assertEquals("tab_contacts", DialTactsActivity.mTabHost.getCurrentTabTag());
        tab(host, 3);
        flick(host, R.id.lcd_2, 250, 0);
        assertEquals("tab_contacts", DialTactsActivity.mTabHost.getCurrentTabTag());
        tab(host, 3);
        flick(host, R.id.lcd_2, -250, 0);
        assertEquals("tab_settings", DialTactsActivity.mTabHost.getCurrentTabTag());

        tab(host, 3);
        Activity activity = host.top();
        flick(host, R.id.lcd_6, 0, -350);
        assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lk_button2_on).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lk_button1_on).getVisibility());
        flick(host, R.id.lcd_1, 0, 350);
        assertEquals(0, ((ViewFlipper) activity.findViewById(R.id.flipper)).getDisplayedChild());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lk_button1_on).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lk_button2_on).getVisibility());
    }

    @Test
    public void aLeftFlickOnTheCallLogListShowsTheDialTabWhileATapOpensTheRow() throws Exception {
        Host host = phone();
        // Two calls are logged so the list has rows to flick across and tap.
        NativeIf.addCallLogFromNative(0, CallLogTest.call("Tanaka", 1700000000L, "201", 1, 1));
        NativeIf.addCallLogFromNative(0, CallLogTest.call("Sato", 1700000100L, "202", 1, 1));
        tab(host, 0);
        host.settle();
        assertEquals(2, ((ListView) host.top().findViewById(android.R.id.list)).getCount());
        ShadowLog.clear();
        // A left flick on the list leaves the call log for the dial tab and reports display 1, the
        // same as tapping that tab.
        flick(host, android.R.id.list, -250, 0);
        assertEquals("tab_dial", DialTactsActivity.mTabHost.getCurrentTabTag());
        assertEquals(Arrays.asList("onDisplayFromJava(1)"), engineCalls("onDisplayFromJava"));

        tab(host, 0);
        host.settle();
        // A flick of 0,0 on the first row's text acts as a plain tap, which opens that row's
        // detail screen.
        flick(host, android.R.id.text1, 0, 0);
        host.settle();
        assertTrue(host.top() instanceof CallLogDetailActivity);
    }

    @Test
    public void lightModeHasFourTabsAfterTheEngineRestartsTheApp() throws Exception {
        // Starts in light mode. After the engine's restart request no activity is left, and a
        // fresh launcher start builds the tab screen with four tabs, settings at index 3, still
        // reporting 9.
        Host host = PhoneSteps.start(1);
        NativeIf.restartApplicationFromNative();
        host.pump();
        assertNull(host.top());
        host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), DialTactsActivity.class));

        TabWidget tabs = DialTactsActivity.mTabHost.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        ShadowLog.clear();
        tab(host, 3);
        assertEquals("tab_settings", DialTactsActivity.mTabHost.getCurrentTabTag());
        assertEquals(Arrays.asList("onDisplayFromJava(9)"), engineCalls("onDisplayFromJava"));
    }

    @Test
    public void dialPadPrefixAndOffHookReachTheEngine() throws Exception {
        Host host = phone();
        Activity activity = host.top();
        ShadowLog.clear();
        // The digit and # keys send their character codes, 49 for 1 and 35 for #. Delete sends 108
        // on a click and 242 on a long press, and prefix menu item 1 sends 71.
        activity.findViewById(R.id.button_1).performClick();
        activity.findViewById(R.id.button_shp).performClick();
        activity.findViewById(R.id.dial_del_hide).performClick();
        activity.findViewById(R.id.dial_del_hide).performLongClick();
        activity.findViewById(R.id.dial_prefix_button).performClick();
        host.pump();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("onClickButtonFromJava(49, , , , )", "onClickButtonFromJava(35, , , , )",
                "onClickButtonFromJava(108, , , , )", "onClickButtonFromJava(242, , , , )",
                "onClickButtonFromJava(71, , , , )"), engineCalls("onClickButtonFromJava"));

        // The off-hook key appears once the engine is active and reports button 58 with state
        // 0x00.
        NativeIf.setActiveFromNative(1);
        NativeIf.setButtonFromNative(58, 0x00);
        host.pump();
        View offHook = activity.findViewById(R.id.button_offhook);
        assertEquals(View.VISIBLE, offHook.getVisibility());
        ShadowLog.clear();
        // The first click shows a line choice, answered with item 0. Once CALL_LINE is set to 2 or
        // 3, the click sends at once with the label that setting picks.
        offHook.performClick();
        host.pump();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Setting_func.settingChange(activity, 1, "CALL_LINE", "2", false);
        offHook.performClick();
        Setting_func.settingChange(activity, 1, "CALL_LINE", "3", false);
        offHook.performClick();
        // The line labels the engine takes for button 58 (as redial and the IM screens send them).
        assertEquals(Arrays.asList("onClickButtonFromJava(58, , 内線, , )", "onClickButtonFromJava(58, , 外線, , )",
                "onClickButtonFromJava(58, , 内線, , )"), engineCalls("onClickButtonFromJava"));
    }

    @Test
    public void theMobileKeyHandsTheDialledNumberToThePhoneApp() throws Exception {
        Host host = phone();
        // The stub's dial value is what the mobile key hands to the phone app as a tel: URI.
        // Dialogs are reset so the null check only sees ones this click opened.
        ShadowNativeIf.dial = "0312345678";
        ShadowAlertDialog.reset();
        host.top().findViewById(R.id.button_keitai).performClick();
        host.pump();
        // host.outside collects intents that left the app, and the last one is the call.
        Intent call = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0312345678", call.getDataString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cloudLinkAndDialIntentsReachTheEngine() throws Exception {
        Host host = phone();
        Activity activity = host.top();
        // With MODE_CHANGE at 1 and the engine not yet active, the link sends nothing to the
        // engine and shows the login message instead.
        Setting_func.settingChange(activity, 1, "MODE_CHANGE", "1", false);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("a1system://tel/0312345678"));
        host.launch(link);
        assertTrue(engineCalls("notifyEditDialFromJava").isEmpty());
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ログインしてください。", ((TextView) login.findViewById(R.id.msg)).getText().toString());

        NativeIf.setActiveFromNative(1);
        host.pump();
        ShadowLog.clear();
        // Now that the engine is active, the link notifies the number with an empty name and
        // presses no button.
        host.launch(link);

        // The app's own dial action strips the hyphens, so 03-1111-2222 becomes 0311112222. It
        // notifies with the name, then presses button 58 with the LABEL extra.
        Intent dial = new Intent("com.solvario.a1mobile.action.ACTION_DIAL", null, activity, DialTactsActivity.class);
        dial.putExtra("PHONE_NUMBER", "03-1111-2222");
        dial.putExtra("DISPLAY_NAME", "Taro");
        dial.putExtra("LABEL", "外線");
        host.launch(dial);

        // The call-log dial does the same with its own extras and passes CALLLOG_KEY as the last
        // field of the button call.
        Intent callLog = new Intent("com.solvario.a1mobile.action.CALLLOG_DIAL", null, activity, DialTactsActivity.class);
        callLog.putExtra("CALLLOG_NUM", "0399");
        callLog.putExtra("CALLLOG_NAME", "Hanako");
        callLog.putExtra("CALLLOG_LABEL", "内線");
        callLog.putExtra("CALLLOG_KEY", "LK3");
        host.launch(callLog);

        assertEquals(Arrays.asList("notifyEditDialFromJava(0312345678, )", "notifyEditDialFromJava(0311112222, Taro)",
                "notifyEditDialFromJava(0399, Hanako)"), engineCalls("notifyEditDialFromJava"));
        assertEquals(Arrays.asList("onClickButtonFromJava(58, , 外線, , )", "onClickButtonFromJava(58, , 内線, , LK3)"),
                engineCalls("onClickButtonFromJava"));
        // All three stay inside the app on the dial tab, and nothing goes to an outside activity.
        assertEquals("tab_dial", DialTactsActivity.mTabHost.getCurrentTabTag());
        assertTrue(host.outside.isEmpty());
    }

    @Test
    public void lcdShowsTheEnginesTextIconsAndInversion() throws Exception {
        Host host = phone();
        Activity activity = host.top();
        engineText(1, "HELLO WORLD");
        engineText(6, "LINE SIX");
        // Writes 3 columns from column 2, taking the characters at the same offset of the given
        // string. The two leading spaces are skipped, so HELLO WORLD becomes HEabc WORLD.
        NativeIf.setTextFromNative(0, 2, 3, "  abc");
        host.pump();
        assertEquals("HEabc WORLD", lcd(activity, 1));
        assertEquals("LINE SIX", lcd(activity, 6));
        engineText(2, "TWO");
        // An empty string over all 34 columns blanks the line.
        NativeIf.setTextFromNative(1, 0, 34, "");
        host.pump();
        assertEquals("", lcd(activity, 2));

        // The icon takes the place of WO in the drawn text and is drawn with LCDView.mTypeface,
        // while ordinary characters use monospace. Index 6 of faces lands on the icon because each
        // character is drawn in its own call.
        NativeIf.setIcnComFromNative((char) 0, (char) 6, (char) 3);
        host.pump();
        Drawn line = new Drawn(activity, 1);
        assertEquals("HEabc \uE0C0RLD", line.text.toString().stripTrailing());
        assertNotNull(LCDView.mTypeface);
        assertEquals(LCDView.mTypeface, line.faces.get(6));
        assertEquals(Typeface.MONOSPACE, line.faces.get(5));
        assertTrue(line.boxes.isEmpty());

        NativeIf.setLc2ComFromNative(34, 1, 1, 0, 0, 34);
        host.pump();
        line = new Drawn(activity, 1);
        assertEquals(Arrays.asList(Color.BLACK), line.boxes);
        assertEquals(Color.WHITE, (int) line.colours.get(0));
        assertTrue(new Drawn(activity, 6).boxes.isEmpty());
        NativeIf.setLc2ComFromNative(34, 0, 1, 0, 0, 34);
        host.pump();
        assertTrue(new Drawn(activity, 1).boxes.isEmpty());
    }

    @Test
    public void lineKeysShowTheirLabelsAndTheEnginesLamps() throws Exception {
        Host host = phone();
        Activity activity = host.top();
        // A set label replaces the key's text, and an empty one falls back to the default string
        // KEY_LK02.
        Setting_func.settingChange(activity, 1, "LK_LABEL1", "Sales", false);
        Setting_func.settingChange(activity, 1, "LK_LABEL2", "", false);
        tab(host, 3);
        assertEquals("Sales", ((TextView) activity.findViewById(R.id.lk_button_1)).getText().toString().trim());
        assertEquals(activity.getString(R.string.KEY_LK02),
                ((TextView) activity.findViewById(R.id.lk_button_2)).getText().toString().trim());
        assertEquals(R.drawable.button_linekey_normal, shown(activity, R.id.lk_1));

        // Key 161 with 0x0F lights lk_1 green and steady, and key 162 with 0x21 makes lk_2 blink
        // between red and normal.
        NativeIf.setButtonFromNative(161, 0x0F);
        NativeIf.setButtonFromNative(162, 0x21);
        host.pump();
        assertEquals(R.drawable.button_linekey_green, shown(activity, R.id.lk_1));
        // The lamps that blink at one rate share its phase, so the new lamp may start lit or dark.
        tick(125);
        // Each 125 ms step flips the blinking lamp: the reads at 125 and 250 ms differ, the read
        // at 375 ms matches the first, and the steady lamp stays green throughout.
        int first = shown(activity, R.id.lk_2);
        tick(125);
        assertEquals(new HashSet<>(Arrays.asList(R.drawable.button_linekey_red, R.drawable.button_linekey_normal)),
                new HashSet<>(Arrays.asList(first, shown(activity, R.id.lk_2))));
        tick(125);
        assertEquals(first, shown(activity, R.id.lk_2));
        assertEquals(R.drawable.button_linekey_green, shown(activity, R.id.lk_1));

        ShadowLog.clear();
        // Line key n sends 160 + n, so key 2 sends 162.
        activity.findViewById(R.id.lk_button_2).performClick();
        assertEquals(Arrays.asList("onClickButtonFromJava(162, , , , )"), engineCalls("onClickButtonFromJava"));
    }

    @Test
    public void impossibleToUseBlanksEveryLineAndKeyUntilItIsLifted() throws Exception {
        Host host = phone();
        Activity activity = host.top();
        for (int line = 1; line <= 6; line++) {
            engineText(line, "LINE " + line);
        }
        host.pump();
        // While impossible-to-use is on, every line draws blank and the prefix and delete keys are
        // hidden. Text the engine sends meanwhile is kept.
        NativeIf.setImpossibleToUseFromNative(1);
        host.pump();
        engineText(6, "LATER");
        host.pump();
        for (int line = 1; line <= 6; line++) {
            assertEquals("", lcd(activity, line));
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.dial_prefix_button).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.dial_del).getVisibility());

        // Lifting it redraws the earlier lines and also the line written while blank, LATER.
        NativeIf.setImpossibleToUseFromNative(0);
        host.pump();
        assertEquals("LINE 1", lcd(activity, 1));
        assertEquals("LINE 5", lcd(activity, 5));
        assertEquals("LATER", lcd(activity, 6));
    }

    @Test
    public void callTimerCountsOnTheLineTheEngineNames() throws Exception {
        Host host = phone();
        Activity activity = host.top();
        engineText(2, "0312345678");
        ShadowNativeIf.duration = "0";
        NativeIf.setCtcComFromNative(0, 3);
        host.pump();
        assertEquals("00:00", lcd(activity, 3));
        assertEquals("0312345678", lcd(activity, 2));
        tick(3000);
        assertEquals("00:03", lcd(activity, 3));

        // The command with 1 freezes the count, so three more seconds still show 00:03.
        NativeIf.setCtcComFromNative(1, 3);
        host.pump();
        tick(3000);
        assertEquals("00:03", lcd(activity, 3));
        assertEquals("0312345678", lcd(activity, 2));
    }

    @Test
    public void incomingCallShowsTheCallersNameTakesItsKeysAndEndsAtIdle() throws Exception {
        PhoneSteps.Contacts.install();
        // The contact is stored with the same hyphenated number the engine later reports.
        PhoneSteps.Contacts.add("Suzuki", null, null, "03-1234-5678", 1);
        Host host = phone();
        Setting_func.settingChange(host.top(), 1, "HATID_DISP", "1", false);
        // Call status 64 with display 9 brings up the incoming screen.
        call(host, 64, 9);
        Activity incoming = host.top();
        assertTrue(incoming instanceof IncomingActivity);

        // With an empty name from the engine, the popup's title is the stored contact's name for
        // that number.
        NativeIf.setCallNumberNameFromNative("03-1234-5678", "");
        host.pump();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(popup.isShowing());
        assertEquals("Suzuki", shadowOf(popup).getTitle().toString());

        ShadowLog.clear();
        // From the incoming screen, off-hook sends 33 and line key 1 sends 161.
        incoming.findViewById(R.id.ic_offhook_button).performClick();
        incoming.findViewById(R.id.lk_button_1).performClick();
        assertEquals(Arrays.asList("onClickButtonFromJava(33, , , , )", "onClickButtonFromJava(161, , , , )"),
                engineCalls("onClickButtonFromJava"));

        // Status 0 returns to the tab screen and closes the incoming screen.
        call(host, 0, -1);
        assertTrue(host.top() instanceof DialTactsActivity);
        assertNull(host.find(IncomingActivity.class));
    }

    @Test
    public void callScreenKeysAndDtmfPadReachTheEngineUntilIdle() throws Exception {
        Host host = phone();
        // Status 48 with display 8 opens the call screen.
        call(host, 48, 8);
        Activity call = host.top();
        assertTrue(call instanceof CallActivity);
        ShadowLog.clear();
        // Reserve, mute and speaker send 105, 117 and 106. The dial button opens the DTMF pad,
        // whose 7 and # send character codes 55 and 35.
        call.findViewById(R.id.reservation_button).performClick();
        call.findViewById(R.id.mute_button).performClick();
        call.findViewById(R.id.speaker_button).performClick();
        call.findViewById(R.id.dial_button).performClick();
        host.pump();
        Activity dtmf = host.top();
        assertTrue(dtmf instanceof DTMFActivity);
        dtmf.findViewById(R.id.button_7).performClick();
        dtmf.findViewById(R.id.button_shp).performClick();
        assertEquals(Arrays.asList("onClickButtonFromJava(105, , , , )", "onClickButtonFromJava(117, , , , )",
                "onClickButtonFromJava(106, , , , )", "onClickButtonFromJava(55, , , , )",
                "onClickButtonFromJava(35, , , , )"), engineCalls("onClickButtonFromJava"));

        // Status 0 closes both call screens, lands on the dial tab and leaves the settings tab
        // view enabled.
        call(host, 0, -1);
        assertTrue(host.top() instanceof DialTactsActivity);
        assertNull(host.find(CallActivity.class));
        assertNull(host.find(DTMFActivity.class));
        assertEquals("tab_dial", DialTactsActivity.mTabHost.getCurrentTabTag());
        assertTrue(DialTactsActivity.mTabHost.getTabWidget().getChildTabViewAt(4).isEnabled());
    }

    @Test
    public void redialCallsTheLastSentNumberOrSaysThereIsNone() throws Exception {
        Host host = phone();
        Activity activity = host.top();
        NativeIf.setActiveFromNative(1);
        // The redial key shows once the engine is active and button 58 reports 0x20.
        NativeIf.setButtonFromNative(58, 0x20);
        host.pump();
        View redial = activity.findViewById(R.id.button_redial);
        assertEquals(View.VISIBLE, redial.getVisibility());

        // With an empty call log, redial sends nothing to the engine and shows a message.
        redial.performClick();
        host.pump();
        assertTrue(engineCalls("notifyEditDialFromJava").isEmpty());
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("発信できる履歴がありません。", ((TextView) none.findViewById(R.id.msg)).getText().toString());

        // Redial picks the first of these two rows, Jiro, even though the second has the later
        // time. It passes that row's number and name, then button 58 with the label and its key
        // LK2.
        NativeIf.addCallLogFromNative(0, new String[] {"Jiro", "", "0", "1700000000000", "12", "1", "0355556666",
                "2", "1", "call1", "LK2"});
        NativeIf.addCallLogFromNative(0, new String[] {"Saburo", "", "0", "1700000100000", "12", "1", "0366667777",
                "1", "1", "call2", "LK3"});
        ShadowLog.clear();
        redial.performClick();
        host.settle();
        assertEquals(Arrays.asList("notifyEditDialFromJava(0355556666, Jiro)"), engineCalls("notifyEditDialFromJava"));
        assertEquals(Arrays.asList("onClickButtonFromJava(58, , 内線, , LK2)"), engineCalls("onClickButtonFromJava"));
    }

    @Test
    public void otherKeysOpenOneTouchLineKeyAndDialScreens() throws Exception {
        Host host = phone();
        Activity activity = host.top();
        // Button 108 with 0x20 reveals the one-touch key, which opens the one-touch list.
        NativeIf.setButtonFromNative(108, 0x20);
        host.pump();
        View oneTouch = activity.findViewById(R.id.dial_onetouch_button);
        assertEquals(View.VISIBLE, oneTouch.getVisibility());
        oneTouch.performClick();
        host.pump();
        assertTrue(host.top() instanceof OneTouchDialActivity);
        host.back();

        // On the incoming screen, the line-key button returns to the tab screen on the line-key
        // tab.
        call(host, 64, 9);
        host.top().findViewById(R.id.linekey_button).performClick();
        host.pump();
        assertTrue(host.top() instanceof DialTactsActivity);
        assertEquals("tab_linekey", DialTactsActivity.mTabHost.getCurrentTabTag());

        NativeIf.setDisplayFromNative(9);
        host.pump();
        // After display 9, the idle button returns to the dial tab and closes the incoming screen.
        host.top().findViewById(R.id.idle_button).performClick();
        host.pump();
        assertTrue(host.top() instanceof DialTactsActivity);
        assertNull(host.find(IncomingActivity.class));
        assertEquals("tab_dial", DialTactsActivity.mTabHost.getCurrentTabTag());
    }

    @Test
    public void settingsTabStaysOutOfReachOfACall() throws Exception {
        Host host = phone();
        // On the settings tab, an incoming call opens no incoming screen and the tab stays
        // current.
        tab(host, 4);
        call(host, 64, 9);
        assertNull(host.find(IncomingActivity.class));
        assertEquals("tab_settings", DialTactsActivity.mTabHost.getCurrentTabTag());

        tab(host, 3);
        // With status 64 still set, a left flick from the line-key tab stays put instead of moving
        // to settings. Status 48 then disables the settings tab's view.
        flick(host, R.id.lcd_2, -250, 0);
        assertEquals("tab_linekey", DialTactsActivity.mTabHost.getCurrentTabTag());
        call(host, 48, -1);
        assertFalse(DialTactsActivity.mTabHost.getTabWidget().getChildTabViewAt(4).isEnabled());
    }
}
