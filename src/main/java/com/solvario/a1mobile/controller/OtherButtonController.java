/*
 * Handles taps and swipes on the dialer's shared buttons. Each controller registers itself as both
 * the click and the touch listener of one button. onClick routes by view id to a handler that
 * starts an activity, calls NativeIf, or redials the newest matching call log row. onTouch stores
 * the touch-down point and the screen name from utility.getDisplayActivity. On touch-up it
 * classifies the motion with swipe_check, then steps DialTactsActivity's tabs left or right or
 * pages a ViewFlipper up or down. Down and up must reach the same instance in that order, because
 * the up branch reads what the down branch stored.
 */
package com.solvario.a1mobile.controller;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.ExtCallLog;
import com.solvario.a1mobile.database.ExtCallLogEntry;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.display.CallActivity;
import com.solvario.a1mobile.display.DTMFActivity;
import com.solvario.a1mobile.display.IncomingActivity;
import com.solvario.a1mobile.display.LineKeyFragment;
import com.solvario.a1mobile.display.OneTouchDialActivity;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

/**
 * Button操作に関するController
 */
public class OtherButtonController implements View.OnClickListener, View.OnTouchListener {

    private static final String tag = "ButtonController";

    private Context mContext;
    /**
     * Minimum horizontal travel, in the event's coordinate units, for swipe_check to report
     * LEFT_FLICK or RIGHT_FLICK; a move of exactly 150 does not count.
     */
    private float adjustX = 150;
    /**
     * Vertical limit used two ways by swipe_check: a horizontal flick is rejected if the vertical
     * drift exceeds it, and an up or down flick needs vertical travel beyond it.
     */
    private float adjustY = 300;

    /**
     * Set on ACTION_DOWN and compared in swipe_check with the ACTION_UP point held in nowTouchX
     * and nowTouchY.
     */
    private float touchX;               			// swipe_check用の座標の取得
    private float touchY;              	 			// swipe_check用の座標の取得
    private float nowTouchX;            			// swipe_check用の座標の取得
    private float nowTouchY;            			// swipe_check用の座標の取得

    public static final int NO_FLICK = 0;	        // flickなし判定
    public static final int LEFT_FLICK = 1;	        // 左flick判定
    public static final int RIGHT_FLICK = 2;	    // 右flick判定
    public static final int UP_FLICK = 3;      		// 上flick判定
    public static final int DOWN_FLICK = 4;		    // 下flick判定

    /**
     * Result of the latest swipe_check, always one of the flick constants below.
     */
    int swipe;                          			// swipe_check用の判定
    String order = "date DESC";         			// 発着信データを日付降順でソート
    /**
     * Non-null only while clickRedialButton runs; its finally block closes the cursor and sets the
     * field back to null.
     */
    Cursor callsCursor = null;          			// 発着信データのカーソル
    String mCallLogSelection = "type = 2";		    // 発信データの絞り込み（固定）

	/**
	 * Static, so all controllers share these four objects; every onTouch call reloads all of them,
	 * replacing whatever another instance loaded.
	 */
	public static Animation inFromDownAnimation;	// ->スライド 下からのアニメ
	public static Animation inFromUpAnimation;		// ->スライド 上からのアニメ
	public static Animation outToDownAnimation;	// ->スライド 下へ行くアニメ
	public static Animation outToUpAnimation;		// ->スライド 上へ行くアニメ

	/**
	 * Comparing this with get_name_after lets vertical swipes be ignored when the foreground
	 * screen changed between touch-down and touch-up.
	 */
	String get_name = "";						    //（画面遷移用）遷移前画面の取得用変数
	String get_name_after = "";						//（画面遷移用）遷移後画面の取得用変数

    /**
     * コンストラクタ
     * 
     * @param context
     *            コンテキスト
     * @param button
     *            このボタン
     */
    public OtherButtonController(Context context, Button button) {
        LogWrapper.d(10, tag, "OtherButtonController button=" + button);
        mContext = context;
        // When onTouch returns true for ACTION_UP, the view's own touch handling is skipped and no
        // click fires for that gesture; when it returns false, a tap still reaches onClick.
        button.setOnClickListener(this);
        button.setOnTouchListener(this);
    }


