/*
 * Exercises instant messages end to end by calling NativeIf's FromNative methods directly, then
 * checking screens, dialogs, notifications and the engine calls logged under ShadowNativeIf's tag.
 * Incoming messages feed the dial tab's telop; tapping it opens IMActivity with IMController's
 * message dialog, from which tests reach IMMakeActivity to compose, hold and send. These screens
 * keep their lists, caches, dialogs and showing flags in static fields, so freshProcess clears
 * them around each test; without that, a test would start with the previous test's messages and
 * flags. Markup codes such as &B, &R and &N are stripped from the shown text.
 */
package com.solvario.a1mobile;

import static com.solvario.a1mobile.FirstRunTest.engineWasTold;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvario.a1mobile.controller.IMController;
import com.solvario.a1mobile.display.IMActivity;
import com.solvario.a1mobile.display.IMMakeActivity;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.stubs.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Instant messages: receive, read and act, write and send, delete, close. */
@RunWith(RobolectricTestRunner.class)
public class IMTest {

    /** The app's process-wide state starts (and is left) as in a fresh process. */
    @Before
    @After
    public void freshProcess() {
        // The receiver's context and native service are cleared along with the screens' statics,
        // so nothing from the previous test's activities or service remains reachable.
        Receiver.mContext = null;
        Receiver.setNativeService(null);
        IMActivity.IMList = null;
        IMActivity.IMList_Hold = null;
        IMMakeActivity.sendList = null;
        IMMakeActivity.termList = null;
        IMMakeActivity.cache = null;
        IMMakeActivity.IM_HOLD = false;
        IMController.IM_OPERATING = false;
        IMController.showingMessageDialog = false;
        IMActivity.showingImList = false;
        IMMakeActivity.showingImMake = false;
    }

    /** The engine's send list: direct number (1), group (2) with its groups Sales (3) and Admin (4). */
    static void engineSendsLists() {
        // The send spinner shows two entries, the number entry and the group entry. The row with
        // first argument 1 is the template the picker offers later, where &n becomes the sender's
        // name.
        NativeIf.setIMParamListFromNative(0, 1, 1, 0, "内線", 1, 0);
        NativeIf.setIMParamListFromNative(0, 2, 2, 0, "Group", 0, 0);
        NativeIf.setIMParamListFromNative(0, 3, 3, 2, "Sales", 0, 0);
        NativeIf.setIMParamListFromNative(0, 4, 3, 2, "Admin", 0, 1);
        NativeIf.setIMParamListFromNative(1, 0, 0, 0, "Call &n back", 1, 1);
    }

    static void receive(Host host, String id, String msg, int dispType) throws Exception {
        // The sender number and time are fixed. dispType 1 is the kind shown on the telop in the
        // first test, and the pump lets the UI handle the message.
        NativeIf.setIMReceiveMessageFromNative(id, "201", "Bob", "2024/05/01 10:00", msg, dispType, 0);
        host.pump();
    }

    /** Taps the telop on the dial tab: the IM list opens with the message's dialog. */
    static AlertDialog openByTelop(Host host) throws Exception {
        ((TextView) host.top().findViewById(R.id.dial_telop)).performClick();
        // Settle lets IMActivity start and show the dialog for the telop message; IMController
        // keeps that dialog in a static field.
        host.settle();
        assertTrue(host.top() instanceof IMActivity);
        assertTrue(IMController.mMessageDialog.isShowing());
        return IMController.mMessageDialog;
    }

    static IMMakeActivity openMake(Host host) throws Exception {
        // Cancels the message dialog first, since the make button sits on IMActivity beneath it.
        openByTelop(host).cancel();
        host.pump();
        host.top().findViewById(R.id.im_make).performClick();
        host.settle();
        return (IMMakeActivity) host.top();
    }

