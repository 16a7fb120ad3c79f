/*
 * Composes and sends an IM text. The user picks a destination from the shared sendList: a listed
 * entry, a direct number, or a member of a group. The user then writes a message that is capped at
 * MAX_LENGTH bytes in Shift_JIS, and can insert tag strings from buttons or templated phrases from
 * termList. The confirmation dialogs for send, hold, delete, error, term and result are
 * DialogFragments that call back into the activity through getActivity(). Each one stores its
 * Dialog in the activity's dialog field so that finish() can dismiss it. hold() copies the form
 * into the static cache and broadcasts SET_IM_HOLD true, and delete() clears the cache and
 * broadcasts false. onCreate restores the form from the cache while IM_HOLD is set. Sending first
 * holds the form, then reads the destination and text back from the cache, calls
 * NativeIf.sendIMMessage and deletes the draft; the IM_SENDED broadcast then closes the progress
 * spinner.
 */
package com.solvario.a1mobile.display;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.IMController;
import com.solvario.a1mobile.controller.IMParamListData;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Several fields are static: mActivity, cache, IM_HOLD, showingImMake, delete_hold, sendList,
 * termList and sendProgress. They outlive any one instance, so a held draft and both lists remain
 * after this screen finishes and are seen again by the next onCreate.
 */
public class IMMakeActivity extends FragmentActivity implements View.OnClickListener {
    private final String TAG = "IMMakeActivity";

    /**
     * Charset name used for every byte count in this class. One character can take more than one
     * byte in it, so the byte limits below are not character limits.
     */
    private static final String CODE = "SHIFT-JIS";
    // 最大200BYTE
    private static final int MAX_LENGTH = 200;
    // 最大4BYTE
    private static final int MAX_NUM_LENGTH = 4;

    /**
     * Holds the most recently created dialog from any of the fragments below. finish() dismisses
     * it if it is still showing.
     */
    private Dialog dialog = null;

    /**
     * Set in onCreate and onResume and cleared to null in onStop, so it is null whenever this
     * screen has stopped.
     */
    public static FragmentActivity mActivity = null;

    private static final String TERM_TAG = "term_tag";
    private static final String RESULT_TAG = "result_tag";
    private static final String ERROR_TAG = "error_tag";
    private static final String SEND_TAG = "send_tag";
    private static final String HOLD_TAG = "hold_tag";
    private static final String DELETE_TAG = "delete_tag";
    /**
     * These are the characters that may follow '&' in a term phrase. replaceTermContactsParam
     * swaps "&t", "&n" and "&c" for mTelnum, mTelname and mTeltime respectively.
     */
    private static final String TERM_REPLACE_TAG_NUM = "t";
    private static final String TERM_REPLACE_TAG_NAME = "n";
    private static final String TERM_REPLACE_TAG_TIME = "c";
    /**
     * Caller details used by the term tags. They are filled from the held cache or from the
     * from_calllog extras and are copied back into the cache by hold(). getStringExtra gives null
     * for an absent extra, so these can be null.
     */
    private String mTelnum = "";
    private String mTelname = "";
    private String mTeltime = "";

    /**
     * Registered in onResume and unregistered in onStop, so IM_SENDED is only heard between those
     * two callbacks.
     */
    private IMReceiver receiver = null;

    /**
     * Registered once in onCreate through setReceiver() and unregistered in onDestroy, so finish
     * broadcasts are handled for the whole life of the instance.
     */
    private FinishReceiver mReceiver;

    /**
     * The held draft, or null when nothing is held. It is static so the draft survives this
     * activity finishing. onCreate restores it only when IM_HOLD is also true.
     */
    public static CacheData cache = null;
    /**
     * Set true after a successful hold() and false after delete(). The same value is announced
     * through the SET_IM_HOLD broadcast.
     */
    public static boolean IM_HOLD = false;
    public static boolean showingImMake = false;

    /**
     * When this is set before the screen starts, onCreate discards the held draft first and then
     * resets the flag.
     */
    public static boolean delete_hold = false;
    /**
     * Cleared by hold() and delete(). If it is still true when onStop runs, the form is saved with
     * hold(false), so leaving the screen without an explicit save or delete keeps the draft.
     */
    private boolean force_hold = true;

    // Position of the direct-number entry in the send list
    private int selection = 0;

    /**
     * Destination entries in LinkedHashMap insertion order. send_spinner positions follow this
     * order once menu type 3 entries are skipped. Group members are the entries whose link id
     * equals the selected group entry's menu id.
     */
    public static LinkedHashMap<Integer, IMParamListData> sendList = null;
    /**
     * Phrase templates listed by TermDialogFragment. Their names may contain the &t, &n and &c
     * tags.
     */
    public static LinkedHashMap<Integer, IMParamListData> termList = null;