    /**
     * イベント実行
     * <ul>各ボタンが押されたとき</ul>
     */
    @Override
    public void onClick(View view) {
        LogWrapper.i(10, tag, "onClick button=" + view.getId());
        // Ids not listed here match no case, so a button with another id does nothing on click.
        switch (view.getId()) {
        // dial切り替え
        case R.id.dial_button:
            // dial切り替えボタン押下処理
            clickDialButton();
            break;
        case R.id.button_back:
            // 戻るボタン押下処理
            clickCallBack();
            break;
        case R.id.button_keitai:
            // 携帯発信ボタン押下処理
            clickKeitai();
            break;
        case R.id.idle_button:
            // idle ボタン ・・・ Send finish message
            clickIdle();
            break;
        case R.id.linekey_button:
            // Linekey
            clickLKButton();
            break;
        case R.id.button_redial:
            // ReDial
            clickRedialButton();
            break;
        case R.id.dial_onetouch_button:
            // one touch dialボタン押下処理
        	clickOneTouch();
        	break;
        
        }
    }

    /**
     * 携帯発信ボタン押下処理(<b>携帯発信</b>)
     */
    private void clickKeitai() {

        // ダイヤル情報取得
        String dial = NativeIf.getDialFromJava();

        // 入力情報が空ではない場合に発信
        if (!TextUtils.isEmpty(dial)) {
            // Reached only with a non-empty dial string; an empty or null value makes the button
            // do nothing.
            try {
                // 発信インテント生成
                Intent intent = new Intent(Intent.ACTION_CALL);
                // The number is the scheme-specific part of a tel: URI, so Uri.fromParts encodes
                // characters such as '#' instead of reading them as a fragment.
                intent.setData(Uri.fromParts("tel", dial, null));

                if (intent != null) {
                    // 携帯の電話アプリで発信
                    mContext.startActivity(intent);
                }
            } catch (ActivityNotFoundException anf) {
                // An ACTION_CALL that no installed activity can handle lands here, and the user
                // sees PhoneErrMsgDialog.
                LogWrapper.e(10, "", "ActivityNotFoundException=起動可能な電話無し");
                PhoneErrMsgDialog();
            }
        }
    }

    /**
     * コールバックボタン押下処理(<b>発着信画面遷移</b>)
     */
    private void clickCallBack() {
        // 発着信状態を取得
        int callStatus = NativeIf.getCallStatusFromJava();

        Intent intent = new Intent();
        // Only the outgoing, connected and incoming states lead anywhere, and the first two share
        // CallActivity by falling through; any other status leaves the button without effect.
        switch (callStatus) {
        case Setting.STAT_OGOING: // 発信中
        case Setting.STAT_CALL: // 通話中
            intent.setClass(mContext, CallActivity.class); // CallActivityへ遷移
            mContext.startActivity(intent);
            break;

        case Setting.STAT_ICOMING: // 着信中
            intent.setClass(mContext, IncomingActivity.class); // IncomingActivityへ遷移
            mContext.startActivity(intent);
            break;

        }
    }

    /**
     * 発信ボタン押下処理(<b>DTMFキーパッド遷移</b>)
     */

    private void clickDialButton() {
	    // DTMFActivityへ遷移
	    Intent intent = new Intent();
	    intent.setClass(mContext, DTMFActivity.class);
	    
	    // A failure to start DTMFActivity is only logged, so the user stays on the current screen.
	    try {
	    	mContext.startActivity(intent);
	    } catch (Exception e) {
	    	LogWrapper.e(10, tag, "Exception=" + e.toString());
	    }
    }
    
    /**
     * one touch dial画面起動
     */
    private void clickOneTouch() {
    	Intent it = new Intent();
        it.setClass(mContext, OneTouchDialActivity.class); // OneTouchDial一覧へ遷移
        // This start has no try block, unlike the dial and line key handlers, so an exception here
        // propagates out of onClick.
        mContext.startActivity(it);
    }

    /**
     * idle ボタン ・・・ Send finish message (<b>Idle移行</b>)
     */
    private void clickIdle() {
        // ・・・ Send finish message
        NativeIf.moveDialTabAndFinish();
    }

