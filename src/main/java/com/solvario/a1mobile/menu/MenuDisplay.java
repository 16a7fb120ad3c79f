/*
 * Picks and builds the screen for the loaded menu data. It reads the display type from
 * MenuXML.mMenuData, converts it to an int and passes the Activity to the matching screen class,
 * whose setter builds the view; any unlisted type ends the menu display instead.
 */
package com.solvario.a1mobile.menu;

import android.app.Activity;

import com.solvario.a1mobile.util.LogWrapper;

public class MenuDisplay {

	private Activity mActivity;
	public Menu mMenu;
	private static final String tag ="MenuDisplay";
	
	public MenuDisplay(Activity act){
		mActivity = act;
	}
	
	public void setDisplay(){
		
		/* 异常チェック */
		if(MenuXML.mMenuData == null){
			// Without loaded menu data there is no display type to switch on, so nothing is built.
			LogWrapper.e(10,tag,"MenuDisplay setDisplay mMenuDatae=null");
			return;
		}
		
		LogWrapper.i(10,tag,"MenuDisplay setDisplay Start type="
				+MenuXML.convStringToInt(MenuXML.mMenuData.mDisplayType));
				
		int type = MenuXML.convStringToInt(MenuXML.mMenuData.mDisplayType);
		
		// Types 1 and 6 share the Menu screen, the only builder kept in mMenu after this call;
		// types 7, 5 and 4 use local builders.
		switch(type){
		    /* ﾒﾆｭｰ画面設定 */
		    case 1:
		    case 6:
		    	mMenu = new Menu(mActivity);
			
		    	mMenu.setMenu();
			
		    	break;
		    
		    /* Info設定画面設定 */
		    case 7:	
		    	InfoMenu infoMenu = new InfoMenu(mActivity);
			
		    	infoMenu.setInfoMenu();
			
		    	break;

		    /* MessageLCD設定 */
		    case 5:							
		    	MessageMenu msgMenu = new MessageMenu(mActivity);
			
		    	msgMenu.setMessageLcd();
					
		    	break;

		    /* 文字入力画面設定 */
		    case 4:							
		    	TextInputMenu editMenu = new TextInputMenu(mActivity);
			
		    	editMenu.setTextInputMenu();
			
		    	break;

		    default:
		    /* 異常ﾁｪｯｸ */
		    	LogWrapper.w(10,tag,"dispMenu illigal display type");	
		    	MenuXML.fnishMenuDisp(true);
		    	
		}
		LogWrapper.i(10,tag,"MenuDisplay setDisplay End");
	}
}
