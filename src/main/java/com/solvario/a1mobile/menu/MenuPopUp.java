/*
 * Builds and shows a pop-up dialog from a list of menu items: a title, message lines and up to
 * three buttons, each linked to click, long-click and simultaneous-press events. setMenuPopUp
 * parses the items through menuPopupDisp and shows the dialog. Only then does it wire the buttons
 * through setButton, because the dialog creates its buttons when shown. The static mDlg allows one
 * pop-up at a time and is cleared on dismiss. Button slot state in mBtnSts and message text in
 * mMsg are held on the instance and grow with each item parsed.
 */
package com.solvario.a1mobile.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.ButtonHelper;
import com.solvario.a1mobile.data.ClickEventData;
import com.solvario.a1mobile.data.EventInfoData;
import com.solvario.a1mobile.data.MenuItemData;
import com.solvario.a1mobile.data.MenuLcdData;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.util.ArrayList;

public class MenuPopUp {
	private String mMsg = "";
	private MenuUtils mUtils;
	private Activity mActivity;
	private SparseArray<ClickEventData> mPopUpBtnEvent;
	private int mBtnSts;

	/**
	 * Shared by all instances so a second pop-up cannot open while one is showing; it is set only
	 * when a dialog was built and reset to null by the dismiss listener.
	 */
	public static AlertDialog mDlg;
	private static final String tag = "MenuPopUp";
	
	/**
	 * Bit masks that set the button slot order. The first button goes to negative (event key
	 * 0x0F00) and sets state 0x000F. The second goes to positive (key 0x000F) and sets 0x00FF. The
	 * third goes to neutral (key 0x00F0) and sets 0x0FFF, which matches no branch, so later
	 * buttons are dropped.
	 */
	private static final int NEUTRAL_SET = 0x00FF;
	private static final int NEUTRAL_BTN = 0x00F0;
	private static final int POSITIVE_SET = 0x000F;
	private static final int POSITIVE_BTN = 0x000F;
	private static final int NEGATIVE_BTN = 0x0F00;
	private static final int POPUP_BTN = 0x0001;
	private static final int NONE_BTN = 0x0000;	

	
	public MenuPopUp(Activity activity){
		mActivity = activity;
		
		/* ボタン状態初期化	*/
		mBtnSts = NONE_BTN;
		
		/* ﾎﾟｯﾌﾟｱｯﾌﾟﾒﾆｭｰボタンｲﾍﾞﾝﾄ情報ﾃｰﾌﾞﾙ初期化	*/
		mPopUpBtnEvent = new SparseArray<ClickEventData>();
		mPopUpBtnEvent.clear();
		
		/* ﾒﾆｭｰﾕｰﾃｨﾘﾃｨｰｸﾗｽｲﾝｽﾀﾝｽ取得 */
		mUtils = new MenuUtils();
	}
	
	/**
	 ** PopUpﾒﾆｭｰ	
	 *
	 */
	