    private Spinner send_spinner = null;
    private Spinner send_group = null;
    private EditText send_num = null;
    private Button message_term = null;
    private EditText message_text = null;
    private TextView message_num = null;
    private RadioGroup disp_radio = null;
    private Button button_r = null;
    private Button button_b = null;
    private Button button_n = null;
    private Button button_i = null;
    private Button button_p = null;
    private Button button_x = null;
    private Button button_f = null;
    private Button button_send = null;
    private Button button_save = null;
    private Button button_undo = null;
    /**
     * A static spinner dialog that is rebuilt in each onCreate. It is shown when a send is
     * confirmed and dismissed by IMReceiver, onStop or finish.
     */
    public static ProgressDialog sendProgress;

    /**
     * Positions in this adapter are what cache.send stores. A restore is therefore only correct
     * while sendList keeps the same order and the same type 3 filtering.
     */
    SendListAdapter sendAdapter = null;
    /**
     * Created on the first group selection and cleared and refilled on each later one.
     */
    private SendListAdapter sendGroupAdapter = null;

    /**
     * Menu type of the selected destination. The send button uses it to decide whether to validate
     * the number field, and SendDialogFragment uses it to decide which id or number is sent.
     */
    private int selectedSendType = 0;

    /**
     * True only while a held draft is being restored, so that setSendGroupMenuList reapplies
     * cache.send_group. The selection callback resets it right after that call.
     */
    private boolean setCacheSendGroup = false;

    /**
     * Message text before the last tag-button insertion, and the cursor position where that
     * insertion began. The undo button uses them once and then clears them.
     */
    private String undo_cache = "";
    private int undo_cache_selection = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWrapper.i(10, TAG, "onCreate");

        // The static reference is set here and again in onResume.
        mActivity = this;

        // The theme is applied before setContentView so that the inflated layout uses it.
        Utility utility = new Utility();
        int theme = utility.getTheme(this);
        setTheme(utility.getStyle(theme));

        setContentView(R.layout.display_im_make);

        utility.setActionBarTitle(this, R.string.title_im_make, 16);

        // The finish receiver is registered here rather than in onResume so that it stays active
        // until onDestroy.
        setReceiver();

        send_spinner = (Spinner) findViewById(R.id.send_spinner);
        send_num = (EditText) findViewById(R.id.send_number);
        send_group = (Spinner) findViewById(R.id.send_group);
        message_term = (Button) findViewById(R.id.message_term);
        button_r = (Button) findViewById(R.id.button_tag_r);
        button_b = (Button) findViewById(R.id.button_tag_b);
        button_n = (Button) findViewById(R.id.button_tag_n);
        button_i = (Button) findViewById(R.id.button_tag_i);
        button_p = (Button) findViewById(R.id.button_tag_p);
        button_x = (Button) findViewById(R.id.button_tag_x);
        button_f = (Button) findViewById(R.id.button_tag_f);
        button_undo = (Button) findViewById(R.id.button_undo);
        message_text = (EditText) findViewById(R.id.message_text);
        message_num = (TextView) findViewById(R.id.message_num);
        disp_radio = (RadioGroup) findViewById(R.id.display_radio);
        button_send = (Button) findViewById(R.id.button_send);
        button_save = (Button) findViewById(R.id.button_save);

        // Both lists are static and may already have been filled before launch. Creating empty
        // maps keeps the loops below from failing on null.
        if (sendList == null) {
            sendList = new LinkedHashMap<Integer, IMParamListData>();
        }
        if (termList == null) {
            termList = new LinkedHashMap<Integer, IMParamListData>();
        }
        sendAdapter = new SendListAdapter(this);
        // i counts only the entries actually added, so it is an adapter position, and selection
        // ends at the last type 1 entry. For example, types [0,3,1,2] give three adapter items and
        // selection 1.
        int i = 0;
        for (IMParamListData data : sendList.values()) {
            if (data.getMenuType() == 3) {
                // not a send destination
            } else {
                sendAdapter.add(data);
                if (1 == data.getMenuType()) {
                    selection = i;
                }
                i++;
            }
        }
        send_spinner.setAdapter(sendAdapter);

        // Also runs for selections made with setSelection below, so a restored or preselected
        // destination gets the same field visibility.
        send_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                IMParamListData data = sendAdapter.getItem(position);
                int type = data.getMenuType();
                // Type 0 hides the group spinner as INVISIBLE rather than GONE, so it keeps its
                // layout space. Any other type except 1 and 2 leaves the visibility as it was.
                selectedSendType = type;

                if (type == 1) {
                    // direct number
                    send_num.setVisibility(View.VISIBLE);
                    send_group.setVisibility(View.GONE);
                } else if (type == 2) {
                    // group
                    send_num.setVisibility(View.GONE);
                    send_group.setVisibility(View.VISIBLE);
                    int linkId = data.getMenuId();
                    // Rebuilds the group spinner from the sendList entries that are linked to this
                    // entry's menu id.
                    setSendGroupMenuList(linkId);
                } else if (type == 0) {
                    send_num.setVisibility(View.GONE);
                    send_group.setVisibility(View.INVISIBLE);
                }

