/*
 * Builds the LCD menu list from the menu data parsed into MenuXML and connects its gestures to
 * menu events. setMenu binds the list and the horizontal pull views, then runs menuLcdDDisp, which
 * turns each group entry into MenuLcdData rows through menuItemPut and adapterAdd. For display
 * type 6 it then reads the type-21 items collected during that pass to choose the pull directions.
 * Taps, long presses and pulls end in MenuUtils.eventNotify and dispPopup, and finish ends a
 * running pull. The static helpers show a timed progress dialog, guarded by a one-permit
 * semaphore.
 */
package com.solvario.a1mobile.menu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.data.EventData;
import com.solvario.a1mobile.data.EventInfoData;
import com.solvario.a1mobile.data.GroupBoxData;
import com.solvario.a1mobile.data.MenuItemData;
import com.solvario.a1mobile.data.MenuLcdData;
import com.solvario.a1mobile.display.MenuActivity;
import com.solvario.a1mobile.util.LogWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * The views, dialog, handler and semaphore are static and shared by all instances, while the rows
 * and pull events belong to each instance.
 */
public class Menu {

	/*****************************************************
	 * 宣言
	 *****************************************************/

	//ログ用Tag
	private static final String tag = "LcdMenu";

	private static final int AVAILABLE = 1;

	/**
	 * Two spellings of the same label, one full-width and one half-width. A tapped row whose
	 * slot-3 name contains either is refused instead of firing its events.
	 */
	private static final String MENU_ONETOUCH_Z = "ワンタッチ";
	private static final String MENU_ONETOUCH_H = "ﾜﾝﾀｯﾁ";

	// マーカー設定
	private static final String MENU_MARKER_PICT = "58";
	/**
	 * Values for setMarker's markerFlag; any other value is handled like OFF.
	 */
	private static final int MENU_MARKER_OFF = 0;
	private static final int MENU_MARKER_ON = 1;

	/**
	 * Static, so finish and FinishRefresh act on the views bound by the most recent setMenu call.
	 */
	private static PullToRefreshHorizontalScrollView mHorizontal;
	private static PullToRefreshListView mList;

	private MenuAdapter mAdapter;

	/**
	 * Holds the last list number or group id seen while building rows. adapterAdd compares it with
	 * selectnum, and mNumFlg lets only the first match set mDispIndex.
	 */
	private String mNumber = "";
	private int mDispIndex = 0;
	private boolean mNumFlg = false;


	/**
	 * Type-21 items collected by menuItemPut. They form no row and only feed the pull-direction
	 * scan in setMenu.
	 */
	private ArrayList<MenuItemData>  mEventItem                  = new ArrayList<MenuItemData>();
	/**
	 * Events for vertical pulls (types 6 and 7) and horizontal pulls (types 8 and 9). The last
	 * matching event wins, and each stays null when its type is absent.
	 */
	private EventInfoData            mNextEventData              = null;
	private EventInfoData            mPrevEventData              = null;
	private EventInfoData            mNextPageEventData          = null;
	private EventInfoData            mPrevPageEventData          = null;
	private MenuUtils                mUtils                      = null;

	public static ProgressDialog     progressDialog              = null;
	public static Handler            handler                     = new Handler();
	/**
	 * Posted by setDialog so that the dialog closes itself after DELAY_TIME milliseconds.
	 */
	public static Runnable           closeDialogRunnable         = new Runnable(){
													@Override
													public void run() {
														Menu.closeDialog();
							         				}
									};

	private static final int         DELAY_TIME                  = 3000;
	private Activity                 mActivity;

	/**
	 * One permit with fair ordering, so menuSemLock admits one holder at a time and waiters get it
	 * in arrival order.
	 */
	private static final Semaphore menu_sem = new Semaphore(AVAILABLE, true);


	public Menu(Activity activity){
		mUtils                      = new MenuUtils();
		mEventItem                  = new ArrayList<MenuItemData>();
		mNumber                     = "";
		mDispIndex                  = 0;
		mNumFlg                     = false;
		mActivity                   = activity;
	}

