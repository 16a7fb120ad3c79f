/*
 * Shows the phone's contacts as a searchable list and moves to neighbouring tabs of
 * DialTactsActivity on horizontal flicks. Loader 0 builds the full list and loader 1 builds search
 * results for mQuery. onLoadFinished hands the adapter whichever cursor matches the current query
 * state, so an empty query always shows the full list. bindView fills each row from mCacheMap
 * keyed by contact id, and PhotoLoadTask fetches photos off the main thread and writes them back
 * into that cache. The display activity name is recorded at touch down and touch up, and if it
 * differs, both flicks and item clicks are ignored.
 */
package com.solvario.a1mobile.display;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.DisplayMessagePopUp;
import com.solvario.a1mobile.data.MessagePopUpData;
import com.solvario.a1mobile.database.ContactDataStore;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The fragment is its own search, loader, touch and click listener, so each registration below
 * passes `this`.
 */
public class ContactFragment extends ListFragment implements
		SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor>, View.OnTouchListener,
		AdapterView.OnItemClickListener {
	private static final int MENU_ADD_CONTACT = Menu.FIRST;
	private static final String TAG = "ContactListFragment";

	/**
	 * Starts empty, so the first loads are treated as unfiltered. Whether it is empty decides
	 * which loader's cursor reaches the adapter.
	 */
	private String mQuery = "";
	private SearchView mSearchView;
	private ContactListAdapter mAdapter;
	private ContactDataStore mContactData;
	/**
	 * Full-list cursor derived from loader 0's data. It is kept so that clearing the search can
	 * swap it back without reloading, and it is closed before each replacement.
	 */
	private Cursor mAllCursor;
	private Bitmap mDefaultPhoto = null;
	/**
	 * True only between onResume and onPause. It gates photo results in PhotoLoadTask and the
	 * handling in onBack.
	 */
	private boolean isForeGround;
	/**
	 * Keyed by the row's _ID value. It is emptied each time loader 0 delivers new data.
	 */
	private final ConcurrentHashMap<Long, CacheHolder> mCacheMap = new ConcurrentHashMap<Long, CacheHolder>();

	private static final String MESSAGE_TAG = "message_tag";

	public static final int NO_FLICK = 0;
	public static final int LEFT_FLICK = 1;
	public static final int RIGHT_FLICK = 2;
	public static final int UP_FLICK = 3;
	public static final int DOWN_FLICK = 4;

	int swipe;
	private float touchX;
	private float touchY;
	private float nowTouchX;
	private float nowTouchY;

	/**
	 * adjustX is the minimum horizontal travel for a left or right flick. adjustY is both the
	 * maximum vertical drift allowed for those flicks and the minimum travel for an up or down
	 * flick.
	 */
	private float adjustX = 150;
	private float adjustY = 300;

	/**
	 * get_name is the displayed activity at ACTION_DOWN and get_name_after is the one at
	 * ACTION_UP. onItemClick acts only when they match.
	 */
	String get_name = "";
	String get_name_after = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.display_contact_list, container,
				false);

		int callStatus = NativeIf.getCallStatusFromJava();
		// On return from settings, reopen the incoming-call screen if a call is ringing. The flag
		// is reset so this happens once per return.
		if(DialTactsActivity.mSettingFragmentback == true) {
			// 着信中なら着信画面を表示
			if (Setting.STAT_ICOMING == callStatus) {
				Intent intent = new Intent();
				intent.setClass(Receiver.mContext, IncomingActivity.class);
				startActivity(intent);
			}
			DialTactsActivity.mSettingFragmentback = false;
		}

		mSearchView = (SearchView) v.findViewById(R.id.contact_list_search);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setSubmitButtonEnabled(false);
		mSearchView.setQueryHint(getString(R.string.contact_list_search_hint));
		mSearchView.clearFocus();
		// onClose returns false, so the close-button handler installed by setOnCloseListener also
		// empties the query and clears focus.
		setOnCloseListener(mSearchView,	new SearchView.OnCloseListener() {
					@Override
					public boolean onClose() {
						mSearchView.clearFocus();
						return false;
					}
				});

		//ActionBarにロゴ（画像）を設定
		Utility um=new Utility();
		um.setActionBarImage(getActivity(), R.drawable.denwacho_title, Gravity.CENTER_VERTICAL);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);
		// Created once and reused by both loaders and by the photo queries.
		if (mContactData == null)
			mContactData = new ContactDataStore(getActivity());
		// On first creation both loaders start; loader 1's first result is ignored while mQuery is
		// empty. When the view is recreated later, the existing adapter is simply reattached.
		if (mAdapter == null) {
			this.getLoaderManager().initLoader(0, null, this);
			this.getLoaderManager().initLoader(1, null, this);
		} else
			this.setListAdapter(mAdapter);

		// The touch listener returns false except on a completed left or right flick, so ordinary
		// scrolling and taps still reach the list.
		getListView().setOnTouchListener(this); /* リスト部の小フリック用 */
		getListView().setOnItemClickListener(this);

		// Decoded once and shown for contacts with photo_id 0 and for photos that have no data.
		if (mDefaultPhoto == null)
			mDefaultPhoto = BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_contact_picture);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The pending popup is shown on every resume for as long as the flag stays true.
		if (MessagePopUpData.mPopUp == true) {
			DisplayMessagePopUp dialog = new DisplayMessagePopUp();
			dialog.show(getFragmentManager(), MESSAGE_TAG);
		}
		NativeIf.onDisplayFromJava(129);
		isForeGround = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeGround = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.getLoaderManager().destroyLoader(0);
		this.getLoaderManager().destroyLoader(1);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Cleared first so that the add entry is the only item this fragment contributes.
		menu.clear();
		MenuItem item = menu.add(Menu.NONE, MENU_ADD_CONTACT, Menu.NONE,
				getString(R.string.contact_list_menu_add));
		item.setIcon(android.R.drawable.ic_input_add);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD_CONTACT) {

			Intent cIntent = new Intent(Intent.ACTION_INSERT,
					ContactsContract.Contacts.CONTENT_URI);
			if (cIntent != null) {
				// If no app handles the insert intent, an error dialog is shown instead of letting
				// the exception escape.
				try {
					startActivity(cIntent);
				} catch (ActivityNotFoundException e) {
					LogWrapper.e(10, "", "ActivityNotFoundException=起動可能な電話帳無し");
					ContactErrMsgDialog();
				}
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// ページ内検索
	@Override
	public boolean onQueryTextChange(String newText) {
		// Acts only on real changes. An empty query swaps the cached full cursor back in without a
		// reload. Any other text restarts loader 1, which reads the new mQuery in onCreateLoader.
		if (!TextUtils.equals(mQuery, newText)) {
			mQuery = newText;
			if (TextUtils.isEmpty(mQuery)) {
				if (mAdapter != null)
					mAdapter.swapCursor(mAllCursor);
			} else {
				this.getLoaderManager().restartLoader(1, null, this);
			}
		}
		return true;
	}

	// サーチボタン押下時はフォーカスを外すのみ
	@Override
	public boolean onQueryTextSubmit(String query) {
		mSearchView.clearFocus();
		return true;
	}

	/* リスト部の小フリック用 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Utility um=new Utility();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch on the list takes focus away from the search field.
			if (view == getListView())
				mSearchView.clearFocus();

			touchX = event.getX();
			touchY = event.getY();
			get_name = um.getDisplayActivity(Receiver.mContext);

			break;
		case MotionEvent.ACTION_UP:
			nowTouchX = event.getX();
			nowTouchY = event.getY();
			// The gesture is classified only at ACTION_UP, from the down and up coordinates.
			swipe = swipe_check();
			get_name_after = um.getDisplayActivity(Receiver.mContext);

			if (swipe == LEFT_FLICK) {
				// If another activity came to the front during the gesture, the flick is ignored
				// and the event is not consumed.
				if (!TextUtils.equals(get_name, get_name_after)) {
					return false;
				} else {
					int tab;
					// Acts only on the contacts tab. In line key mode "1", a left flick opens
					// settings only when the call status is 0 and is otherwise ignored. In other
					// modes it opens the line key tab.
					if (DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCONTACTS()) {
						if(Setting_func.getLinekeyMode().equals("1")) {
							if (NativeIf.getCallStatusFromJava() == 0) {
								tab = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getSETTINGS());
							} else {
								return false;
							}
						} else {
							tab = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getLINEKEY());
						} // if int tab
						DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
					} // if currenttab
				} // if activity
			} else if (swipe == RIGHT_FLICK) {
				if (!TextUtils.equals(get_name, get_name_after)) {
					return false;
				} else {
					// A right flick from the contacts tab moves to the call tab.
					if (DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCONTACTS()) {
						int tab = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCALL());
						DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
					} // if currenttab
				} // if activity
			} // if swipe
			else {
				return false;
			}
			// Consuming ACTION_UP keeps the ListView from finishing the tap, so a flick does not
			// also fire onItemClick.
			return true;
		} // switch event action

		// ACTION_DOWN and all other actions return false, so the list keeps tracking the gesture.
		return false;
	}

	/* リスト部の小フリック用 */
	private int swipe_check() {
		// Horizontal flicks are tested first. For example, down at (400,500) and up at (200,560)
		// gives a dx of 200, which exceeds 150, and a dy of 60, which is within 300, so the result
		// is LEFT_FLICK. With up at (200,900) the dy of 400 fails that test, and the gesture
		// becomes DOWN_FLICK.
		if (touchX > nowTouchX && touchX - nowTouchX > adjustX && touchY - nowTouchY <= adjustY && nowTouchY - touchY <= adjustY) {
			return LEFT_FLICK;
		} else if (nowTouchX > touchX && nowTouchX - touchX > adjustX && touchY - nowTouchY <= adjustY && nowTouchY - touchY <= adjustY) {
			return RIGHT_FLICK;
		} else if (touchY > nowTouchY && touchY - nowTouchY > adjustY) {
			return UP_FLICK;
		} else if (nowTouchY > touchY && nowTouchY - touchY > adjustY) {
			return DOWN_FLICK;
		} else {
			return NO_FLICK;
		}
	}

	// データローダー
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The id is the loader number passed to initLoader and restartLoader. Loader 1 captures
		// mQuery at creation time.
		if (id == 0) {
			return mContactData.createPeopleCursorLoader();
		} else if (id == 1) {
			return mContactData.createSearchCursorLoader(mQuery);
		}
		return null;
	}

	// Cursor読み込み完了
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A new full list invalidates the cached rows, so the cache is cleared and the old wrapped
		// cursor is closed before it is replaced. The new cursor is shown only while no search is
		// active; otherwise it waits for the query to be cleared.
		if (loader.getId() == 0) {
			mCacheMap.clear();
			clearCursor(mAllCursor);
			mAllCursor = mContactData.getContactListCursor(data);
			if (TextUtils.isEmpty(mQuery)) {
				if (mAllCursor != null) {
					if (mAdapter == null) {
						mAdapter = new ContactListAdapter(getActivity(),
								mAllCursor, false);
						this.setListAdapter(mAdapter);
					} else {
						mAdapter.swapCursor(mAllCursor);
					}
				}
				getListView().setSelection(0);
			}
		} else if (loader.getId() == 1) {
			// A search result that arrives after the query was emptied is dropped, so it cannot
			// overwrite the restored full list.
			if (!TextUtils.isEmpty(mQuery)) {
				if (data != null) {
					if (mAdapter == null) {
						mAdapter = new ContactListAdapter(getActivity(), data,
								false);
						this.setListAdapter(mAdapter);
					} else {
						mAdapter.swapCursor(data);
					}
				}
				getListView().setSelection(0);
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor reference when a loader's data is reset.
		if (mAdapter != null)
			mAdapter.swapCursor(null);
	}

	// アダプタ
	protected class ContactListAdapter extends CursorAdapter {

		public ContactListAdapter(Context context, Cursor c,
				boolean autoRequery) {
			super(context, c, autoRequery);
		}
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Rows whose id is -1 are category headings. Headings are never stored in mCacheMap,
			// so they always take the first branch and reread their title.
			long id = cursor.getLong(cursor
					.getColumnIndex(ContactDataStore._ID));
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			// Tagging the image view with the id lets PhotoLoadTask detect when the view has been
			// recycled for a different contact.
			viewHolder.photoView.setTag(id);
			CacheHolder cacheHolder = mCacheMap.get(id);
			if (cacheHolder == null) {
				cacheHolder = new CacheHolder();
				cacheHolder.position = cursor.getPosition();
				cacheHolder.id = id;
				// IDが-1の行はカテゴリ見出し
				if (cacheHolder.id != -1L) {
					cacheHolder.photo_id = cursor.getLong(cursor
							.getColumnIndex(ContactDataStore._PHOTO_ID));
					cacheHolder.name = cursor.getString(cursor
							.getColumnIndex(ContactDataStore._DISPLAY_NAME));
					if (cacheHolder.name == null
							|| cacheHolder.name.length() == 0)
						viewHolder.nameView
								.setText(R.string.contact_list_unknown_name);
					else
						viewHolder.nameView.setText(cacheHolder.name);
					viewHolder.titleView.setVisibility(View.GONE);
					viewHolder.nameLayout.setVisibility(View.VISIBLE);
					getListView().setFooterDividersEnabled(true);
					this.setPhotoImage(cacheHolder, viewHolder);

				} else {
					cacheHolder.title = cursor
							.getString(cursor
									.getColumnIndex(ContactDataStore._DISPLAY_NAME));
					// The fixed heading values "Number", "Other" and "Unknown" are replaced by
					// localized strings. Any other heading is shown as it is.
					if (cacheHolder.title.equals("Number"))
						cacheHolder.title = getString(R.string.contact_list_title_number);
					else if (cacheHolder.title.equals("Other"))
						cacheHolder.title = getString(R.string.contact_list_title_other);
					else if (cacheHolder.title.equals("Unknown"))
						cacheHolder.title = getString(R.string.contact_list_unknown_name);
					viewHolder.titleView.setText(cacheHolder.title);
					viewHolder.titleView.setVisibility(View.VISIBLE);
					viewHolder.nameLayout.setVisibility(View.GONE);
					getListView().setHeaderDividersEnabled(false);
					getListView().setFooterDividersEnabled(false);
				}
			} else {
				if(cacheHolder.id != -1L) {
					if(cacheHolder.name == null || cacheHolder.name.length() == 0)
						viewHolder.nameView.setText(R.string.contact_list_unknown_name);
					else
						viewHolder.nameView.setText(cacheHolder.name);
					// A cached contact without a bitmap starts a new photo load.
					if(cacheHolder.photo == null){
						setPhotoImage(cacheHolder, viewHolder);
					} else {
						viewHolder.photoView.setImageBitmap(cacheHolder.photo);
					}
					viewHolder.titleView.setVisibility(View.GONE);
					viewHolder.nameLayout.setVisibility(View.VISIBLE);
					getListView().setFooterDividersEnabled(true);
				} else {
					viewHolder.titleView.setVisibility(View.VISIBLE);
					viewHolder.nameLayout.setVisibility(View.GONE);
					viewHolder.titleView.setText(cacheHolder.title);
					getListView().setHeaderDividersEnabled(false);
					getListView().setFooterDividersEnabled(false);
				}
			}
		}

		protected void setPhotoImage(CacheHolder cacheHolder, ViewHolder viewHolder) {
			// A photo_id of 0 means there is no photo. The default bitmap is applied at once and
			// the entry is cached. Otherwise the entry reaches the cache only when PhotoLoadTask
			// finishes.
			if(cacheHolder.photo_id == 0) {
				cacheHolder.photo = mDefaultPhoto;
				viewHolder.photoView.setImageBitmap(mDefaultPhoto);
				mCacheMap.remove(cacheHolder.id);
				mCacheMap.put(cacheHolder.id, cacheHolder);
			} else {
				PhotoLoadTask task = new PhotoLoadTask(getActivity().getApplicationContext());
				try {
					task.execute(viewHolder.photoView, cacheHolder);
				} catch(Exception e) { }
			}

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Each row is the inflated sub-layout inside a new LinearLayout. Its ViewHolder is
			// stored as the tag that bindView reads back.
			LinearLayout parentlayout = new LinearLayout(context);
			View.inflate(getActivity(),
					R.layout.display_contact_list_sub, parentlayout);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView) parentlayout
					.findViewById(R.id.contact_list_text_contactname);
			viewHolder.titleView = (TextView) parentlayout
					.findViewById(R.id.contact_list_text_title);
			viewHolder.photoView = (ImageView) parentlayout
					.findViewById(R.id.contact_list_photo_image);
			viewHolder.nameLayout = (LinearLayout) parentlayout
					.findViewById(R.id.contact_list_linear_layout);
			parentlayout.setTag(viewHolder);

			return parentlayout;
		}

		@Override
		public boolean isEnabled(final int position) {
			// Heading rows (id -1) are disabled so they cannot be clicked or selected.
			Cursor c = (Cursor) ContactFragment.this.getListAdapter().getItem(
					position);
			if (c.getLong(c.getColumnIndex(ContactDataStore._ID)) == -1L)
				return false;
			else
				return super.isEnabled(position);
		}
	}

	// 非同期タスク
	protected class PhotoLoadTask extends AsyncTask<Object, Void, CacheHolder> {

		ImageView photoView = null;
		protected CacheHolder cacheHolder = null;
		Context context;

		public PhotoLoadTask(Context _context) {
			this.context = _context;
		}

		@Override
		protected CacheHolder doInBackground(Object... params) {
			// The parameter order, image view then cache entry, must match the execute call in
			// setPhotoImage.
			photoView = (ImageView) params[0];
			cacheHolder = (CacheHolder) params[1];

			if (photoView != null && cacheHolder != null) {
				// Photo bytes that are missing fall back to the default bitmap.
				byte[] data = getPhotoData(cacheHolder.id);
				if (data != null) {
					cacheHolder.photo = BitmapFactory.decodeByteArray(data, 0,
							data.length);
				} else {
					cacheHolder.photo = mDefaultPhoto;
				}
				return cacheHolder;
			}
			return null;
		}

		private byte[] getPhotoData(final long id) {
			byte[] photo = null;
			// Reads the blob in column 0 of the first row. The cursor is closed in every case,
			// including on an exception.
			Cursor c = mContactData.getPhotoCursor(id);
			if (c != null) {
				try {
					if (c.moveToFirst())
						photo = c.getBlob(0);
				} catch (Exception e) {
					LogWrapper.w(10, TAG, "Photo load failed.", e);
				} finally {
					clearCursor(c);
				}
			}
			return photo;
		}

		@Override
		protected void onPostExecute(final CacheHolder result) {
			// フォアグラウンドでなければ不要
			if (!isForeGround) {
				return;
			} else if (result != null) {
				// The bitmap is applied only if the view still carries this contact's id.
				if (cacheHolder.photo != null
						&& Long.valueOf(cacheHolder.id).equals(photoView.getTag()))
					photoView.setImageBitmap(cacheHolder.photo);
				mCacheMap.remove(cacheHolder.id);
				mCacheMap.put(cacheHolder.id, cacheHolder);
			} else if (photoView != null) {
				LogWrapper.e(10, TAG, "onPostExecute photoView NULL");
				photoView.setImageBitmap(mDefaultPhoto);
			}
		}
	}

	// キャッシュデータ
	protected class CacheHolder {

		public long id = 0;
		public String name = null;
		public String title = null;
		public Bitmap photo = null;
		public long position = 0;
		public long photo_id = 0;
	}

	// ViewHolder
	protected class ViewHolder {

		public TextView nameView;
		public TextView titleView;
		public ImageView photoView;
		public LinearLayout nameLayout;
	}

	// アイテムクリック
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		LogWrapper.i(10, TAG, "onItemClick id:" + id + "  pos:"
				+ position);
		/* リスト部の小フリック用 */
		if (TextUtils.equals(get_name, get_name_after)) {
			if (id != -1L) {
				Uri uri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, id);
				startActivity(new Intent(null, uri, getActivity(),
						ContactDetailActivity.class));
			}
		}
	}

	// 共通メソッド
	public static boolean setOnCloseListener(final SearchView searchView,
			final SearchView.OnCloseListener listener) {
		try {
			// Looks up the framework's search close button by resource name. Any exception, such
			// as the button not being found, makes the method return false and leaves the default
			// close behaviour in place.
			int closeButtonId = Resources.getSystem().getIdentifier(
					"search_close_btn", "id", "android"); // androidリソースから検索クローズボタンのIDを取得
			ImageView closeButton = (ImageView) searchView
					.findViewById(closeButtonId);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener that returns true keeps the query and the focus unchanged.
					if (listener == null || !listener.onClose()) {
						searchView.setQuery("", false);
						searchView.clearFocus();
					}
				}
			});
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	private void clearCursor(Cursor c) {
		if (c != null)
			c.close();
	}

	// バック
	public boolean onBack() {
		// Consumes Back only when the fragment is in the foreground with a non-empty search.
		// Emptying the query then restores the full list through onQueryTextChange.
		if (!isForeGround || TextUtils.isEmpty(mQuery)) {
			return false;
		}
		mSearchView.setQuery("", false);
		return true;
	}


	/**
	 * Shown when no app can handle the add-contact intent. Its single OK button just dismisses it.
	 */
	private void ContactErrMsgDialog() {
		new AlertDialog.Builder(this.getActivity())
				.setMessage(R.string.dialog_message_contact_start_error)
				.setPositiveButton(
						getResources().getString(R.string.ok_button),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						}).create().show();
	}
}