                // Cleared after the first callback so that later destination changes by the user
                // do not reapply the cached group position.
                setCacheSendGroup = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each dialog is shown only when no fragment with its tag exists, so repeated taps do not
        // stack copies.
        message_term.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSupportFragmentManager().findFragmentByTag(TERM_TAG) == null) {
                    TermDialogFragment termDialog = new TermDialogFragment();
                    termDialog.show(getSupportFragmentManager(), TERM_TAG);
                }
            }
        });
        // All tag buttons and undo share onClick, which reads each button's view tag. Undo is
        // recognised by the tag "undo", and every other tag is inserted as text.
        button_r.setOnClickListener(this);
        button_b.setOnClickListener(this);
        button_n.setOnClickListener(this);
        button_i.setOnClickListener(this);
        button_p.setOnClickListener(this);
        button_x.setOnClickListener(this);
        button_f.setOnClickListener(this);
        button_undo.setOnClickListener(this);
        // Stays disabled until a tag insertion leaves something to undo.
        button_undo.setEnabled(false);

        // Caps the message at MAX_LENGTH bytes for typed and pasted input, and also for text set
        // with setText.
        InputFilter[] filters = new InputFilter[] { new ByteLengthFilter() };
        message_text.setFilters(filters);
        message_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {

                    // Counts bytes rather than characters, so the shown number matches the limit
                    // enforced by ByteLengthFilter.
                    int length = s.toString().getBytes(CODE).length;
                    message_num.setText(getString(R.string.text_num, length));

                    // Any edit invalidates the undo snapshot. onClick re-enables the button after
                    // its own setText, so undo remains available for that one insertion.
                    button_undo.setEnabled(false);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // Initial count before any text exists. Restores further down trigger afterTextChanged and
        // update it.
        message_num.setText(getString(R.string.text_num, 0));

        button_send.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only direct-number sends are validated: at most MAX_NUM_LENGTH characters, using
                // only 0-9, * and #. For example, "12#" passes while "12345" and "1a" fail. An
                // empty field passes both checks.
                if (1 == selectedSendType) {
                    String sendNumStr = send_num.getText().toString();
                    if (sendNumStr.length() > MAX_NUM_LENGTH
                            || !sendNumStr.replaceAll("[0-9*#]", "").isEmpty()) {
                        // Number too long or containing characters other than 0-9, * and #
                        if (getSupportFragmentManager().findFragmentByTag(ERROR_TAG) == null) {
                            ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                            errorDialog.show(getSupportFragmentManager(), ERROR_TAG);
                        }
                        return;
                    }
                }

                // Sending always goes through the confirmation dialog; only its OK button starts
                // the send.
                if (getSupportFragmentManager().findFragmentByTag(SEND_TAG) == null) {
                    SendDialogFragment sendDialog = new SendDialogFragment();
                    sendDialog.show(getSupportFragmentManager(), SEND_TAG);
                }
            }
        });

        button_save.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSupportFragmentManager().findFragmentByTag(HOLD_TAG) == null) {
                    HoldDialogFragment holdDialog = new HoldDialogFragment();
                    holdDialog.show(getSupportFragmentManager(), HOLD_TAG);
                }
            }
        });

        Intent intent = getIntent();
        // This runs before the restore below. delete() nulls the cache and clears IM_HOLD, so the
        // restore branch is then skipped. force_hold is set back to true because delete() cleared
        // it, so the new form is still held when the user leaves.
        if (delete_hold) {
            delete(false);
            delete_hold = false;
            force_hold = true;
        }

        // The order of priority is a held draft, then from_message, then from_calllog. The count
        // check skips a stale position after sendList has shrunk. setCacheSendGroup lets the
        // selection callback restore the group position as well.
        if (IM_HOLD && cache != null) {
            if (send_spinner.getCount() > cache.send) {
                setCacheSendGroup = true;
                send_spinner.setSelection(cache.send);
            }
            // Restored text passes through ByteLengthFilter and the counter watcher like typed
            // text.
            send_num.setText(cache.send_num);
            message_text.setText(cache.message);
            if (cache.disp == 1) {
                disp_radio.check(R.id.display_radio_telop);
            } else {
                disp_radio.check(R.id.display_radio_normal);
            }
            mTelnum = cache.telnum;
            mTelname = cache.telname;
            mTeltime = cache.teltime;
        } else if (intent.hasExtra("from_message")) {
            // Preselects the direct-number entry. If no such entry exists, selection stays 0.
            if (send_spinner.getCount() > selection) {
                send_spinner.setSelection(selection);
            }

            String message = intent.getStringExtra("im_make_send_num");
            if (message != null) {
                // Keeps only digits, * and #, so "03-12*4" becomes "0312*4". The length is still
                // checked only when sending.
                message = message.replaceAll("[^0-9*#]", "");
                send_num.setText(message);
            }
        } else if (intent.hasExtra("from_calllog")) {
            String message = intent.getStringExtra("im_make_msg");
            message_text.setText(message);

            // Defaults to 1, which is the telop radio button, when the extra is absent.
            int disp = intent.getIntExtra("im_make_disp", 1);
            if (disp == 1) {
                disp_radio.check(R.id.display_radio_telop);
            } else {
                disp_radio.check(R.id.display_radio_normal);
            }
            mTelnum = intent.getStringExtra("im_make_num");
            mTelname = intent.getStringExtra("im_make_name");
            mTeltime = intent.getStringExtra("im_make_time");
        }

        // Blocks the whole screen while sending
        sendProgress = new ProgressDialog(this);
        sendProgress.setMessage(getString(R.string.im_make_dialog_sending));
        sendProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Because it cannot be cancelled, back does not close it. Only the dismiss calls in
        // IMReceiver, onStop and finish do.
        sendProgress.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Undo restores the snapshot and puts the cursor at the start of the undone insertion. If
        // that index no longer fits the text, the cursor goes to 0.
        if (v.getTag().equals("undo")) {
            message_text.setText(undo_cache);
            try {
                message_text.setSelection(undo_cache_selection);
            } catch (IndexOutOfBoundsException e) {
                message_text.setSelection(0);
            }
            undo_cache = "";
            undo_cache_selection = 0;
            v.setEnabled(false);
        } else {
            // The snapshot is taken before the insertion, even when nothing can be inserted
            // because the message is full.
            undo_cache = message_text.getText().toString();
            try {
                String intext = (String) v.getTag();
                String text = message_text.getText().toString();
                int length = text.getBytes(CODE).length;
                // Bytes still free. At 198 of 200 bytes, more is 2, and checkDigit keeps only the
                // leading characters of the tag whose bytes total at most 2.
                int more = MAX_LENGTH - length;

                // At exactly MAX_LENGTH nothing is inserted, but undo is still enabled below.
                if (more > 0) {
                    intext = intext.subSequence(0, checkDigit(intext, more, CODE)).toString();

                    int index = 0;
                    text = message_text.getText().toString();
                    int selectionStart = message_text.getSelectionStart();
                    StringBuilder sb = new StringBuilder(text);
                    // getSelectionStart returns -1 when there is no cursor. The tag is then
                    // appended and index stays 0.
                    if (-1 != selectionStart) {
                        sb.insert(selectionStart, intext);
                        index = selectionStart;
                    } else {
                        sb.append(intext);
                    }

                    undo_cache_selection = index;

                    // setText fires the watcher, which disables undo. The setEnabled(true) at the
                    // end runs afterwards and wins.
                    message_text.setText(sb.toString());
                    message_text.setSelection(index + intext.length());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            button_undo.setEnabled(true);
        }
    }

    /**
     * Fills the group spinner with the sendList entries whose link id equals linkId, in map order.
     * One adapter is reused, so send_group is bound only once and is refreshed on each add. While
     * setCacheSendGroup is set, it also selects cache.send_group when that position exists.
     */
    public void setSendGroupMenuList(int linkId) {
        if (sendGroupAdapter == null) {
            sendGroupAdapter = new SendListAdapter(this);
            sendGroupAdapter.setNotifyOnChange(true);
        } else {
            sendGroupAdapter.clear();
            // Resets to the first item before refilling so that an old position is not carried
            // into a shorter list.
            send_group.setSelection(0);
        }
        for (IMParamListData data : IMMakeActivity.sendList.values()) {
            if (linkId == data.getLinkId()) {
                sendGroupAdapter.add(data);
            }
        }
        if (send_group.getAdapter() == null) {
            send_group.setAdapter(sendGroupAdapter);
        }
        if (setCacheSendGroup) {
            if (send_group.getCount() > cache.send_group) {
                send_group.setSelection(cache.send_group);
            }
        }
    }

    // Returns how many characters of sb fit into getCount bytes in the given encoding
    private int checkDigit(CharSequence sb, Integer getCount, String code)
            throws UnsupportedEncodingException, IndexOutOfBoundsException {
        // Walks one char at a time and stops at the first one that would exceed getCount, so a
        // multi-byte character is never split. For "aあb" with a limit of 2, 'a' uses 1 byte and
        // 'あ' would need 2 more, so the result is 1.
        int count = 0;
        StringBuffer _buf = new StringBuffer();
        // _buf only tracks how many characters fit. Its length equals the returned count, which
        // callers use as an end index.
        for (int i = 0; i < sb.length(); i++) {
            CharSequence TargetStr = sb.subSequence(i, i + 1);
            byte[] tmpByte = TargetStr.toString().getBytes(code);
            if ((tmpByte.length + count) > getCount) {
                return _buf.length();
            } else {
                _buf.append(TargetStr);
                count += tmpByte.length;
            }
        }
        return _buf.length();
    }

    /**
     * Copies the form into the static cache, creating the cache if it is absent. On success it
     * broadcasts SET_IM_HOLD true and sets IM_HOLD. force_hold is cleared first so onStop will not
     * hold again. If reading the form throws, the previous cache reference is put back and the
     * result is false. With dialog true, a ResultDialogFragment reports the outcome and finishes
     * the screen when it closes.
     */
    private void hold(boolean dialog) {
        LogWrapper.i(10, TAG, "hold showDialog=" + dialog);

        boolean result = false;
        force_hold = false;

        CacheData backup = cache;
        try {
            if (cache == null) {
                cache = new CacheData();
            }
            // Adapter positions are stored, not menu ids. SendDialogFragment and onCreate map them
            // back through the adapters.
            cache.send = send_spinner.getSelectedItemPosition();
            cache.send_num = send_num.getText().toString();
            cache.send_group = send_group.getSelectedItemPosition();
            cache.message = message_text.getText().toString();
            // disp is 1 only for the telop button. It is 0 for the normal button and also when no
            // button is checked, in which case the id is -1.
            int radio = disp_radio.getCheckedRadioButtonId();
            if (radio == R.id.display_radio_telop) {
                cache.disp = 1;
            } else {
                cache.disp = 0;
            }
            cache.telnum = mTelnum;
            cache.telname = mTelname;
            cache.teltime = mTeltime;
            result = true;
        } catch (Exception e) {
            cache = backup;
            result = false;
        }

        if (result) {
            Intent intent = new Intent("com.solvario.a1mobile.action.SET_IM_HOLD");
            intent.putExtra("im_hold", true);
            sendBroadcast(intent);

            IM_HOLD = true;
        }

        if (dialog) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("im_dialog_result", result);
            bundle.putString("im_dialog_type", getString(R.string.im_make_button_hold));
            if (getSupportFragmentManager().findFragmentByTag(RESULT_TAG) == null) {
                ResultDialogFragment holdDialog = new ResultDialogFragment();
                holdDialog.setArguments(bundle);
                holdDialog.show(getSupportFragmentManager(), RESULT_TAG);
            }
        }
    }

    /**
     * Clears the held draft and broadcasts SET_IM_HOLD false. Clearing force_hold stops onStop
     * from holding the form again afterwards. With dialog true, the result dialog then closes the
     * screen.
     */
    private void delete(boolean dialog) {
        LogWrapper.i(10, TAG, "delete showDialog=" + dialog);

        boolean result = false;
        force_hold = false;

        CacheData backup = cache;
        try {
            cache = null;
            result = true;
        } catch (Exception e) {
            cache = backup;
            result = false;
        }

        if (result) {
            Intent intent = new Intent("com.solvario.a1mobile.action.SET_IM_HOLD");
            intent.putExtra("im_hold", false);
            sendBroadcast(intent);

            IM_HOLD = false;
        }

        if (dialog) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("im_dialog_result", result);
            bundle.putString("im_dialog_type", getString(R.string.im_make_delete));
            if (getSupportFragmentManager().findFragmentByTag(RESULT_TAG) == null) {
                ResultDialogFragment deleteDialog = new ResultDialogFragment();
                deleteDialog.setArguments(bundle);
                deleteDialog.show(getSupportFragmentManager(), RESULT_TAG);
            }
        }
    }

    /**
     * Back key shows the delete confirmation dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (getSupportFragmentManager().findFragmentByTag(DELETE_TAG) == null) {
                DeleteDialogFragment deleteDialog = new DeleteDialogFragment();
                deleteDialog.show(getSupportFragmentManager(), DELETE_TAG);
            }

            // The key is consumed, so back never closes the screen directly; the delete dialog
            // decides.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        LogWrapper.i(10, TAG, "onResume");
        super.onResume();

        // The null check avoids a second registration if onResume runs again without an onStop in
        // between.
        if (receiver == null) {
            receiver = new IMReceiver();
            IntentFilter filter = new IntentFilter("com.solvario.a1mobile.action.IM_SENDED");
            registerReceiver(receiver, filter);
        }

        showingImMake = true;
        mActivity = this;

        IMController.setIMOperatingStatus();
    }

    @Override
    protected void onStop() {
        LogWrapper.i(10, TAG, "onStop");
        super.onStop();

        // The progress dialog is dismissed before the activity is finished below, so it does not
        // stay attached to a finishing window.
        if (sendProgress != null && sendProgress.isShowing()) {
            sendProgress.dismiss();
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        // Keep the draft when leaving the screen without saving or deleting
        if (force_hold) {
            hold(false);
        }

        showingImMake = false;
        mActivity = null;

        IMController.setIMOperatingStatus();
        // Every stop ends this screen. A later visit creates a new instance, which restores the
        // form from the cache.
        finish();

    }

    @Override
    public void finish() {
        // Can run more than once, because dialogs, receivers and onStop all call it. Each dismiss
        // checks state first.
        LogWrapper.i(10, TAG, "finish");

        if (sendProgress != null && sendProgress.isShowing()) {
            sendProgress.dismiss();
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        showingImMake = false;
        super.finish();
    }

    @Override
    protected void onDestroy() {
        LogWrapper.i(10, TAG, "onDestory");
        super.onDestroy();
        // mReceiver is set in onCreate, so it is normally non-null here.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    // Replaces "&t", "&n" and "&c" tags; only the first non-empty parameter is inserted, other tags are removed
    public String replaceTermContactsParam(String TargetStr) {
        LogWrapper.i(10, TAG, "replaceContactsParam");
        SpannableStringBuilder sb = new SpannableStringBuilder(TargetStr);
        String tagString = "";

        boolean isTag = false;
        boolean isEditable = false;
        int srcSearchIndex = 0;
        // TargetStr is reassigned to the edited text after each tag so that its indexes stay in
        // step with sb. A non-tag "&" skips two characters. For example, with number "123", an
        // empty name and time "9:00", the string "&n &t &c" becomes " 123 ", because the empty
        // name is removed and the time is dropped once the number has been inserted.
        while (TargetStr.length() > srcSearchIndex) {
            int srcTagIndex = TargetStr.indexOf("&", srcSearchIndex);
            if (srcTagIndex == -1) {
                break;
            }
            int nextIndex = srcTagIndex + 1;

            // A trailing "&" is kept as it is.
            if (nextIndex == TargetStr.length()) {
                break;
            }

            tagString = "" + TargetStr.charAt(nextIndex);
            isTag = checkTermReplaceTag(tagString);

            if (isTag) {
                // Remove "&" and the tag character
                sb.delete(srcTagIndex, srcTagIndex + 2);

                // After a removal with no insertion, srcSearchIndex is unchanged, so an "&" that
                // has moved into the removed spot is still found.
                int cursorIndex = srcTagIndex;

                String tagParam = getTermReplaceParam(tagString);
                if (!TextUtils.isEmpty(tagParam)) {
                    if (isEditable == false) {
                        sb.insert(cursorIndex, tagParam);
                        srcSearchIndex = cursorIndex + tagParam.length();
                        isEditable = true;
                    }
                }
                TargetStr = sb.toString();
            } else {
                srcSearchIndex = srcTagIndex + 2;
            }
        }

        String result;
        try {
            // The result is cut to at most MAX_LENGTH bytes. On an encoding or index error it is
            // returned uncut.
            int digit = checkDigit(sb.toString(), Integer.valueOf(MAX_LENGTH), CODE);
            result = sb.toString().substring(0, digit);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            result = sb.toString();
        } catch (IndexOutOfBoundsException e2) {
            e2.printStackTrace();
            result = sb.toString();
        }

        return result;
    }

    /**
     * True only for exactly "t", "n" or "c". The comparison is case-sensitive, so "&T" is left in
     * the text.
     */
    public boolean checkTermReplaceTag(String tagString) {
        return (TERM_REPLACE_TAG_NUM.equals(tagString) || TERM_REPLACE_TAG_NAME.equals(tagString)
                || TERM_REPLACE_TAG_TIME.equals(tagString)) ? true : false;
    }

    /**
     * Returns the caller field for the tag, or "" for any other string. A null field is treated as
     * empty by replaceTermContactsParam through TextUtils.isEmpty.
     */
    public String getTermReplaceParam(String TagString) {
        String replaceParam = "";
        if (TERM_REPLACE_TAG_NUM.equals(TagString)) {
            replaceParam = mTelnum;
        } else if (TERM_REPLACE_TAG_NAME.equals(TagString)) {
            replaceParam = mTelname;
        } else if (TERM_REPLACE_TAG_TIME.equals(TagString)) {
            replaceParam = mTeltime;
        }

        return replaceParam;
    }

    /**
     * An ArrayAdapter of IMParamListData that shows getListName() in 16dip text. It uses the
     * platform spinner item for the closed view and parts_im_make_select rows for the drop-down.
     * Resource id 0 is passed because both views are built here.
     */
    public static class SendListAdapter extends ArrayAdapter<IMParamListData> {
        LayoutInflater layoutInflater;

        public SendListAdapter(Context context) {
            super(context, 0);
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given. The casts rely on each layout's root being a
            // TextView.
            if (convertView == null) {
                convertView = (TextView) layoutInflater.inflate(android.R.layout.simple_spinner_item, null);
            }
            IMParamListData item = getItem(position);
            ((TextView) convertView).setText(item.getListName());
            ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = (TextView) layoutInflater.inflate(R.layout.parts_im_make_select, null);
            }
            IMParamListData item = getItem(position);
            ((TextView) convertView).setText(item.getListName());
            ((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            return convertView;
        }
    }

    /**
     * Keeps the message within MAX_LENGTH bytes. restrict is the space left after the replaced
     * span is taken out. It returns "" to reject, null to accept the input unchanged, or the
     * leading part that fits. For example, with 199 bytes held and nothing replaced, typing "あ" (2
     * bytes) gives restrict 1, checkDigit returns 0, and nothing is inserted.
     */
    class ByteLengthFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                String newString = source.toString();
                String oldString = dest.toString();
                int oldByteLen = oldString.getBytes(CODE).length;
                int replace = oldString.substring(dstart, dend).getBytes(CODE).length;
                int newByteLen = newString.substring(start, end).getBytes(CODE).length;
                int restrict = MAX_LENGTH - (oldByteLen - replace);

                if (restrict <= 0) {
                    return "";
                } else if (restrict >= newByteLen) {
                    return null;
                } else {
                    // Counts from the start of source and keeps the leading characters whose bytes
                    // fit in restrict.
                    return source.subSequence(0, checkDigit(source, restrict, CODE));
                }

            } catch (UnsupportedEncodingException e) {
            } catch (IndexOutOfBoundsException e) {
            }
            // On an encoding or index error the input is accepted unchanged.
            return null;
        }
    }

    /**
     * Send confirmation. On OK it shows the progress dialog and holds the form so that the cache
     * has the current values. It then resolves the destination ids from the cached positions,
     * calls NativeIf.sendIMMessage and deletes the held draft.
     */
    public static class SendDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final IMMakeActivity activity = (IMMakeActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(getString(R.string.im_make_term_title));

            builder.setTitle(getString(R.string.im_make_dialog_title, getString(R.string.im_make_button_send)));
            builder.setMessage(getString(R.string.im_make_dialog_message, getString(R.string.im_make_button_send)));
            builder.setPositiveButton(getString(R.string.im_make_dialog_button_pos),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            sendProgress.show();

                            // Store the current input in the cache before sending
                            activity.hold(false);

                            // index becomes the menu id of the destination. For type 1, TelNo
                            // carries the typed number; for type 2, indexGroup is the menu id of
                            // the chosen group member. In other cases, or when a cached position
                            // is out of range, they stay 0, 0 and "".
                            int index = 0;
                            int indexGroup = 0;
                            String TelNo = "";
                            if (!activity.sendAdapter.isEmpty() && activity.sendAdapter.getCount() > cache.send) {
                                IMParamListData data = activity.sendAdapter.getItem(cache.send);
                                if (data != null) {
                                    index = data.getMenuId();
                                    switch (activity.selectedSendType) {
                                    case 1:
                                        TelNo = cache.send_num;
                                        break;
                                    case 2:
                                        // sendGroupAdapter exists here because selecting a type 2
                                        // destination calls setSendGroupMenuList, which creates
                                        // it.
                                        if (!activity.sendGroupAdapter.isEmpty()
                                                && activity.sendGroupAdapter.getCount() > cache.send_group) {
                                            IMParamListData groupData = activity.sendGroupAdapter.getItem(cache.send_group);
                                            if (groupData != null) {
                                                indexGroup = groupData.getMenuId();
                                            }
                                        }
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            }

                            // The message and display mode come from the cache filled by
                            // hold(false) just above, not from the views.
                            NativeIf.sendIMMessage(index, indexGroup, TelNo, cache.message, cache.disp);

                            // Deleting clears the draft and force_hold, so onStop will not save
                            // the sent message again. The progress dialog stays up until IM_SENDED
                            // arrives or the screen stops.
                            activity.delete(false);
                        }
                    });

            builder.setNegativeButton(getString(R.string.im_make_dialog_button_neg),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            activity.dialog = builder.create();
            return activity.dialog;
        }
    }

    /**
     * Single-button notice shown when the direct number fails validation. OK only closes it and
     * leaves the form unchanged.
     */
    public static class ErrorDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final IMMakeActivity activity = (IMMakeActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.im_make_dialog_message_error);
            builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            activity.dialog = builder.create();
            return activity.dialog;
        }
    }

    /**
     * Confirmation shown for the back key. OK discards the draft through delete(true), whose
     * result dialog then closes the screen. Cancel leaves the form as it is.
     */
    public static class DeleteDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final IMMakeActivity activity = (IMMakeActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(getString(R.string.im_make_dialog_title, getString(R.string.im_make_delete)));

            builder.setMessage(getString(R.string.im_make_dialog_message, getString(R.string.im_make_delete)));
            builder.setPositiveButton(getString(R.string.im_make_dialog_button_pos),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            activity.delete(true);
                        }
                    });

            builder.setNegativeButton(getString(R.string.im_make_dialog_button_neg),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            activity.dialog = builder.create();
            return activity.dialog;
        }
    }

    /**
     * Save confirmation. OK stores the form through hold(true), which shows the result dialog that
     * closes the screen.
     */
    public static class HoldDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final IMMakeActivity activity = (IMMakeActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setTitle(R.string.im_make_dialog_title_hold);

            builder.setMessage(R.string.im_make_dialog_message_hold);
            builder.setPositiveButton(getString(R.string.im_make_dialog_button_pos),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            activity.hold(true);
                        }
                    });

            builder.setNegativeButton(getString(R.string.im_make_dialog_button_neg),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            activity.dialog = builder.create();
            return activity.dialog;
        }
    }

    /**
     * Lists the termList phrases with the &t, &n and &c tags already replaced and each phrase cut
     * to MAX_LENGTH bytes. The chosen phrase is inserted at the cursor, trimmed to the bytes still
     * free. It does not set the undo snapshot, and the text change disables undo.
     */
    public static class TermDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final IMMakeActivity activity = (IMMakeActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getString(R.string.im_make_term_title));
            final ArrayAdapter<String> termAdapter = new ArrayAdapter<String>(activity, R.layout.parts_im_make_select);
            String termListName = "";
            Iterator<IMParamListData> iterator = termList.values().iterator();
            while (iterator.hasNext()) {
                termListName = iterator.next().getListName();
                termListName = activity.replaceTermContactsParam(termListName);
                termAdapter.add(termListName);
            }
            builder.setAdapter(termAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        CharSequence timeStr = (CharSequence) termAdapter.getItem(which);
                        String text = activity.message_text.getText().toString();
                        int length = text.getBytes(CODE).length;
                        int more = MAX_LENGTH - length;

                        if (more > 0) {
                            // With 196 bytes used, more is 4 and only the leading characters that
                            // fit in 4 bytes are inserted. At 200 bytes the block is skipped.
                            timeStr = timeStr.subSequence(0, activity.checkDigit(timeStr, more, CODE));

                            int index = 0;
                            text = activity.message_text.getText().toString();
                            int selectionStart = activity.message_text.getSelectionStart();
                            StringBuilder sb = new StringBuilder(text);
                            if (-1 != selectionStart) {
                                sb.insert(selectionStart, timeStr);
                                index = selectionStart;
                            } else {
                                sb.append(timeStr);
                            }

                            activity.message_text.setText(sb.toString());
                            activity.message_text.setSelection(index + timeStr.length());
                        }
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (IndexOutOfBoundsException e2) {
                        e2.printStackTrace();
                    }
                }
            });

            activity.dialog = builder.create();
            return activity.dialog;
        }
    }

    /**
     * Reports the result of a hold or delete. The arguments give the outcome and the action name,
     * which is placed into the success or error string unless an im_dialog_message string is
     * supplied. Closing it by OK, cancel or dismiss finishes the activity.
     */
    public static class ResultDialogFragment extends DialogFragment {
        private IMMakeActivity activity;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            Bundle args = getArguments();
            activity = (IMMakeActivity) getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            if (args != null) {
                // getBoolean returns false when the key is absent, so a missing result reads as a
                // failure.
                Boolean result = args.getBoolean("im_dialog_result");
                String type = args.getString("im_dialog_type");

                String message = args.getString("im_dialog_message");
                if (message == null) {
                    if (result) {
                        message = getString(R.string.im_make_dialog_success_message, type);
                    } else {
                        message = getString(R.string.im_make_dialog_error_message, type);
                    }
                }
                builder.setTitle(getString(R.string.im_make_dialog_result_title));
                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                });

                activity.dialog = builder.create();
            } else {
                activity.dialog = super.onCreateDialog(savedInstanceState);
            }

            return activity.dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // activity is assigned in onCreateDialog, which runs before the dialog can be
            // cancelled or dismissed.
            super.onCancel(dialog);
            activity.finish();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            activity.finish();
        }
    }

    /**
     * Registers FinishReceiver for the two finish actions. It is called once, from onCreate.
     */
    private void setReceiver() {
        LogWrapper.i(10, TAG, "setReceiver");

        mReceiver = new FinishReceiver();

        IntentFilter iIntentFilter = new IntentFilter();
        iIntentFilter.addAction("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH");
        iIntentFilter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
        registerReceiver(mReceiver, iIntentFilter);

    }

    /**
     * Closes this screen on either finish action. The action check matches the filter set in
     * setReceiver.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWrapper.i(10, TAG, "FinishReceiver onReceiver intent=" + action);
            if (action.equals("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH")
                    || action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH")) {
                finish();
            }
        }
    }

    /**
     * On IM_SENDED it closes the progress dialog and calls NativeIf.moveDialTabAndFinish(). Both
     * happen only while the dialog is showing, so the broadcast does nothing when no send is
     * pending.
     */
    private class IMReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogWrapper.d(10, TAG, "onReceive action=" + intent.getAction());

            if ("com.solvario.a1mobile.action.IM_SENDED".equals(intent.getAction())) {
                if (sendProgress != null && sendProgress.isShowing()) {
                    sendProgress.dismiss();

                    // Sending finished: return to the dial tab
                    NativeIf.moveDialTabAndFinish();
                }
            }
        }
    }

    /**
     * A snapshot of the form: adapter positions for the destination and the group, the typed
     * number, the message, the display mode (1 for telop, 0 for normal) and the caller fields. It
     * is an inner class, so each instance keeps a reference to the activity that created it. The
     * private constructor and fields are still reachable from the enclosing class.
     */
    public class CacheData {
        private int send = 0;
        private String send_num = "";
        private int send_group = 0;
        private String message = "";
        private int disp = 1;

        private String telnum = "";
        private String telname = "";
        private String teltime = "";

        private CacheData() {
        }
    }
}