    /**
     * Taps the end of a text's first line. Robolectric measures a styled run as one unit, so a
     * link is hit reliably only where it ends the line.
     */
    static void tapEnd(TextView view) {
        // x is the left padding plus the first line's width, and y is one pixel below the top
        // padding, which puts the touch on the line's last character.
        float x = view.getTotalPaddingLeft() + view.getLayout().getLineWidth(0);
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, view.getTotalPaddingTop() + 1, 0));
    }

    static void ok(Host host) throws Exception {
        // Confirms the latest dialog, then pumps so its result runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.pump();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String row(Host host, int index, int id) {
        // Reads a view inside one child row of the IM list, where index 0 is the newest message.
        return text(((ListView) host.top().findViewById(R.id.im_list)).getChildAt(index), id);
    }

    static String latestDialogMessage() {
        // Reads the message view of the latest dialog, which carries the result text after hold,
        // delete and delete-all.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    // 1. Receive

    @Test
    public void telopMessageScrollsWithItsUnreadCountAndTapOpensIt() throws Exception {
        Host host = PhoneSteps.start();
        receive(host, "1", "&Bhello&N", 1);

        TextView telop = host.top().findViewById(R.id.dial_telop);
        assertEquals(View.VISIBLE, telop.getVisibility());
        // The telop shows the stripped text, followed by the unread-count suffix for one message.
        assertEquals("hello／未読：1件", telop.getText().toString());
        NotificationManager nm = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
        // The unread notification uses id 2 and must be posted on a channel the app has
        // registered.
        Notification unread = shadowOf(nm).getNotification(2);
        assertNotNull("unread notification", unread);
        String channel = unread.getChannelId();
        assertTrue("posted on a channel the app created", channel != null && nm.getNotificationChannel(channel) != null);

        AlertDialog dialog = openByTelop(host);
        assertEquals("hello", text(dialog.getWindow().getDecorView(), R.id.message));
    }

    @Test
    public void listKeepsTheTenNewestReplacesARepeatedIdAndHoldsArrivalsWhileOpen() throws Exception {
        Host host = PhoneSteps.start();
        // Eleven messages, m0 to m10; only ten are kept, so m0 is dropped.
        for (int i = 0; i <= 10; i++) {
            receive(host, "" + i, "m" + i, 0);
        }
        // Reusing id 5 replaces m5 instead of adding a row, and puts the new text first. The ten
        // rows become again, m10 to m6, then m4 to m1.
        receive(host, "5", "again", 1);
        openByTelop(host).cancel();
        host.pump();
        ListView list = host.top().findViewById(R.id.im_list);
        assertEquals(10, list.getCount());
        assertEquals("again", row(host, 0, R.id.im_text));
        assertEquals("m10", row(host, 1, R.id.im_text));
        assertEquals("m1", row(host, 9, R.id.im_text));

        // While the list is open, a new arrival is held back. It shows only after
        // updateIMListFromNative, and the count stays at ten.
        receive(host, "30", "late", 0);
        assertEquals("again", row(host, 0, R.id.im_text));
        NativeIf.updateIMListFromNative();
        host.pump();
        assertEquals("late", row(host, 0, R.id.im_text));
        assertEquals(10, list.getCount());
    }

    // 2. Read and act

    @Test
    public void openingAMessageAsksToMarkItReadAndReplyWritesToTheSender() throws Exception {
        Host host = PhoneSteps.start();
        receive(host, "7", "&Rcall&N me", 1);
        // Opening asks the engine to mark id 7 read, but the row keeps the unread mark ■ until the
        // engine confirms.
        AlertDialog dialog = openByTelop(host);

        assertEquals("call me", text(dialog.getWindow().getDecorView(), R.id.message));
        assertEquals("Message from 201", text(dialog.getWindow().getDecorView(), R.id.title));
        assertTrue(engineWasTold("reqIMReadStatusChange(7)"));
        assertEquals("\u25a0", row(host, 0, R.id.im_read));
        // The engine's confirmation switches the mark to □ and removes the unread notification.
        NativeIf.setIMReadStatusFromNative("7");
        host.pump();
        assertEquals("\u25a1", row(host, 0, R.id.im_read));
        NotificationManager nm = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(2));

        // After rotation, the rebuilt list opens the same dialog from its row.
        host.rotate();
        ListView list = host.top().findViewById(R.id.im_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.pump();
        dialog = IMController.mMessageDialog;
        assertTrue(dialog.isShowing());
        // The positive button is reply: it opens the compose screen with the sender's number
        // filled in.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertTrue(host.top() instanceof IMMakeActivity);
        assertEquals("201", text(host.top().getWindow().getDecorView(), R.id.send_number));
    }

    @Test
    public void callDialsTheSelectedNumberAnOutsideNumberThroughThePrefixDialog() throws Exception {
        Host host = PhoneSteps.start();
        receive(host, "1", "call &I0312345678", 1);
        AlertDialog dialog = openByTelop(host);
        TextView title = dialog.findViewById(R.id.title);
        TextView message = dialog.findViewById(R.id.message);
        Button call = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // The call button stays disabled until a number is tapped.
        assertFalse(call.isEnabled());

        // Tapping the sender's number enables Call; tapping the outside number switches the button
        // to Call with prefix.
        tapEnd(title);
        assertTrue(call.isEnabled());
        assertEquals("Call", call.getText().toString());
        tapEnd(message);
        assertEquals("Call with prefix", call.getText().toString());
        // The prefix flow shows two item lists; the test picks item 1, then item 3, and confirms.
        // The number sent gains one leading 0, so 0312345678 becomes 00312345678.
        call.performClick();
        host.pump();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        host.pump();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        ok(host);
        host.settle();

        // The prefixed number goes to the engine in two argument slots, with the outside-line
        // label.
        assertTrue(engineWasTold("onClickButtonFromJava(58, 00312345678, 外線, 00312345678, )"));
        assertTrue(host.top() instanceof DialTactsActivity);
    }

    // 3. Write and send

    @Test
    public void writeAndSendATelopToANumberThenReturnToTheTabs() throws Exception {
        Host host = PhoneSteps.start();
        engineSendsLists();
        receive(host, "1", "hello", 1);
        IMMakeActivity make = openMake(host);
        Spinner send = make.findViewById(R.id.send_spinner);
        // Choosing the group entry (1) shows the group spinner with its two groups; selection 0
        // restores the number entry.
        assertEquals(2, send.getCount());
        send.setSelection(1);
        host.pump();
        assertEquals(View.VISIBLE, make.findViewById(R.id.send_group).getVisibility());
        assertEquals(2, ((Spinner) make.findViewById(R.id.send_group)).getCount());
        send.setSelection(0);
        host.pump();

        ((EditText) make.findViewById(R.id.send_number)).setText("202");
        EditText message = make.findViewById(R.id.message_text);
        // The tag button inserts &B at the cursor after the three kana. The count reads 8 bytes
        // because each kana counts two bytes and each ASCII character one.
        message.setText("あいう");
        message.setSelection(3);
        make.findViewById(R.id.button_tag_b).performClick();
        assertEquals("あいう&B", message.getText().toString());
        assertEquals("8 bytes", text(make.getWindow().getDecorView(), R.id.message_num));
        // Telop display makes the last argument 1. The engine receives entry 1, group 0, the
        // number and the text.
        make.findViewById(R.id.display_radio_telop).performClick();
        make.findViewById(R.id.button_send).performClick();
        host.pump();
        ok(host);

        assertTrue(engineWasTold("sendIMMessage(1, 0, 202, あいう&B, 1)"));
        // Completion with result 0 closes the compose screen and returns to the tabs.
        NativeIf.setIMSendCompleteFromNative(0, "");
        host.settle();
        assertTrue(host.top() instanceof DialTactsActivity);
    }

    @Test
    public void groupSendNamesTheChosenGroupAndTheMessageStopsAt200Bytes() throws Exception {
        Host host = PhoneSteps.start();
        engineSendsLists();
        receive(host, "1", "hello", 1);
        IMMakeActivity make = openMake(host);
        ((Spinner) make.findViewById(R.id.send_spinner)).setSelection(1);
        host.pump();
        ((Spinner) make.findViewById(R.id.send_group)).setSelection(1);
        EditText message = make.findViewById(R.id.message_text);
        // Input is capped at 200 ASCII characters, which is the 200-byte limit.
        message.setText(new String(new char[250]).replace('\0', 'a'));
        assertEquals(200, message.length());
        // At 199 bytes, the two-byte &R tag would reach 201, so only its & fits, ending at exactly
        // 200 bytes.
        message.setText(message.getText().subSequence(0, 199));
        message.setSelection(199);
        make.findViewById(R.id.button_tag_r).performClick();
        assertTrue(message.getText().toString().endsWith("a&"));
        assertEquals("200 bytes", text(make.getWindow().getDecorView(), R.id.message_num));

        make.findViewById(R.id.button_send).performClick();
        host.pump();
        ok(host);
        // The group entry (2) is sent with the second group's id, 4, and an empty number.
        assertTrue(engineWasTold("sendIMMessage(2, 4, , "));
    }

    @Test
    public void holdKeepsTheDraftAndBackDeletesIt() throws Exception {
        Host host = PhoneSteps.start();
        engineSendsLists();
        receive(host, "1", "hello", 1);
        IMMakeActivity make = openMake(host);
        ((EditText) make.findViewById(R.id.message_text)).setText("draft");
        // Hold asks for confirmation; the rotation before OK checks the dialog still works, and a
        // result dialog follows.
        make.findViewById(R.id.button_save).performClick();
        host.pump();
        host.rotate();
        ok(host);
        assertEquals("Hold completed.", latestDialogMessage());
        ok(host);
        host.settle();
        // With a held draft, the list's make button reads Held messages, and opening it restores
        // the draft.
        assertTrue(host.top() instanceof IMActivity);
        assertEquals("Held messages", text(host.top().getWindow().getDecorView(), R.id.im_make));

        host.top().findViewById(R.id.im_make).performClick();
        host.settle();
        make = (IMMakeActivity) host.top();
        assertEquals("draft", text(make.getWindow().getDecorView(), R.id.message_text));
        // Back on the compose screen asks to delete the draft; once that is confirmed, the button
        // reverts to Messages.
        make.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.pump();
        ok(host);
        assertEquals("Delete completed.", latestDialogMessage());
        ok(host);
        host.settle();
        assertEquals("Messages", text(host.top().getWindow().getDecorView(), R.id.im_make));
    }

    @Test
    public void callLogRequestGoesToTheEngineAndItsMessageOpensWithTemplates() throws Exception {
        Host host = PhoneSteps.start();
        // The broadcast with the IM_MAKE action and the app's package makes the app ask the engine
        // to create a message. The first argument of that request is empty.
        Intent request = new Intent("com.solvario.a1mobile.action.IM_MAKE")
                .setPackage(host.top().getPackageName())
                .putExtra("im_make_num", "201").putExtra("im_make_name", "Bob")
                .putExtra("im_make_time", "10:00").putExtra("im_make_lookup", "key");
        host.top().sendBroadcast(request);
        host.pump();
        assertTrue(engineWasTold("reqIMCreateMessageFromJava(, Bob, 201, 10:00)"));

        engineSendsLists();
        // The engine answers with the starting text, and the compose screen opens with that text
        // and the normal display selected.
        NativeIf.IMCreateMessageFromNative("Hi. ", 0, "201", "Bob", "10:00");
        host.settle();
        IMMakeActivity make = (IMMakeActivity) host.top();
        EditText message = make.findViewById(R.id.message_text);
        assertEquals("Hi. ", message.getText().toString());
        assertTrue(((RadioButton) make.findViewById(R.id.display_radio_normal)).isChecked());
        // Picking the template inserts it at the cursor, with &n replaced by the name from the
        // request.
        message.setSelection(4);
        make.findViewById(R.id.message_term).performClick();
        host.pump();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Hi. Call Bob back", message.getText().toString());
    }

    // 4. Delete

    @Test
    public void deleteAllAsksTellsTheEngineShowsTheResultAndTheEngineRemovesThem() throws Exception {
        Host host = PhoneSteps.start();
        receive(host, "1", "first", 0);
        receive(host, "2", "second", 1);
        openByTelop(host).cancel();
        host.pump();
        // Delete all asks to confirm, also after a rotation, then sends every id newest first and
        // shows a progress dialog.
        host.top().findViewById(R.id.im_delete).performClick();
        host.pump();
        host.rotate();
        ok(host);
        assertTrue(engineWasTold("reqIMDelete([2, 1])"));
        assertTrue(IMActivity.deleteProgress.isShowing());

        // Completion hides the progress and shows the engine's text.
        NativeIf.deleteIMCompleteFromNative(0, "2 deleted");
        host.pump();
        assertFalse(IMActivity.deleteProgress.isShowing());
        assertEquals("2 deleted", latestDialogMessage());
        // Rows go only when IMDeleteMessageFromNative arrives. Argument 1 with ids removes those
        // ids, and 0 with null clears the list and disables the delete button.
        NativeIf.IMDeleteMessageFromNative(1, new String[] {"2"});
        host.pump();
        ListView list = host.top().findViewById(R.id.im_list);
        View delete = host.top().findViewById(R.id.im_delete);
        assertEquals(1, list.getCount());
        assertEquals("first", row(host, 0, R.id.im_text));
        NativeIf.IMDeleteMessageFromNative(0, null);
        host.pump();
        assertEquals(0, list.getCount());
        assertFalse(delete.isEnabled());
    }

    // 5. Close

    @Test
    public void forceCloseClosesTheIMScreens() throws Exception {
        Host host = PhoneSteps.start();
        receive(host, "1", "hello", 1);
        openMake(host);

        // The engine's force close finishes both IM screens, leaving the tabs on top.
        NativeIf.IMForceCloseFromNative();
        host.settle();
        assertTrue(host.top() instanceof DialTactsActivity);
        assertNull(host.find(IMActivity.class));
        assertNull(host.find(IMMakeActivity.class));
    }
}
