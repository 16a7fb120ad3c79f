package com.solvario.a1mobile.display;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog.Calls;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.DisplayMessagePopUp;
import com.solvario.a1mobile.data.MessagePopUpData;
import com.solvario.a1mobile.database.ExtCallLog;
import com.solvario.a1mobile.database.PhoneDataManager;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Call log tab. It lists the ExtCallLog rows newest first, opens CallLogDetailActivity for a
 * tapped row and offers the sent / received CSV export of ExportCsvActivity in its menu.
 */
public class CallLogFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		View.OnTouchListener {
	private static final String TAG = "CallLogFragment";
	private static final String MESSAGE_TAG = "message_tag";

	private static final int MENU_EXPORT_SEND = Menu.FIRST;
	private static final int MENU_EXPORT_RECEIVE = Menu.FIRST + 1;

	/**
	 * The positions in this array must match the *_COLUMN_INDEX constants below.
	 */
	static final String[] CALL_LOG_PROJECTION = new String[] {
		ExtCallLog.Columns._ID,		// 0
		ExtCallLog.Columns.NAME,	// 1
		ExtCallLog.Columns.NUMBER,	// 2
		ExtCallLog.Columns.DATE,	// 3
		ExtCallLog.Columns.TYPE,	// 4
	};
	static final int NAME_COLUMN_INDEX = 1;
	static final int NUMBER_COLUMN_INDEX = 2;
	static final int DATE_COLUMN_INDEX = 3;
	static final int TYPE_COLUMN_INDEX = 4;

	private CallLogAdapter mAdapter;
	private boolean mHatid = false;