	public void setMenuPopUp(ArrayList<MenuItemData> menu){
		LogWrapper.i(10,tag,"setMenuPopUp");
		
		/*	ﾎﾟｯﾌﾟｱｯﾌﾟ表示チェック */
		if((mDlg != null) &&(mDlg.isShowing())){
			LogWrapper.i(10,tag,"menu popup multi display");
			return;
		}

		LayoutInflater inflater = mActivity.getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		
		/* ﾒﾆｭｰ表示 */
		AlertDialog dlg = menuPopupDisp(inflater.inflate(R.layout.message_dlg, null), builder, menu);
		
		// A null result means an unknown item type or a parse error, so no dialog is shown; show
		// must come before setButton because getButton returns the buttons only once the dialog is
		// shown.
		if(dlg != null){
			mDlg = dlg;

			/* ｱﾗｰﾄﾀﾞｲｱﾛｸﾞの表示削除を検出した場合にnullを設定する */
			mDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface popup) {
					/* null設定 */
					mDlg = null;

				}
			});
			
			/* Popupﾒﾆｭｰを表示する */
			mDlg.show();
			
			/* ﾎﾞﾀﾝ押下時の動作を設定する */
			setButton(mDlg);
			
		}
	}
	
	/**
	 ** Popupﾒﾆｭｰ表示する
	 * @param view
	 * @param bld
	 * @param menu
	 */
	private AlertDialog menuPopupDisp(View view ,AlertDialog.Builder bld ,ArrayList<MenuItemData> menu){
		int type = 0;
		
		/* 異常ﾎﾟｲﾝﾀﾁｪｯｸ	*/
		if(menu == null){
			// A null list still yields a dialog, one with no title, message or buttons.
			return(bld.create());
		}
									
		/* ﾒﾆｭｰﾃﾞｰﾀを表示する	*/
		for(MenuItemData item : menu){

			try{
				/* 異常ﾎﾟｲﾝﾄﾁｪｯｸ	*/					
				if(item == null){
					continue;
				}
				// Items without a type are skipped rather than failing the whole pop-up.
				if(TextUtils.isEmpty(item.mMenuType)){
					continue;
				}
				
				// A non-numeric type throws here and is caught below, which discards the whole
				// dialog.
				type = Integer.valueOf(item.mMenuType);
			switch(type){
				/* ﾀｲﾄﾙ	*/
				case 1:
					if(!TextUtils.isEmpty(item.mMenuName)){
						
						/* ﾀｲﾄﾙ設定	*/
						bld.setTitle(ButtonHelper.getMaxText(item.mMenuName,MenuXML.MENU_MAX_LENGTH));
					}
					break;
				
				/* ﾒｯｾｰｼﾞ	*/
				case 2:
					if(!TextUtils.isEmpty(item.mMenuName)){
						setPopupMessage(item.mMenuName );								
					}
					break;
	              
				/* ﾎﾞﾀﾝｱｸｼｮﾝ	*/              
				case 17:
									
					/* 空いているﾎﾞﾀﾝ位置に設定します	*/													
					if(mBtnSts == NONE_BTN){
						
						/* ﾎﾞﾀﾝﾀｲﾄﾙ設定	*/
						if(!TextUtils.isEmpty(item.mMenuName)){
							// Buttons get a null listener here and setButton attaches the real
							// handlers later. The events are stored under the slot key even when
							// the name is empty, but an empty name leaves the button without a
							// label, so setButton never attaches them.
							bld.setNegativeButton(ButtonHelper.getMaxText(item.mMenuName,MenuXML.MENU_MAX_LENGTH), null);
						}
						
						/* ﾎﾞﾀﾝｲﾍﾞﾝﾄ情報を設定	*/
						setPopupButtonData(item.mEventInfo,NEGATIVE_BTN);
												
						/* ﾎﾞﾀﾝ状態設定	*/
						mBtnSts |= POSITIVE_SET;

					}else if(mBtnSts == POSITIVE_SET){
					
						/* ﾎﾞﾀﾝﾀｲﾄﾙ設定	*/
						if(!TextUtils.isEmpty(item.mMenuName)){
							// Reached only when exactly the negative slot is filled (state
							// 0x000F); OR-ing 0x00F0 gives 0x00FF, the neutral state.
							bld.setPositiveButton(ButtonHelper.getMaxText(item.mMenuName,MenuXML.MENU_MAX_LENGTH), null);
						}
						
						/* ﾎﾞﾀﾝｲﾍﾞﾝﾄ情報を設定	*/
						setPopupButtonData(item.mEventInfo,POSITIVE_BTN);
						
						/* ﾎﾞﾀﾝ状態設定	*/
						mBtnSts |= NEUTRAL_BTN;
							
					}else if(mBtnSts == NEUTRAL_SET){
					
						/* ﾎﾞﾀﾝﾀｲﾄﾙ設定	*/
						if(!TextUtils.isEmpty(item.mMenuName)){
							bld.setNeutralButton(ButtonHelper.getMaxText(item.mMenuName,MenuXML.MENU_MAX_LENGTH), null);
						}
						
						/* ﾎﾞﾀﾝｲﾍﾞﾝﾄ情報を設定	*/
						setPopupButtonData(item.mEventInfo,NEUTRAL_BTN);
						
						/* ﾎﾞﾀﾝ状態設定	*/
						mBtnSts |= NEGATIVE_BTN;					
					}
					break;
					
				default:
					LogWrapper.i(10,tag,"menuPopupDisp illigal Type="+type);	
					// An unknown type aborts the whole pop-up, even when earlier items were valid.
					return(null);
				}
				
			}catch (Exception e){
				LogWrapper.w(10,tag,"menuPopupDisp Exception=" +e.toString());
				return(null);
			}
		}		    			    	
		/* ﾀﾞｲｱﾛｸﾞ.set	*/
		if(view != null){
		
			TextView msg;
			
			// Message lines collected in mMsg go into the msg TextView of the inflated message_dlg
			// layout, not into the builder's own message.
			msg = (TextView)view.findViewById(R.id.msg);
			
			/* ﾒｯｾｰｼﾞを設定する	*/
			if(!TextUtils.isEmpty(mMsg) && (msg != null)){
				msg.setText(mMsg);
			}
					
			bld.setView(view);
		}
		
		AlertDialog alertDialog = bld.create();
				
		return(alertDialog);

	}
		
	/**
	 ** popup message setting
	 * @param msg ﾒｯｾｰｼﾞ
	 */
	private void setPopupMessage(String msg){

		/* message設定	*/
		if(!TextUtils.isEmpty(mMsg)){
			/* 改行を設定する	*/
			mMsg = mMsg.concat("\n");
			
			/* 文字列追加   */
			mMsg = mMsg.concat(Utility.convertPopUpString(msg));
			
		}else{
			/* 初回呼び出しの場合	*/
			mMsg = Utility.convertPopUpString(msg);
		}
	}
	
	/**
	 ** ﾎﾟｯﾌﾟｱｯﾌﾟﾒﾆｭｰﾎﾞﾀﾝのｲﾍﾞﾝﾄ情報を格納する
	 * @param event
	 * @param index
	 */
	private void setPopupButtonData(ArrayList<EventInfoData> event,int index){
		// setClickEventInfo fills and returns the MenuLcdData; only its ClickEventData is kept,
		// keyed by the slot constant so setButtonClick can look it up per button.
		MenuLcdData infodata = new MenuLcdData();

		/* ｲﾍﾞﾝﾄを設定する	*/
		infodata = mUtils.setClickEventInfo(event, infodata ,1);

		/* パラメータを参照し、ｲﾍﾞﾝﾄの位置を決める	*/
		mPopUpBtnEvent.put(index,infodata.mEvent.mClickEventData);
	}
	
	
	/**
	 ** ﾎﾞﾀﾝ表示をﾁｪｯｸし押下時の動作を設定する
	 * @param dlg
	 */
	private void setButton(AlertDialog dlg){
		
		/* positiveｷｰ処理	*/
		Button pbtn = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
		
		// An empty label means the slot was never filled, so no handler is attached.
		if(!TextUtils.isEmpty(pbtn.getText().toString())){
			setButtonClick(pbtn,POSITIVE_BTN);
		}
		
		/* neutralｷｰ処理	*/
		Button nbtn = dlg.getButton(AlertDialog.BUTTON_NEUTRAL);
		
		if(!TextUtils.isEmpty(nbtn.getText().toString())){
			setButtonClick(nbtn,NEUTRAL_BTN);
		}
		
		/* negativeｷｰ処理	*/
		Button ngbtn = dlg.getButton(AlertDialog.BUTTON_NEGATIVE);
		
		if(!TextUtils.isEmpty(ngbtn.getText().toString())){
			setButtonClick(ngbtn,NEGATIVE_BTN);
		}
	}
	
	/**
	 ** Button click event setting.
	 * @param btn Button
	 * @param btnsts Button event index 
	 */
	private void setButtonClick(Button btn,int btnsts){
		ClickEventData tag =null;
		
		/* ﾎﾞﾀﾝを押下した際の動作を設定	*/
		tag = mPopUpBtnEvent.get(btnsts);
		
		// Tagging the button lets the listeners read the event data back from the view at click
		// time.
		if(tag != null){
			btn.setTag(tag);
			
			/* 押下・長押し・同時押しに対するｲﾍﾞﾝﾄが存在しているかどうかを判断	*/
			EventInfoData clickevent = mUtils.getEventInfoData(tag.mClickEvent, 1);
			EventInfoData longclickevent = mUtils.getEventInfoData(tag.mLongClickEvent, 1);
			EventInfoData bothclickevent = mUtils.getEventInfoData(tag.mBothClickEvent, 1);
		
			// The simultaneous-press event fires on both a normal click and a long click.
			if(clickevent != null || bothclickevent != null){
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ClickEventData posclick = (ClickEventData)v.getTag();
						
						/* 押下・同時押しに対するｲﾍﾞﾝﾄ処理を実行	*/
						EventInfoData clickevent = mUtils.getEventInfoData(posclick.mClickEvent, 1);
						EventInfoData bothclickevent = mUtils.getEventInfoData(posclick.mBothClickEvent, 1);
						
						// Both events are sent before dismissing; this listener replaces the
						// dialog's own click handling, so the pop-up is closed explicitly through
						// the static mDlg.
						mUtils.eventNotify(clickevent,false);
						mUtils.eventNotify(bothclickevent,false);

						/* ﾎﾟｯﾌﾟｱｯﾌﾟﾒﾆｭｰ解除	*/
						mDlg.dismiss();
					}
				});;
			}
			if(longclickevent != null || bothclickevent != null){
				btn.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						ClickEventData posclick = (ClickEventData)v.getTag();
						
						/* 長押し・同時押しに対するｲﾍﾞﾝﾄ処理を実行	*/
						EventInfoData longclickevent = mUtils.getEventInfoData(posclick.mLongClickEvent, 1);
						EventInfoData bothclickevent = mUtils.getEventInfoData(posclick.mBothClickEvent, 1);
		
						mUtils.eventNotify(longclickevent,false);
						mUtils.eventNotify(bothclickevent,false);
						
						/* ﾎﾟｯﾌﾟｱｯﾌﾟﾒﾆｭｰ解除	*/
						mDlg.dismiss();		
						// Returning true consumes the long press so no normal click follows it.
						return true;
					}
				});
				
			}
		}
	}
}