    /**
     * Linekeyボタン押下(<b>Linekey画面遷移</b>)
     */
    private void clickLKButton() {
        Intent intent = new Intent();
        // Explicit intent to DialTactsActivity carrying the line key display action string.
        intent.setAction("com.solvario.a1mobile.action.ACTION_LK_DISPLAY");
        intent.setClass(mContext, DialTactsActivity.class); // Linekey画面へ遷移
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogWrapper.e(10, tag, "Exception=" + e.toString());
            // Returning here skips the finish intent, so the current screen is told to finish only
            // after the line key screen has actually started.
            return;
        }
        NativeIf.sendFinishIntent("com.solvario.a1mobile.action.ACTION_MOVE_FINISH");
    }

    /**
     * タッチ操作からフリック方向を判定し、タブ切り替えまたはLinekeyページ切り替えを行う
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

    	// Loaded with Receiver.mContext rather than mContext, on every event including
    	// ACTION_DOWN; the vertical flick branches read these static fields a little further down.
    	inFromDownAnimation = AnimationUtils.loadAnimation(Receiver.mContext, R.xml.down_in);
        inFromUpAnimation = AnimationUtils.loadAnimation(Receiver.mContext, R.xml.up_in);
        outToDownAnimation = AnimationUtils.loadAnimation(Receiver.mContext, R.xml.down_out);  
        outToUpAnimation = AnimationUtils.loadAnimation(Receiver.mContext, R.xml.up_out);  

        final Utility utility = new Utility();
        // ACTION_MOVE, ACTION_CANCEL and other actions match no case and reach the final return
        // false, leaving the event to the view.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            LogWrapper.i(10, tag, "onTouch_ACTION_DOWN");
            touchX = event.getX();
            touchY = event.getY();

			//画面遷移用の現在画面を取得
        	get_name = utility.getDisplayActivity(Receiver.mContext);
            // ACTION_DOWN also ends in return false, so the view's own handling still receives the
            // press and can deliver a click later.
            break;
        case MotionEvent.ACTION_UP:
            LogWrapper.i(10, tag, "onTouch_ACTION_UP");
            nowTouchX = event.getX();
            nowTouchY = event.getY();
            // nowTouchX and nowTouchY must already hold the end point, because swipe_check reads
            // them.
            swipe = swipe_check();
            
			//画面遷移用の移行後の画面を取得する
			get_name_after = utility.getDisplayActivity(Receiver.mContext);
            
            // 左方向スワイプ
            if (swipe == LEFT_FLICK) {
            	// Horizontal flicks act only if DialTactsActivity was on screen at touch-down;
            	// anywhere else they return false and the touch counts as a normal press.
            	if (DialTactsActivity.class.getCanonicalName().equals(get_name)) {
	                LogWrapper.i(10, tag, "LEFT_FLICK");
	
	    			// A left flick steps forward from CALLLOG to CALL to CONTACTS to LINEKEY to
	    			// SETTINGS. In line key mode "1", CONTACTS jumps straight to SETTINGS. On
	    			// SETTINGS, or any tab not tested here, nothing changes.
	    			if( DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCALLLOG() ) {
	    			    	int tab = DialTactsActivity.getTabIndex( DialTactsActivity.DefineTabMode.getCALL() );
	    					LogWrapper.d(10, tag, "setTabDisplay tabIndex=" );
	    					DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
	     			} else if( DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCALL() ) {
	    					int tab = DialTactsActivity.getTabIndex( DialTactsActivity.DefineTabMode.getCONTACTS() );
	    					LogWrapper.d(10, tag, "setTabDisplay tabIndex=" );
	    					DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
	      			} else if( DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCONTACTS() ) {
	        			if (Setting_func.getLinekeyMode().equals("1")) {
	        				// 通話中の場合は設定タブへ移動しない
	        				if (NativeIf.getCallStatusFromJava() != 0) {
	        					// A nonzero call status keeps the user off the settings tab;
	        					// returning false also lets the touch go on to the button as a
	        					// press.
	        					return false;
	        				}
	        				int tab = DialTactsActivity.getTabIndex( DialTactsActivity.DefineTabMode.getSETTINGS() );
	        				LogWrapper.d(10, tag, "setTabDisplay tabIndex=" );
	        				DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
	        			}
	        			else {
	        				int tab = DialTactsActivity.getTabIndex( DialTactsActivity.DefineTabMode.getLINEKEY() );
	        				LogWrapper.d(10, tag, "setTabDisplay tabIndex=" );
	        				DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
	        			}
	      			} else if( DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY() ) {
	    				// 通話中の場合は Linekeyより動かない
	    				if (NativeIf.getCallStatusFromJava() != 0) {
	    					return false;
	    				}
	    				int tab = DialTactsActivity.getTabIndex( DialTactsActivity.DefineTabMode.getSETTINGS() );
	    				LogWrapper.d(10, tag, "setTabDisplay tabIndex=" );
	    				DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
	     			} 
	    			
	    			// Returned even when no tab changed, so every left flick on DialTactsActivity
	    			// is consumed and no click follows.
	    			return true;
	   			}
	   		else {
	   			return false;
	   		}
            } else if (swipe == RIGHT_FLICK) {
    	    	if (DialTactsActivity.class.getCanonicalName().equals(get_name)) {
	                LogWrapper.i(10, tag, "RIGHT_FLICK");
	    			// A right flick steps back from SETTINGS to LINEKEY to CONTACTS to CALL to
	    			// CALLLOG, with no call status or line key mode check; on CALLLOG nothing
	    			// changes.
	    			if( DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCALL() ) {
	    			    	int tab = DialTactsActivity.getTabIndex( DialTactsActivity.DefineTabMode.getCALLLOG() );
	    					LogWrapper.d(10, tag, "setTabDisplay tabIndex=" );
	    					DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
	     			} else if( DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCONTACTS() ) {
	    					int tab = DialTactsActivity.getTabIndex( DialTactsActivity.DefineTabMode.getCALL() );
	    					LogWrapper.d(10, tag, "setTabDisplay tabIndex=" );
	    					DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
	      			} else if( DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY() ) {
	    					int tab = DialTactsActivity.getTabIndex( DialTactsActivity.DefineTabMode.getCONTACTS() );
	    					LogWrapper.d(10, tag, "setTabDisplay tabIndex=" );
	    					DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
	      			} else if( DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getSETTINGS() ) {
	    					int tab = DialTactsActivity.getTabIndex( DialTactsActivity.DefineTabMode.getLINEKEY() );
	    					LogWrapper.d(10, tag, "setTabDisplay tabIndex=" );
	    					DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tab]);
	      			}
	    			
	    			return true;
	   			}
	   		else {
	   			return false;
	   		}
              
            } else if (swipe == UP_FLICK) {
			    // Vertical flicks are dropped if the screen name read at touch-up differs from the
			    // one read at touch-down.
			    if (!TextUtils.equals(get_name, get_name_after)) {
	   				return false;
	   			}
			    
    			// In line key mode "1", up and down flicks never page anything and always pass
    			// through.
    			if (Setting_func.getLinekeyMode().equals("1")) {
    				return false;    				
    			}
    			
    			if (DialTactsActivity.class.getCanonicalName().equals(get_name)) {
    				LogWrapper.i(10, tag, "UP_FLICK");
    				if( DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY() ) {
    					LogWrapper.i(10, tag, "LK_UP");
    					
						// The button must sit exactly three parents below a view containing
						// R.id.flipper; otherwise findViewById returns null and the next line
						// fails.
						ViewFlipper flipper = (ViewFlipper) ((View) ((View) ((View) view.getParent()).getParent()).getParent()).findViewById(R.id.flipper);
		                flipper.setInAnimation(inFromDownAnimation);
		                flipper.setOutAnimation(outToUpAnimation);
		                // showNext wraps from the last page back to the first, since ViewFlipper
		                // wraps the child index at either end.
		                flipper.showNext();
		                
		                // Passes the new child index so the page indicator follows the flip.
		                LineKeyFragment.setPageDot(flipper.getDisplayedChild());
    				}
    				
    				// True even on other tabs of DialTactsActivity, where nothing flips, so the
    				// flick is still consumed.
    				return true;
    			} else if (IncomingActivity.class.getCanonicalName().equals(get_name)) {
    				// IncomingActivity pages its flipper with no tab check, using the same
    				// three-parent lookup.
    				LogWrapper.i(10, tag, "LK_UP");

					ViewFlipper flipper = (ViewFlipper) ((View) ((View) ((View) view.getParent()).getParent()).getParent()).findViewById(R.id.flipper);
	                flipper.setInAnimation(inFromDownAnimation);
	                flipper.setOutAnimation(outToUpAnimation);
	                flipper.showNext();  
	                
	                LineKeyFragment.setPageDot(flipper.getDisplayedChild());

    				return true;
    			} else {
    				return false;
    			}
            } else if (swipe == DOWN_FLICK) {
			    if (!TextUtils.equals(get_name, get_name_after)) {
	   				return false;
	   			}
			    
    			if (Setting_func.getLinekeyMode().equals("1")) {
    				return false;    				
    			}
    			
    			if (DialTactsActivity.class.getCanonicalName().equals(get_name)) {
    				LogWrapper.i(10, tag, "DOWN_FLICK");
    				if( DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY() ) {
    					LogWrapper.i(10, tag, "LK_DOWN");

						ViewFlipper flipper = (ViewFlipper) ((View) ((View) ((View) view.getParent()).getParent()).getParent()).findViewById(R.id.flipper);
		                flipper.setInAnimation(inFromUpAnimation);
		                flipper.setOutAnimation(outToDownAnimation);
		                // The reverse animation pair plus showPrevious moves one page back,
		                // wrapping from the first page to the last.
		                flipper.showPrevious();
		                
		                LineKeyFragment.setPageDot(flipper.getDisplayedChild());
    				}
    				
    				return true;
    			} else if (IncomingActivity.class.getCanonicalName().equals(get_name)) {
    				LogWrapper.i(10, tag, "LK_DOWN");

					ViewFlipper flipper = (ViewFlipper) ((View) ((View) ((View) view.getParent()).getParent()).getParent()).findViewById(R.id.flipper);
	                flipper.setInAnimation(inFromUpAnimation);
	                flipper.setOutAnimation(outToDownAnimation);
	                flipper.showPrevious();
	                
	                LineKeyFragment.setPageDot(flipper.getDisplayedChild());

    				return true;
    			} else {
    				return false;
    			}
            } else {
                // NO_FLICK lands here, so taps and short drags return false and can still become
                // clicks.
                LogWrapper.i(10, tag, "ELSE_FLICK");
                return false;
            }
        }
        
        // Reached after ACTION_DOWN and for every action the switch does not handle.
        return false;
    }
    
    /**
     * タッチ移動情報から移動方向を解析する
     */
    private int swipe_check(){
        // The horizontal test runs first and wins whenever it passes. Example: down at (400,500),
        // up at (200,560) moves 200 across, which is over 150, and 60 vertically, which is within
        // 300, giving LEFT_FLICK.
        if (touchX>nowTouchX) {
            if (touchX-nowTouchX>adjustX) {
                // The two negated checks cap vertical drift at 300 either way. A move of 200
                // across and 350 up fails here and is then judged by the vertical test below as
                // UP_FLICK.
                if (!(touchY-nowTouchY>adjustY) && !(nowTouchY-touchY>adjustY)) {
                    return LEFT_FLICK;
                }
            }
        } else {
            // Equal x values also take this branch, where a difference of 0 never passes.
            if (nowTouchX-touchX>adjustX) {
                if (!(touchY-nowTouchY>adjustY) && !(nowTouchY-touchY>adjustY)) {
                    return RIGHT_FLICK;
                }
            }
        }
        // Y grows downward, so a larger start Y means the finger moved up. Example: (400,800) to
        // (380,400) moves 20 across and 400 up, giving UP_FLICK.
        if (touchY>nowTouchY) {
            if (touchY-nowTouchY>adjustY) {
                return UP_FLICK;
            }
        } else {
            if (nowTouchY-touchY>adjustY) {
                return DOWN_FLICK;
            }
        }
        // Moves within both limits, such as a plain tap, report NO_FLICK.
        return NO_FLICK;
    }

    /**
     * ReDialボタン押下(<b>再発信</b>)
     */
    private void clickRedialButton() {
        try {
            // The last two columns are named by plain strings, not CallLog.Calls constants, and
            // the query below reads ExtCallLog.CONTENT_URI rather than the system call log.
            String[] projection = {
            	CallLog.Calls._ID,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.CACHED_NUMBER_LABEL,
                CallLog.Calls.CACHED_NUMBER_TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                "LineType",
                "CallKey"};

            LogWrapper.i(10, tag, "ReDial_DOWN");

            // Queries through DisplayController.mActivity's resolver, while the final
            // startActivity uses mContext. Sorting by date descending puts the newest matching row
            // first.
            callsCursor = DisplayController.mActivity.getContentResolver().query(ExtCallLog.CONTENT_URI,// Content Provider CallLog
                    projection, // 取得対象の列の配列
                    mCallLogSelection, // SQL WHERE条件
                    null, // SQL WHERE条件の?N部分を指定する場合
                    order); // 取得行の並び順

            if (callsCursor != null) {
                if (callsCursor.getCount() == 0) {
                    LogWrapper.i(10, tag, "ReDial_NONE");
                    NativeIf.showMessageWindowFromNative(1, "発信できる履歴がありません。", 0);
                } else {
                    LogWrapper.i(10, tag, "ReDial_SET");
                    
                    // Only the first row is read, so redial always targets the most recent
                    // matching entry.
                    callsCursor.moveToFirst();
                    
                    // getColumnIndex returns -1 for a column the cursor lacks, and reading with -1
                    // throws into the catch below.
                    String number = callsCursor.getString(callsCursor.getColumnIndex(CallLog.Calls.NUMBER));
                    // An empty number starts no call and shows nothing; the only trace is the log
                    // line.
                    if (!TextUtils.isEmpty(number)) {
                        LogWrapper.i(10, tag, "ReDial_number_OK");
                        String name = callsCursor.getString(callsCursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                        String label = ExtCallLogEntry.getLineTypeStr(
                                callsCursor.getInt(callsCursor.getColumnIndex("LineType")));
                        String key = callsCursor.getString(callsCursor.getColumnIndex("CallKey"));
                        
                        LogWrapper.i(10, tag, 
                                "ReDial_number=" + number + 
                                "ReDial_name=" + name +
                                "ReDial_label=" + label +
                                "ReDial_key=" + key);
                        
                        // The extras carry the number, cached name, line type text and call key; a
                        // null name or key is passed on unchanged.
                        Intent intent = new Intent("com.solvario.a1mobile.action.CALLLOG_DIAL", null,
                                DisplayController.mActivity, DialTactsActivity.class);
                        
                        intent.putExtra("CALLLOG_NUM", number);
                        intent.putExtra("CALLLOG_NAME", name);
                        intent.putExtra("CALLLOG_LABEL", label);
                        intent.putExtra("CALLLOG_KEY", key);
                        
                        mContext.startActivity(intent);
                    } else {
                        LogWrapper.i(10, tag, "ReDial_number_NG");
                    }
                }
            } else {
                LogWrapper.i(10, tag, "ReDial_DATABASE_NONE");
            }

        } catch (Exception e) {
            // Any failure in the query or the launch is only logged; the finally block still
            // closes the cursor.
            LogWrapper.e(10, tag, "Exception=" + e.toString());
            return;
        } finally {
            // Runs on the normal path and after the catch's return alike, so the cursor is closed
            // either way.
            if (callsCursor != null) {
                callsCursor.close();
                callsCursor = null;
            }
        }
    }

    /**
     * ダイヤルアラート
     */
    private void PhoneErrMsgDialog() {

        // AlertDialog.Builder needs a context that can show a window, such as an activity; the OK
        // button only dismisses the dialog.
        new AlertDialog.Builder(mContext).setMessage(R.string.dialog_message_phone_start_error).setPositiveButton(
                mContext.getResources().getString(R.string.ok_button), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }
}