	/**
	 * Small flicks on the list, with ContactFragment's thresholds in pixels.
	 */
	private float touchX;
	private float touchY;
	private float adjustX = 150;
	private float adjustY = 300;
	private String get_name = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogWrapper.i(10, TAG, "onCreateView");
		int callStatus = NativeIf.getCallStatusFromJava();
		if (DialTactsActivity.mSettingFragmentback == true) {
			// 着信中なら着信画面を表示
			if (Setting.STAT_ICOMING == callStatus) {
				Intent intent = new Intent();
				intent.setClass(Receiver.mContext, IncomingActivity.class);
				startActivity(intent);
			}
			DialTactsActivity.mSettingFragmentback = false;
		}
		// The list itself is the ListFragment's own ListView.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);
		if (mAdapter == null) {
			mAdapter = new CallLogAdapter(getActivity(), null, false);
		}
		this.setListAdapter(mAdapter);
		this.getLoaderManager().initLoader(0, null, this);
		getListView().setOnTouchListener(this); /* リスト部の小フリック用 */
	}

	/**
	 * A left flick on the list moves to the Dial tab, as DialTactsActivity's flick handler does
	 * from this tab, when the displayed activity is unchanged between down and up. Any other touch
	 * is left to the list, so taps still open the detail.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = event.getX();
			touchY = event.getY();
			get_name = new Utility().getDisplayActivity(Receiver.mContext);
			break;
		case MotionEvent.ACTION_UP:
			float nowTouchX = event.getX();
			float nowTouchY = event.getY();
			boolean leftFlick = touchX - nowTouchX > adjustX && Math.abs(touchY - nowTouchY) <= adjustY;
			if (!leftFlick || !TextUtils.equals(get_name, new Utility().getDisplayActivity(Receiver.mContext))) {
				return false;
			}
			if (DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCALLLOG()) {
				int tab = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCALL());
				DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogWrapper.i(10, TAG, "onResume");

		// Contact names are looked up only when setting HATID_DISP reads "1".
		mHatid = "1".equals(new PreferencesManager(getActivity()).readSetting(1, "HATID_DISP"));

		//ActionBarにタイトルを設定
		new Utility().setActionBar(getActivity(), R.string.tab_calllog, Gravity.CENTER_VERTICAL);

		if (MessagePopUpData.mPopUp == true) {
			DisplayMessagePopUp dialog = new DisplayMessagePopUp();
			dialog.show(getFragmentManager(), MESSAGE_TAG);
		}
		NativeIf.onDisplayFromJava(4);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.getLoaderManager().destroyLoader(0);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so this tab shows only its own export items.
		menu.clear();
		menu.add(Menu.NONE, MENU_EXPORT_SEND, Menu.NONE, getString(R.string.recentSndCalls_exportAll));
		menu.add(Menu.NONE, MENU_EXPORT_RECEIVE, Menu.NONE, getString(R.string.recentRcvCalls_exportAll));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// EXP_MODE 1 exports outgoing calls, 2 the incoming ones.
		if (item.getItemId() == MENU_EXPORT_SEND) {
			Intent intent = new Intent(getActivity(), ExportCsvActivity.class);
			intent.putExtra(ExportCsvActivity.EXP_MODE, 1);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == MENU_EXPORT_RECEIVE) {
			Intent intent = new Intent(getActivity(), ExportCsvActivity.class);
			intent.putExtra(ExportCsvActivity.EXP_MODE, 2);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		LogWrapper.i(10, TAG, "onListItemClick id:" + id + "  pos:" + position);
		// CallLogDetailActivity reads the row named by the intent's data URI.
		Uri uri = ContentUris.withAppendedId(ExtCallLog.CONTENT_URI, id);
		startActivity(new Intent(null, uri, getActivity(), CallLogDetailActivity.class));
	}

	// データローダー
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Newest first. The provider sets the notification URI, so inserts reload the list.
		return new CursorLoader(getActivity(), ExtCallLog.CONTENT_URI, CALL_LOG_PROJECTION,
				null, null, ExtCallLog.Columns.DATE + " DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	// アダプタ
	protected class CallLogAdapter extends CursorAdapter {

		public CallLogAdapter(Context context, Cursor c, boolean autoRequery) {
			super(context, c, autoRequery);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			String number = cursor.getString(NUMBER_COLUMN_INDEX);
			String name = null;
			// A contact name is searched only for dialable, non-URI numbers.
			if (mHatid && checkContainsDial(number) && !isUriNumber(number)) {
				name = new PhoneDataManager().getContactsName(context, PhoneDataManager.ignHatid(number));
			}
			if (TextUtils.isEmpty(name)) {
				name = cursor.getString(NAME_COLUMN_INDEX);
			}
			if (TextUtils.isEmpty(name)) {
				SpannableStringBuilder strNumber = new SpannableStringBuilder();
				if (number != null) {
					strNumber.append(number);
				}
				formatNumber_custom(strNumber);
				name = strNumber.toString();
			}

			String direction;
			if (cursor.getInt(TYPE_COLUMN_INDEX) == Calls.OUTGOING_TYPE) {
				direction = context.getString(R.string.calllog_outgoing);
			} else {
				direction = context.getString(R.string.calllog_incoming);
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
			String date = format.format(new Date(cursor.getLong(DATE_COLUMN_INDEX)));

			((TextView) view.findViewById(android.R.id.text1)).setText(name);
			((TextView) view.findViewById(android.R.id.text2)).setText(direction + "  " + date);
		}
	}

	// 共通メソッド

	/**
	 * Whether the number holds at least one really dialable character (0-9, *, #, +). Empty or
	 * null numbers, such as an anonymous caller, give false.
	 *
	 * @param number 電話番号
	 * @return true:発信可能な番号
	 */
	public static boolean checkContainsDial(String number) {
		if (TextUtils.isEmpty(number)) {
			return false;
		}
		for (int i = 0; i < number.length(); i++) {
			if (PhoneNumberUtils.isReallyDialable(number.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Formats the number in place for the default locale's country. URI style numbers, and
	 * numbers the formatter cannot handle (for example with a trailing "#"), are left as they are.
	 *
	 * @param number 電話番号（書き換えられる）
	 */
	public static void formatNumber_custom(SpannableStringBuilder number) {
		String str = number.toString();
		if (TextUtils.isEmpty(str) || isUriNumber(str)) {
			return;
		}
		String formatted = PhoneNumberUtils.formatNumber(str, Locale.getDefault().getCountry());
		if (!TextUtils.isEmpty(formatted)) {
			number.replace(0, number.length(), formatted);
		}
	}

	/**
	 * Whether the number is a SIP URI style address rather than a plain phone number.
	 *
	 * @param number 電話番号
	 * @return true:"@" または ";" を含む
	 */
	public static boolean isUriNumber(String number) {
		return number != null && (number.indexOf('@') >= 0 || number.indexOf(';') >= 0);
	}
}