	/*****************************************************
	 ** メニュー表示作成
	 *******************************************************/
	public void setMenu() {
		LogWrapper.i(10, tag,"setMenuLcd");
		// If either view is missing from the layout, no rows are built and no listeners are
		// attached.
		mHorizontal = (PullToRefreshHorizontalScrollView) mActivity.findViewById(R.id.lcd_horizontal);
		mList     = (PullToRefreshListView) mActivity.findViewById(R.id.lcd_menu);
		if((mList == null) || (mHorizontal == null)) {
			return;
		}
		// A new adapter is made on every call, and menuLcdDDisp, which adds rows to it, must run
		// after this.
		mAdapter = new MenuAdapter(mActivity);
		mList.setAdapter(mAdapter);
		// メニュー作成
		menuLcdDDisp();

        // Only display type 6 enables pulling. The scan below needs mEventItem, which is filled by
        // the menuLcdDDisp call above.
        if(6 != MenuXML.convStringToInt(MenuXML.mMenuData.mDisplayType)){
        	// 表示タイプ6以外の場合
	        mList.setMode(PullToRefreshBase.Mode.DISABLED);
	        mHorizontal.setMode(PullToRefreshBase.Mode.DISABLED);
        }else{
        	// 表示タイプ6の場合

        	//イベント情報判定用
        	int mEventFlgY = 0x00;
        	// Each axis takes a bit pattern: 0x0F marks a pull-from-start event and 0xF0 a
        	// pull-from-end event.
        	int mEventFlgX = 0x00;
        	if(null != mEventItem){
        		for(MenuItemData mMenuItem : mEventItem){
        			for(EventInfoData mEventInfo : mMenuItem.mEventInfo){
        				switch(MenuXML.convStringToInt(mEventInfo.mEventType)){
        				case 6:
        					//下位4ビット（縦スクロール上）
        					mEventFlgY = mEventFlgY | 0x0F;
        					mPrevEventData = mEventInfo;
        					break;
		        		case 7:
		        			//上位4ビット（縦スクロール下）
        					mEventFlgY = mEventFlgY | 0xF0;
        					mNextEventData = mEventInfo;
		        			break;
		        		case 8:
		        			//下位4ビット（横スクロール左）
        					mEventFlgX = mEventFlgX | 0x0F;
        					mPrevPageEventData = mEventInfo;
		        			break;
		        		case 9:
		        			//上位4ビット（横スクロール右）
        					mEventFlgX = mEventFlgX | 0xF0;
        					mNextPageEventData = mEventInfo;
		        			break;
		        		default:
		        			break;
        				}
        			}
        		}
        	}

        	// pull方向決定
	        switch(mEventFlgY){
	        // Example: items holding event types 6 and 7 give 0x0F | 0xF0 = 0xFF, so the list
	        // pulls both ways. Type 7 alone gives 0xF0, so the list pulls from the end only.
	        case 0x0F:
	        	mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
	        case 0xF0:
	        	mList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				break;
	        case 0xFF:
	        	mList.setMode(PullToRefreshBase.Mode.BOTH);
				break;
	        default:
				mList.setMode(PullToRefreshBase.Mode.DISABLED);
				break;
	        }

	        // Same mapping horizontally: type 8 alone gives PULL_FROM_START, which fires
	        // mPrevPageEventData, and type 9 alone gives PULL_FROM_END, which fires
	        // mNextPageEventData.
	        switch(mEventFlgX){
	        case 0x0F:
	        	mHorizontal.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
	        case 0xF0:
	        	mHorizontal.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				break;
	        case 0xFF:
	        	mHorizontal.setMode(PullToRefreshBase.Mode.BOTH);
				break;
	        default:
	        	mHorizontal.setMode(PullToRefreshBase.Mode.DISABLED);
				break;
	        }
        }


 		//横リスナ
		mHorizontal.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HorizontalScrollView>() {
			// With OnRefreshListener2, a pull from the start calls onPullDownToRefresh and a pull
			// from the end calls onPullUpToRefresh. The refreshing state is ended later by finish.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
				//前のページへスクロール
				mUtils.eventNotify(mPrevPageEventData, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HorizontalScrollView> refreshView) {
				//次のページへスクロール
				mUtils.eventNotify(mNextPageEventData, false);
			}
		});

