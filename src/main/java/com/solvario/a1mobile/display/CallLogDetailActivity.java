/*
 * Shows the details of one call-log row whose URI arrives as the activity's intent data: the name,
 * the formatted number, the date, the direction, the log type, the line key and a list of actions.
 * onCreate binds the views and reads the HATID_DISP setting. onResume calls updateData each time
 * the activity comes forward; it queries the row, can match the number against the phonebook,
 * fills the views and builds the action list. Taps on that list go through onItemClick, which
 * either launches an entry's intent or, for the IM_MAKE action, broadcasts it. When a hold is in
 * place it first asks through deleteHoldDialogFragment, which reads the intent from a static field
 * set just before the dialog is shown.
 */
package com.solvario.a1mobile.display;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Intents.Insert;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CallLogDetailActivity extends FragmentActivity
implements AdapterView.OnItemClickListener {

    private static final String TAG = "CallDetail";
    
	private TextView mNameView;
	private TextView mNumberView;
	private TextView mDateView;
	private TextView mTypeView;
	private TextView mCallTypeView;
	private TextView mCallKeyView;
    
    /**
     * Call-log row to display, taken from the launching intent and queried again on every resume.
     */
    private Uri mCallLogUri;
    String mVoiceMailNumber;
    LayoutInflater mInflater;
    Resources mResources;
    /**
     * Raw number from the row; updateData replaces it with its formatted form before it is shown
     * or put into the add-contact intent.
     */
    private String mNumber = null;
    
    static final int DIALOG_DELETE_HOLD = 0;

	/**
	 * True only when the HATID_DISP setting reads "1"; it turns on the phonebook lookup in
	 * updateData.
	 */
	private boolean mHatid = false;
    
	/**
	 * Positions into CALL_LOG_PROJECTION; each index must match its column's place in that array,
	 * so reordering the projection means updating these constants too.
	 */
	static final int CALLER_NAME_COLUMN_INDEX = 5;
	static final int CALL_TYPE_COLUMN_INDEX = 3;
	static final int CALL_KEY_COLUMN_INDEX = 7;
    static final String ACTION_IM_MAKE = "com.solvario.a1mobile.action.IM_MAKE";
    static final String IM_MAKE_NUM = "im_make_num";
    static final String IM_MAKE_NAME = "im_make_name";
    static final String IM_MAKE_TIME = "im_make_time";
    static final String IM_MAKE_LOOKUP = "im_make_lookup";
    /**
     * Intent held for deleteHoldDialogFragment. It is static so the fragment, a static nested
     * class, can reach it, and onItemClick stores it before showing the dialog.
     */
    private static Intent intent_im_make;
    
    /**
     * Besides the standard call-log columns, the projection asks for LineType and CallKey, so the
     * provider behind the URI must supply both.
     */
    static final String[] CALL_LOG_PROJECTION = new String[] {
        Calls.DATE,                 // 0
        Calls.DURATION,             // 1
        Calls.NUMBER,               // 2
        Calls.TYPE,                 // 3
        Calls._ID,                  // 4
        Calls.CACHED_NAME,          // 5
        "LineType",                 // 6
        "CallKey",                  // 7
    };
    
    static final int DATE_COLUMN_INDEX = 0;
    static final int DURATION_COLUMN_INDEX = 1;
    static final int NUMBER_COLUMN_INDEX = 2;
    static final int ID_COLUMN_INDEX = 4;
    static final int LINE_TYPE_COLUMN_INDEX = 6;
	
	/**
	 * Positions into PHONES_PROJECTION, used when reading a phonebook match.
	 */
	static final int COLUMN_INDEX_ID = 0;
	static final int COLUMN_INDEX_NAME = 1;
	static final int COLUMN_INDEX_TYPE = 2;
	static final int COLUMN_INDEX_LABEL = 3;
	static final int COLUMN_INDEX_NUMBER = 4;
	static final int COLUMN_INDEX_LOOKUP = 5;
	static final String[] PHONES_PROJECTION = {
		PhoneLookup._ID,
		PhoneLookup.DISPLAY_NAME,
		PhoneLookup.TYPE,
		PhoneLookup.LABEL,
		PhoneLookup.NUMBER,
		Contacts.LOOKUP_KEY,
	};
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.display_calllog_detail);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = getResources();

        mCallLogUri = getIntent().getData();
        mNameView = (TextView) findViewById(R.id.calllog_item_name);
        mNumberView = (TextView) findViewById(R.id.calllog_item_number);
        mTypeView = (TextView) findViewById(R.id.calllog_item_type);
        mCallKeyView = (TextView) findViewById(R.id.calllog_item_callkye);
        mDateView = (TextView) findViewById(R.id.calllog_item_date);
        mCallTypeView = (TextView) findViewById(R.id.calllog_item_logtype);
        mVoiceMailNumber = ((TelephonyManager)
                this.getSystemService(TELEPHONY_SERVICE)).getVoiceMailNumber();

        ListView lv = (ListView)findViewById(android.R.id.list);
        lv.setOnItemClickListener(this);
        // Reset before the setting is read, so any value other than "1", including a missing one,
        // leaves the lookup off.
        mHatid = false;
		PreferencesManager prefsManager = new PreferencesManager(this);
		String settingParm = prefsManager.readSetting(1, "HATID_DISP");
		if ("1".equals(settingParm)) {
			mHatid = true;
		}
       
        new Utility().setActionBar(this, R.string.title_calllog_detail, 16);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading again on each resume picks up changes made elsewhere, such as a contact added
        // through the add-to-contacts entry, which then no longer appears.
        updateData(mCallLogUri);
    }

    
    /**
     * Queries the row, fills every view and rebuilds the action list. If the query returns no
     * cursor or no row, it shows a toast and finishes the activity instead. The finally block
     * closes the cursor on every path, including that early return.
     */
    private void updateData(Uri uri) {

    	ContentResolver cr      = getContentResolver();
    	Cursor callCursor      = cr.query(uri, CALL_LOG_PROJECTION, null, null, null);  
    	
    	try {
    		if (callCursor == null || !callCursor.moveToFirst()) {
    			LogWrapper.w(10, TAG, "ExtCallLogDB read error");
    			Toast.makeText(this, R.string.toast_call_detail_error, Toast.LENGTH_SHORT).show();    
    			finish();
    			return;
    		}
    		
    		mNumber = callCursor.getString(NUMBER_COLUMN_INDEX);

    		long date = callCursor.getLong(DATE_COLUMN_INDEX);
    		int lineType = callCursor.getInt(LINE_TYPE_COLUMN_INDEX);
    		int ctype = callCursor.getInt(CALL_TYPE_COLUMN_INDEX);
    		String name = callCursor.getString(CALLER_NAME_COLUMN_INDEX);

    		// On API 22 and up the date is built from Calendar fields, and older releases use the
    		// deprecated Time class. Both give year/month/day hour:minute with 24-hour time in the
    		// device's time zone.
    		if (Build.VERSION.SDK_INT >= 22) {
    			Calendar calendar	= new GregorianCalendar();
    			Date   disp_date	= new Date();
    			disp_date.setTime(date);
    			calendar.setTime(disp_date);
    			int year		= calendar.get(Calendar.YEAR);
    			// Calendar.MONTH counts from zero, so January reads 0 here and is printed as 01.
    			int month		= calendar.get(Calendar.MONTH)+1;
    			int day			= calendar.get(Calendar.DAY_OF_MONTH);
    			int hour		= calendar.get(Calendar.HOUR_OF_DAY);
    			int minute		= calendar.get(Calendar.MINUTE);
    			
    			
    			mDateView.setText(String.format(Locale.JAPAN,"%d/%02d/%02d %02d:%02d",
    					year,month,day,hour,minute	));
    		}else{
    			Time time = new Time();
    			time.set(date);
    			mDateView.setText(time.format("%Y/%m/%d %H:%M"));        	
    		}


    		String id = "";
    		String logType = "";
    		String callKey;
    		// Outgoing calls take their line-key label from the outgoing array and leave the log
    		// type blank. Every other type is shown as incoming. The log-type and key labels come
    		// from arrays indexed directly by the stored integers, so those arrays need an entry
    		// for each value the provider can store.
    		if(ctype == Calls.OUTGOING_TYPE){
    			id = getString(R.string.calllog_outgoing);
    			callKey = getResources().getStringArray(R.array.callslist_outgoing_type)[lineType];
    		}else{
    			id = getString(R.string.calllog_incoming);
    			logType = getResources().getStringArray(R.array.calllog_log_type)[ctype];
    			callKey = getResources().getStringArray(R.array.callslist_incoming_type)[lineType];
    		}
    		mTypeView.setText(id);
    		mCallTypeView.setText(logType);
    		mCallKeyView.setText(callKey);

    		String cachedName = "";
    		long contactId = 0;
    		Uri contactsUri = null;
    		// When a phonebook match is found, its display name replaces the call log's cached
    		// name, and its id marks the number as belonging to a known contact.
    		if (mHatid) {

    			Uri uriphone = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(mNumber));
    			Cursor phoneCursor = cr.query(uriphone, PHONES_PROJECTION, null, null, null);        
    			// Utility.getPhonebookSearchResult decides whether the cursor holds a match for
    			// mNumber; on true, the contact id and name are read from the cursor's current
    			// row.
    			if (Utility.getPhonebookSearchResult(phoneCursor, mNumber) == true) {

    				contactId = phoneCursor.getLong(COLUMN_INDEX_ID);
    				contactsUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);

    				cachedName = phoneCursor.getString(COLUMN_INDEX_NAME);
    			}
    			if (phoneCursor != null) {
    				phoneCursor.close();
    			}
    		}

    		
    		// API 21 and up formats the number with CallLogFragment's custom formatter through a
    		// SpannableStringBuilder; earlier releases use the platform's
    		// PhoneNumberUtils.formatNumber.
    		if(Build.VERSION.SDK_INT>=21){
    			SpannableStringBuilder strNumber = new SpannableStringBuilder();
    			strNumber.clear();
    			strNumber.append(mNumber);
    			CallLogFragment.formatNumber_custom(strNumber);
    			mNumber = strNumber.toString();
    		}else{
    			mNumber = PhoneNumberUtils.formatNumber(mNumber);
    		}
    		// The name stored in the call log is shown only when no contact matched
    		if (contactsUri == null && TextUtils.isEmpty(name) == false) {
    			cachedName = name;
    		}
    		mNameView.setText(cachedName);
    		mNumberView.setText(mNumber);

    		List<ViewEntry> entries = new ArrayList<ViewEntry>();
    		// The action list is set up only when CallLogFragment.checkContainsDial accepts the
    		// formatted number; otherwise the list keeps whatever adapter it had.
    		if(CallLogFragment.checkContainsDial(mNumber)){
    			// The add-to-contacts entry appears only for numbers with no phonebook match, so
    			// with HATID_DISP off every accepted number gets it.
    			if (contactsUri == null) {
    				Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
    				intent.setType(Contacts.CONTENT_ITEM_TYPE);
    				intent.putExtra(Insert.PHONE, mNumber);
    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				// An icon value of -1 means no icon, and ViewAdapter does not draw icons at
    				// all.
    				ViewEntry add_entry = new ViewEntry(-1, getString(R.string.recentCalls_addToContact), intent);
    				entries.add(add_entry);
    			}
    			ViewAdapter adapter = new ViewAdapter(this, entries);
    			((ListView)findViewById(android.R.id.list)).setAdapter(adapter);
    		}
    	}
    	finally {
    		if (callCursor != null) {
    			callCursor.close();
    		}
    	}
    }

    /**
     * Only rows that ViewAdapter has tagged with a ViewEntry react to taps. IM_MAKE intents are
     * broadcast rather than started, and only while NativeIf reports the active status; otherwise
     * the dial error dialog is shown. Any other intent is started as an activity, and if no app
     * can handle it the contact error dialog appears.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	Object checktag = view.getTag();
    	if (checktag instanceof ViewEntry) {
    		ViewEntry entry = (ViewEntry) view.getTag();
    		if (entry.intent != null) {
				if (ACTION_IM_MAKE.equals(entry.intent.getAction())) {
					if (Setting.ACTIVE == NativeIf.mActiveStatus) {
						// While IMMakeActivity.IM_HOLD is set, the broadcast waits for
						// confirmation in deleteHoldDialogFragment.
						if (IMMakeActivity.IM_HOLD == false) {
							sendBroadcast(entry.intent);
						} else {
							intent_im_make = entry.intent;
							deleteHoldDialogFragment dialog_fragment = new deleteHoldDialogFragment();
							dialog_fragment.show(getSupportFragmentManager(), null);
						}
					} else {
						DialFragment.DialErrMsgDialogFragment errdialog_fragment = new DialFragment.DialErrMsgDialogFragment();
						errdialog_fragment.show(getSupportFragmentManager(), null);
					}
				} else if (entry.intent != null) {
					try {
						startActivity(entry.intent);
					} catch (ActivityNotFoundException e) {
						LogWrapper.e(10,"","ActivityNotFoundException=起動可能な電話帳無し");
						ContactErrMsgDialog();
					}
				}
    		}
    	}
    }

    /**
     * Plain message dialog whose OK button only dismisses it.
     */
    private void ContactErrMsgDialog() {    	
        /* show error dialog */
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setMessage(R.string.dialog_message_contact_start_error)
        .setPositiveButton(getResources().getString(R.string.ok_button),new DialogInterface.OnClickListener(){
	    public void onClick(DialogInterface dialog, int which){
	        dialog.dismiss();
	        }
		   }).create();
	   	
        dialog.show();   	
    }

	/**
	 * Confirmation dialog for an IM_MAKE broadcast. The negative button just closes it, and the
	 * positive one sends intent_im_make from the hosting activity.
	 */
	public static class deleteHoldDialogFragment extends DialogFragment{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			FragmentActivity activity = getActivity();            
			return new AlertDialog.Builder(activity)
			.setTitle(R.string.im_make_dialog_title_delete)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(R.string.im_make_dialog_message_delete)
			.setNegativeButton(R.string.im_make_dialog_button_neg, null)
			.setPositiveButton(R.string.im_make_dialog_button_pos, 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					getActivity().sendBroadcast(intent_im_make);
				}
			}
					)
					.create();

		}
	}
	
	/**
	 * Adapter over a fixed list of ViewEntry items. Each row shows only the entry's text and
	 * carries the entry as its view tag, which onItemClick depends on.
	 */
	static final class ViewAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final List<ViewEntry> mActions;

		/**
		 * Construct a new tab adapter for the given {@link ViewEntry}, ready for
		 * generating {@link View} to represent an entry.
		 * 
		 * @param context
		 *            The current context
		 * @param actions
		 *            List of {@link ViewEntry} to possibly show
		 */
		public ViewAdapter(Context context, List<ViewEntry> actions) {
			mActions = actions;
			mInflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		}

		/** {@inheritDoc} */
		public int getCount() {
			return mActions.size();
		}

		/** {@inheritDoc} */
		public Object getItem(int position) {
			return mActions.get(position);
		}

		/** {@inheritDoc} */
		public long getItemId(int position) {
			// The position doubles as the id because the list has no stable keys.
			return position;
		}

		/** {@inheritDoc} */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled row is reused as it is; its tag and text are overwritten below.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mInflater.inflate(R.layout.display_calllog_detail_sub, parent, false);
			}
			ViewEntry entry = mActions.get(position);
			view.setTag(entry);
			TextView textView = (TextView)view.findViewById(R.id.calllog_item_sub_txt);
			textView.setText(entry.text);
			return view;
		}
	}

	/**
	 * One tappable action row: ViewAdapter shows its text and onItemClick runs its intent.
	 */
	static final class ViewEntry {
		/** The icon to be shown */
		public int icon = -1;
		/** The text to be shown. */
		public String text = null;
		/** The intent to launch when the user clicks this item */
		public Intent intent = null;
		/**
		 * The constructor does not set label or number, so they stay null unless assigned
		 * afterwards.
		 */
		public String label = null;
		public String number = null;

		public ViewEntry(int icon, String text, Intent intent) {
			this.icon = icon;
			this.text = text;
			this.intent = intent;
		}
	}
}
