/*
 * Draws the MenuLcdData rows built by Menu into the lcd_list layout, each row with a text, an icon
 * character and an icon button. getView resets a recycled row, then shows the slot-2 or slot-3
 * name. It shows option 20 as a DefineElement.ICON_TYPE character and option 18 as a button
 * background from MenuUtils.getMenuIcon, and attaches slot-18 handlers to the button. It also
 * records each drawn row's menu id and position so that Menu.setMarker can find the row through
 * getItem(String).
 */
package com.solvario.a1mobile.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.data.EventData;
import com.solvario.a1mobile.data.EventInfoData;
import com.solvario.a1mobile.data.MenuItemData;
import com.solvario.a1mobile.data.MenuLcdData;
import com.solvario.a1mobile.define.DefineElement;
import com.solvario.a1mobile.display.LCDView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MenuAdapter extends ArrayAdapter<MenuLcdData> {

	// 表示用 Inflater
	private LayoutInflater  layoutInflater;
	//表示用クラス
	private MenuUtils mUtils;
	//ListViewへの設定に単独違うViewともの値
	private LinkedHashMap<String, Integer> mViewIndex = new LinkedHashMap<String, Integer>();

    // コンストラクタ
    public MenuAdapter(Context context) {
        // Resource id 0 because getView inflates its own layout.
        super(context, 0);
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUtils = new MenuUtils();
    }

    //リストへの設定処理
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	//リストビュー一行ごとのコンテンツ
    	MenuLcdData item = this.getItem(position);

    	//リストビューに設定するViewの創生
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.lcd_list, null);
        }

        //メニュー名の表示コンポーネント
        TextView listText = (TextView)convertView.findViewById(R.id.lcd_list_text);
        //アイコン等の表示区画
        TextView listPict = (TextView)convertView.findViewById(R.id.lcd_list_pict);
        //イベント取得区画
        Button listButton = (Button)convertView.findViewById(R.id.lcd_list_button);

        // A reused view keeps the previous row's text, visibility and background, so each of these
        // is reset first.
        listText.setText("");
        listPict.setText("");

        listPict.setVisibility(View.INVISIBLE);

        listButton.setBackgroundResource(0);
        listButton.setVisibility(View.INVISIBLE);

        //表示タイプ6の場合
        if( (6 == item.mDisplayType) ){
        	// Display type 6 removes the icon column. mNoGrpFlg rows also hide their text and
        	// button, and they keep the icon column only under display type 5.
        	listPict.setVisibility(View.GONE);
        }
        //アイコンのみの区画
        if(item.mNoGrpFlg){
        	listText.setVisibility(View.GONE);
        	if( (5 != item.mDisplayType) ){
                listPict.setVisibility(View.GONE);
        	}
        	listButton.setVisibility(View.GONE);
        }
        listPict.setTypeface(LCDView.mTypeface);
        //更新アイコン表示プロパティ
        int pict = MenuXML.convStringToInt(item.mMenuOption.get(20)) ;
        // Option 20 is 1-based: "1" selects ICON_TYPE[0] and "71" selects ICON_TYPE[70]. A value
        // outside that range hides the icon.
        if( pict != -1){
           pict = pict - 1 ;
	       if(pict >= 0 && pict <= 70) {
	    	   DefineElement define = new DefineElement();
	    	   char subChar = (char) define.ICON_TYPE[pict];
	    	   listPict.setVisibility(View.VISIBLE);
	    	   listPict.setText(String.valueOf(subChar));
	       }else {
	    	   listPict.setVisibility(View.INVISIBLE);
	       }
        }

        //アイコンボタン表示プロパティ
        int icon = MenuXML.convStringToInt(item.mMenuOption.get(18)) ;
        // The button tag carries this row's EventData, so the listeners act on whichever row is
        // currently bound to the view.
        listButton.setTag(item.mEvent);
        if( icon != -1){
        	icon = mUtils.getMenuIcon(icon);
	    	if( icon != -1){
	    		listButton.setVisibility(View.VISIBLE);
	    		listButton.setBackgroundResource(icon);
	    	}
        }
        //文字と更新ボタンがある
        if((listButton.getVisibility() == View.VISIBLE) && (View.GONE != listPict.getVisibility())){
        	int paddman = MenuXML.MENU_MAX_LENGTH;
        }
        //文字か更新ボタンがある
        else if((listButton.getVisibility() == View.VISIBLE) || (View.GONE != listPict.getVisibility())){
        	int paddman = MenuXML.MENU_MAX_LENGTH;
        }
        //テキストがある場合
        String menutext = item.mMenuName.get(2);
        // Slot 3 is applied after slot 2, so a row that has both shows the slot-3 name.
        if(!TextUtils.isEmpty(menutext)){
        	listText.setVisibility(View.VISIBLE);
        	listText.setText(menutext);
        }

        menutext = item.mMenuName.get(3);
        if(!TextUtils.isEmpty(menutext)){
        	listText.setVisibility(View.VISIBLE);
        	listText.setText(menutext);
        }

        EventInfoData eventItemClick = mUtils.getEventInfoData(item.mEvent.mClickEventData.mClickEvent, 18);
        EventInfoData eventItemLong = mUtils.getEventInfoData(item.mEvent.mClickEventData.mLongClickEvent, 18);
        EventInfoData eventItemBoth = mUtils.getEventInfoData(item.mEvent.mClickEventData.mBothClickEvent, 18);

        ArrayList<MenuItemData> menuItemListClick = mUtils.getPopUpMenuItemData(item.mEvent.mClickPopupData.mClickEvent,18);
        ArrayList<MenuItemData> menuItemListLong = mUtils.getPopUpMenuItemData(item.mEvent.mClickPopupData.mLongClickEvent,18);

        // A click sends the click event, then the both-click event, then shows the popup using the
        // activity stored in the event.
        if((eventItemClick != null)|| (eventItemBoth != null)  || (menuItemListClick != null)){
        	 listButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ArrayList<MenuItemData> menuItemList = null;

					EventData eventData = (EventData) v.getTag();

					//イベント情報取得
					EventInfoData eventItem =  mUtils.getEventInfoData(eventData.mClickEventData.mClickEvent,18);
					EventInfoData eventAll =  mUtils.getEventInfoData(eventData.mClickEventData.mBothClickEvent,18);
					//ポップアップ情報取得
					menuItemList = mUtils.getPopUpMenuItemData(eventData.mClickPopupData.mClickEvent, 18);

			        //イベント反映
					mUtils.eventNotify(eventItem, false);
					mUtils.eventNotify(eventAll,false);

			         //ダイアログ表示
					mUtils.dispPopup(menuItemList,eventData.mActivity);

				}
        	 });
        }
        // Returning true stops a click from following the long press.
        if((eventItemLong != null)|| (eventItemBoth != null)  || (menuItemListLong != null)){
       	 listButton.setOnLongClickListener(new View.OnLongClickListener(){
				@Override
				public boolean onLongClick(View v) {
					ArrayList<MenuItemData> menuItemList = null;
					EventData eventData = (EventData) v.getTag();

					//イベント情報取得
					EventInfoData eventItem =  mUtils.getEventInfoData(eventData.mClickEventData.mLongClickEvent,18);
					EventInfoData eventAll =  mUtils.getEventInfoData(eventData.mClickEventData.mBothClickEvent,18);
					//ポップアップ情報取得
					menuItemList = mUtils.getPopUpMenuItemData(eventData.mClickPopupData.mLongClickEvent, 18);

			        //イベント反映
					mUtils.eventNotify(eventItem, false);
					mUtils.eventNotify(eventAll,false );

			         //ダイアログ表示
					mUtils.dispPopup(menuItemList, eventData.mActivity);

					return true;
				}
       		});
           }

        //リストビューコンポーネントとセット ※setMarkerへの対処
        if(!TextUtils.isEmpty(item.mListMenuMenuId)){
        	// A later draw of the same id overwrites its position.
        	mViewIndex.put(item.mListMenuMenuId, position);
        }
        return convertView;
    }

    //無効表示処理
    @Override
    public boolean isEnabled(int position) {
    	// A row is enabled when it has no slot-2 name or when the display type is 7. Any other row
    	// with a slot-2 name is disabled.
    	String gray = ((MenuLcdData) this.getItem(position)).mMenuName.get(2);
    	int display = ((MenuLcdData) this.getItem(position)).mDisplayType;
    	if (TextUtils.isEmpty(gray) || (7 == display)) {
    		return true;
    	}
    	return false;
    }



	/**クラス独自の関数
     *  ListViewへのセットのためviewcomponentを取り出す***
     */
    public MenuLcdData getItem(String key){
    	// Returns null until a row with this id has been drawn.
    	if(mViewIndex.size() <= 0){
    		return null;
    	}

    	if(!mViewIndex.containsKey(key)){
    		return null;
    	}
    	return this.getItem(mViewIndex.get(key).intValue());
    }
}