     	// 縦リスナ
 		mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上へスクロール
				mUtils.eventNotify(mPrevEventData, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下へスクロール
				mUtils.eventNotify(mNextEventData, false);
			}
		});


		// Click positions count the pull list's leading header row, so position-1 is the adapter
		// index. A row without an event does nothing.
		mList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// クリック時の処理
				EventData mEventData = mAdapter.getItem(position-1).mEvent;
				if(null != mEventData){


					// ワンタッチ操作メニュー検索用
					String mItemText = mAdapter.getItem(position-1).mMenuName.get(3);

					// The .* pattern on both sides makes this a substring test. A match closes any
					// progress dialog, shows OnetouchErr and fires none of the row's events.
					if((mItemText != null)
						&& ((mItemText.matches(".*"+MENU_ONETOUCH_Z+".*"))
						|| (mItemText.matches(".*"+MENU_ONETOUCH_H+".*")))){

						Menu.closeDialog();
						MenuActivity.OnetouchErr(MenuActivity.mActivity);
						return;
					}

					// Slot 3 holds the row's own events. The click event is sent first, then the
					// both-click event, then the click popup is shown.
					EventInfoData mClicEventInfo = mUtils.getEventInfoData(mEventData.mClickEventData.mClickEvent, 3);
					EventInfoData mBothEventInfo = mUtils.getEventInfoData(mEventData.mClickEventData.mBothClickEvent, 3);
					ArrayList<MenuItemData> mClickPopList = mUtils.getPopUpMenuItemData(mEventData.mClickPopupData.mClickEvent, 3);

					mUtils.eventNotify(mClicEventInfo, false);
					mUtils.eventNotify(mBothEventInfo, false);
					mUtils.dispPopup(mClickPopList, mActivity);
				}
			}
		});

		// Works like a tap but uses the long-click event and popup, with no one-touch check.
		// Returning true consumes the press, so no tap follows.
		mList.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				EventData mEventData = mAdapter.getItem(position-1).mEvent;
				if(null != mEventData){
					ArrayList<MenuItemData> mLongPopList = null;
					EventInfoData mLongEventInfo = mUtils.getEventInfoData(mEventData.mClickEventData.mLongClickEvent, 3);
					EventInfoData mBothEventInfo = mUtils.getEventInfoData(mEventData.mClickEventData.mBothClickEvent, 3);
					mLongPopList = mUtils.getPopUpMenuItemData(mEventData.mClickPopupData.mLongClickEvent, 3);

					mUtils.eventNotify(mLongEventInfo, false);
					mUtils.eventNotify(mBothEventInfo, false);
					mUtils.dispPopup(mLongPopList, mActivity);
				}

				return true;
			}
		});
        return ;
	}


	/*****************************************************
	 ** pull 完了処理
	 ******************************************************/
	public void finish() {
		// Acts only while a pull is running. FinishRefresh calls onRefreshComplete from
		// onPostExecute, which runs on the UI thread.
		if((mList != null) && (mList.isRefreshing() == true)) {
			// Call onRefreshComplete when the list has been refreshed.
			new FinishRefresh().execute();
		}
		return ;
	}

	/*****************************************************
	 ** 2row目(D)表示用の解析処理
	 *******************************************************/
	private void menuLcdDDisp() {

		MenuItemData menuItem = null;
		MenuLcdData menuLcd = null;
		HashMap<String, ArrayList<MenuItemData>> menuPopupItem = null;
        String mKey = null;

		// Stays true until a ListBox group yields a row item. It decides whether that group's
		// merged row is added, and it is reset after each add.
		boolean menuPutReturn   = true;
		//PopupMenuの展開
		if(MenuXML.mMenuData.mPopup != null){
			// Only one popup definition is read, keyed by its id for setPopupData. With an empty
			// id or no items the map stays null.
			mKey = (MenuXML.mMenuData.mPopup).mPopupId;
			ArrayList<MenuItemData> mPopupMenuItem = (MenuXML.mMenuData.mPopup).mMenuItem;
			if(!TextUtils.isEmpty(mKey) && (mPopupMenuItem != null)){
				menuPopupItem = new HashMap<String, ArrayList<MenuItemData>>();
				menuPopupItem.put(mKey, mPopupMenuItem);
			}
		}
		//グループ毎のチェック
		if(MenuXML.mMenuData.mMenuItemList.mMenuGroup != null){
			for (Map.Entry<String, Object> entry : MenuXML.mMenuData.mMenuItemList.mMenuGroup.entrySet()) {
				String menuGroupTag = entry.getKey();
				//GroupBoxタグがMenuItemと等しかった場合
				if(menuGroupTag.matches(".*MenuItem.*")){
					menuItem = (MenuItemData)entry.getValue();
					if(menuItem != null){
						menuLcd = new MenuLcdData();
						menuLcd.mEvent.mActivity = mActivity;
						menuLcd = menuItemPut(menuItem,menuLcd,menuPopupItem);
						if(menuLcd != null){
							menuLcd.mNoGrpFlg = true;
							adapterAdd(menuLcd);
						}
					}
				}else{
					GroupBoxData menuGroupItem = (GroupBoxData)entry.getValue();
					if(menuGroupItem != null){
						menuLcd = new MenuLcdData();
						menuLcd.mEvent.mActivity = mActivity;
						// A non-numeric group type makes Integer.valueOf throw. The catch then
						// ends menu display and stops the build, keeping the rows added so far.
						try{
							String type = (menuGroupItem).mGroupType;

							switch(Integer.valueOf(type)){
							case 2:
								//type=2：ListBox

								if( !"1".equals((menuGroupItem).mDisplayed)){
									break;
								}
								//メニューアイテムがNull
								if((menuGroupItem).mMenuItem == null){
									break;
								}

						        // All items of the group fill one shared MenuLcdData, each type
						        // writing its own slot, so the group becomes a single row. A later
						        // item of the same type overwrites an earlier one.
						        for(MenuItemData menuItem_l : (menuGroupItem).mMenuItem){
									MenuLcdData data = menuItemPut(menuItem_l,menuLcd,menuPopupItem);
									if(data != null){
										menuLcd = data;
										menuPutReturn = false;
									}
								}
						        //選択数値(selectnum)判定のための保存
								if(!TextUtils.isEmpty(menuGroupItem.mGroupId)){
									// A group id replaces any list number set by its items, and
									// the group key is recorded so setMarker can find the source
									// items.
									mNumber = menuGroupItem.mGroupId;
									menuLcd.mGroupBoxKey = menuGroupTag;
								}
								break;
							default:
								LogWrapper.i(10, tag,"menuLcdDDisp illigal Type=" + Integer.valueOf(type));
								break;
							}
						}catch(Exception e){
							LogWrapper.w(10, tag,"menuLcdDDisp Exception=" + e.toString());
							MenuXML.fnishMenuDisp(true);
							return ;
						}
						if( menuPutReturn != true ){
							adapterAdd(menuLcd);
							menuPutReturn = true;
						}
					}
				}
			}
		}

		mList.getRefreshableView().setSelection(mDispIndex);

	}

	/*****************************************************
	 ** MenuItem各種のAdapterへの設定処理
	 ******************************************************/
	private MenuLcdData menuItemPut(MenuItemData menuItem , MenuLcdData menuLcd ,HashMap<String,ArrayList<MenuItemData>> menuPopupItem){
		// Fills the slot that matches the item's type and returns the row, or returns null when no
		// row should form. Example: type 3 stores the name, events and popup in slot 3, type 20
		// stores only its option, and type 21 goes to mEventItem. An empty type returns the row
		// unchanged.
		menuLcd.mDisplayType = MenuXML.convStringToInt(MenuXML.mMenuData.mDisplayType);
		try{
			String type =menuItem.mMenuType;
			if(!TextUtils.isEmpty(type)){
				switch(Integer.valueOf(type)){
				case 2:

					menuLcd.mMenuName.put(2, menuItem.mMenuName);
					break;
				case 3:
					menuLcd.mMenuName.put(3, menuItem.mMenuName);
					menuLcd.mListMenuMenuId = menuItem.mMenuId;
					menuLcd.mEventInfo.put(3, menuItem.mEventInfo);
					menuLcd = mUtils.setPopupData(menuLcd,menuItem.mActionInfo , menuPopupItem, 3);
					//選択数値(selectnum)判定のための保存
					if(!TextUtils.isEmpty(menuItem.mListNumber)){
						mNumber = menuItem.mListNumber;
					}
					break;
				case 18:
					menuLcd.mMenuOption.put(18, menuItem.mMenuOption);
					menuLcd.mEventInfo.put(18, menuItem.mEventInfo);
					menuLcd = mUtils.setPopupData(menuLcd,menuItem.mActionInfo , menuPopupItem, 18);
					break;
				case 20:
					menuLcd.mMenuOption.put(20, menuItem.mMenuOption);
					break;
				case 21:
					mEventItem.add(menuItem);
					return null;
				default:
					LogWrapper.i(10,tag, "LcdMenu menuItemPut illigal Type=" + Integer.valueOf(type));
					return null;
				}
			}
		}catch(Exception e){
			LogWrapper.w(10,tag, "LcdMenu menuItemPut Exception=" + e.toString());
			MenuXML.fnishMenuDisp(true);
			return null;
		}
		return menuLcd;

	}

	/*****************************************************
	 ** メニューAdapterへの追加
	 ******************************************************/
	private void adapterAdd(MenuLcdData menuLcd){
		// Click events for slots 3 and 18 are resolved into mEvent before the row is added,
		// because the click handlers read them from there.
		ArrayList<EventInfoData> data = menuLcd.mEventInfo.get(3);
		menuLcd = mUtils.setClickEventInfo(data,menuLcd , 3);

		data = menuLcd.mEventInfo.get(18);
		menuLcd = mUtils.setClickEventInfo(data,menuLcd ,  18);


    	mAdapter.add(menuLcd);
    	mAdapter.notifyDataSetChanged();

		// 選択項目の場所を特定、
		if(!TextUtils.isEmpty(mNumber)) {
			// getCount after the add is the new row's index plus one, which is its list position
			// once the header row is counted. For example, the third row added gives 3.
			if((mNumber.equals(MenuXML.mMenuData.mMenuItemList.mSelectNum))
				&&(mNumFlg != true)) {
				mDispIndex = mAdapter.getCount() ;
				mNumFlg = true ;
			}
    	}

	}

	/*****************************************************
	 ** SetMarkerメニューAdapterへの追加
	 ******************************************************/
	public void setMarker(final int markerFlag, final String menuNoId, final int index ) {

		// The lookup uses the adapter's index, which getView fills only for rows it has drawn, so
		// an undrawn or unknown id changes nothing.
		MenuLcdData target = mAdapter.getItem(menuNoId);
		if(null != target){
			// アイコン設定
			String icon = "0";
			String pict = "0";
	        // Example: markerFlag 1 with index 4 stores "4" in option 18 and MENU_MARKER_PICT in
	        // option 20. Any other flag stores "0" in both.
	        switch(markerFlag) {
	        case MENU_MARKER_OFF:
	        	break;
	        case MENU_MARKER_ON:
	        	// アイコン設定
	        	icon = String.valueOf(index);
	        	pict = MENU_MARKER_PICT;
	        	break;
	        default:
	        	break;
	        }
	        target.mMenuOption.put(20, pict);
	        target.mMenuOption.put(18,icon);
			mAdapter.notifyDataSetChanged();

			// メニュー部分も設定する。
			if(MenuXML.mMenuData.mMenuItemList.mMenuGroup != null){
				// The same values are written into the group's source items in MenuXML, so a
				// rebuild from that data keeps the marker.
				GroupBoxData  entry = (GroupBoxData) MenuXML.mMenuData.mMenuItemList.mMenuGroup.get(target.mGroupBoxKey);
				if(entry != null){
					for(MenuItemData data : entry.mMenuItem) {
						if(TextUtils.isEmpty(data.mMenuType)){
							continue;
						}
						if(20 == Integer.valueOf(data.mMenuType)){
							data.mMenuOption = pict;
						}
						if(18 == Integer.valueOf(data.mMenuType)){
							data.mMenuOption = icon;
						}
					}
				}
			}
		}
        return;
	}
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if(mList != null) {
				mList.onRefreshComplete();
				super.onPostExecute(result);
			}
		}
	}

	/*********************************************************************************
	* 機能     :ProgressDialog表示
	**********************************************************************************/
	public static void setDialog(){
		// シグナル処理との競合防止
		Menu.menuSemLock();
		//Activityがnullでなく、Act.enableになっている間、だけ画面描画する
		if((MenuActivity.mDisplay)&&(MenuActivity.mActivity != null)){

			// Closing first also clears the pending auto-close, so each call restarts the timer.
			// The permit is released on both branches.
			Menu.closeDialog();
			progressDialog = new ProgressDialog(MenuActivity.mActivity);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(MenuActivity.mActivity.getString(R.string.updating));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			handler.postDelayed(closeDialogRunnable, DELAY_TIME);
			// シグナル処理との競合防止
			Menu.menuSemUnLock();
        }else{
			// シグナル処理との競合防止
			Menu.menuSemUnLock();
        }
    };

	/*********************************************************************************
	* 機能     :ProgressDialog消去
	* 引数     :無し
	* 戻り値   :true-ダイアログ消去、false-ダイアログ消去不要の為、帰還
	**********************************************************************************/
	public static boolean closeDialog(){

		boolean handlerFinish = false;

		// Returns true only when a dialog was open. Clearing every message on the shared handler
		// also drops the pending auto-close.
		if(progressDialog != null ){
			progressDialog.dismiss();
			progressDialog = null;
			// Progress消去直前にメッセージ待ちしている場合は全て破棄
			handler.removeCallbacksAndMessages(null);

			// ダイアログを閉じたのでtrueを返す
			handlerFinish = true;
		}

        return handlerFinish;
	}
	/*****************************************************
	** セマフォ ロック
	******************************************************/
	public static void menuSemLock() {
		// Blocks until the permit is free. If interrupted, the exception is printed and the method
		// returns without the permit.
		try {
			menu_sem.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/*****************************************************
	** セマフォ UnLock
	******************************************************/
	public static void menuSemUnLock() {
		menu_sem.release();
	}
}
