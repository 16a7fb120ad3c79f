/*
 * Turns one on-screen line-key button into a source of native button presses and swipe navigation.
 * The constructor styles the button from the shared ButtonHelper and the line-key mode, and
 * registers this object as both click and touch listener. A plain tap reaches onClick, which
 * forwards the button code to NativeIf. In onTouch, ACTION_DOWN stores the start point and
 * foreground activity name in fields. ACTION_UP then classifies the gesture with swipe_check:
 * horizontal flicks move between DialTactsActivity tabs, and vertical flicks page the line-key
 * ViewFlipper. A recognised swipe consumes the event so no click follows.
 */
package com.solvario.a1mobile.controller;

import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.display.IncomingActivity;
import com.solvario.a1mobile.display.LineKeyFragment;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class LkButtonController implements View.OnClickListener,
		View.OnTouchListener {

    /**
     * Log tag passed to every LogWrapper call in this class, except the tab-switch debug lines,
     * which pass the same text as a literal.
     */
    private static final String tag = "ButtonController";

    /**
     * Static and shared by every instance: selectButtonResource must run before the getButtonText*
     * calls, which read what it selected.
     */
    private static final ButtonHelper B_HELPER = new ButtonHelper();
    private                DisplayController mController;
    /**
     * Code sent to NativeIf when the button is clicked; it is fixed when the controller is built.
     */
    private int          	  mButtonCode;
    private Button 		  mButton       = null;
    
    /**
     * Results of swipe_check; onTouch compares against the literal values 1 to 4 rather than these
     * names.
     */
    public final static int NO_FLICK = 0;
    public final static int LEFT_FLICK = 1;
    public final static int RIGHT_FLICK = 2;
    public final static int UP_FLICK = 3;
    public final static int DOWN_FLICK = 4;
    /**
     * Start point of the gesture, written on ACTION_DOWN and read by swipe_check on the following
     * ACTION_UP.
     */
    private float touchX,touchY;
    /**
     * End point of the gesture, written on ACTION_UP just before swipe_check runs.
     */
    private float nowTouchX,nowTouchY;
    /**
     * Minimum travel in pixels for a flick: more than 150 horizontally, or more than 300
     * vertically.
     */
    private float adjustX=150,adjustY=300;
    int swipe;
    /**
     * Foreground activity name at ACTION_DOWN; every swipe branch requires it to be a specific
     * activity.
     */
    String get_name="";
    /**
     * Foreground activity name at ACTION_UP; vertical swipes are ignored unless it matches
     * get_name.
     */
    String get_name_after="";
    /**
     * Static, so every instance shares them, and onTouch reloads all four on each touch event.
     */
    public static Animation inFromDownAnimation;
    public static Animation outToDownAnimation;
    public static Animation inFromUpAnimation;
    public static Animation outToUpAnimation;
    
    /**
     * Styles the given button and attaches this object as its listener; number becomes the code
     * sent on click and also selects the helper's text and colour resources.
     */
    public LkButtonController( DisplayController controller,
            Button button,  int number
    ) {
        LogWrapper.d(10, tag,
        		"LkDlgButtonController button=" + button
        		+ ", number=" + number
        );
        mController   = controller;
        mButton       = button;
        mButtonCode   = number;
        // Limits the label to one line so long key names cannot grow the button's height.
        mButton.setMaxLines(1);
        B_HELPER.selectButtonResource(number, mController);
        mButton.setVisibility(View.VISIBLE);
        // Context.getColorStateList exists from API 23; older devices use the Resources variant,
        // which later versions deprecate.
        if(Build.VERSION.SDK_INT >= 23)
        {
        	mButton.setTextColor(DisplayController.mActivity.getColorStateList(B_HELPER.getButtonTextColor()));
        }
        else 
        {
        	mButton.setTextColor(DisplayController.mActivity.getResources().getColorStateList(B_HELPER.getButtonTextColor()));
        }
		// In line-key mode "1" labels are centred; in any other mode they sit at the left,
		// matching the five-space padding applied below.
		if (Setting_func.getLinekeyMode().equals("1")) {
			mButton.setGravity(Gravity.CENTER);
		} else {
			mButton.setGravity(Gravity.CENTER_VERTICAL);
		}
        int resourceId = B_HELPER.getButtonTextId();
        String text = B_HELPER.getButtonText();
        mButton.setTypeface(Typeface.MONOSPACE);

        // When true, the constructor leaves the label untouched so that other code can fill it.
        boolean isSetAggregateService = false;
        switch (mButton.getId()) {
			case R.id.lk_1:
			case R.id.lk_2:
			case R.id.lk_3:
			case R.id.lk_4:
			case R.id.lk_5:
			case R.id.lk_6:
			case R.id.lk_7:
			case R.id.lk_8:
			case R.id.lk_9:
			case R.id.lk_10:
			case R.id.lk_11:
			case R.id.lk_12:
			case R.id.lk_13:
			case R.id.lk_14:
			case R.id.lk_15:
			case R.id.lk_16:
			case R.id.lk_17:
			case R.id.lk_18:
			case R.id.lk_19:
			case R.id.lk_20:
			case R.id.lk_21:
			case R.id.lk_22:
			case R.id.lk_23:
			case R.id.lk_24:
			case R.id.lk_25:
			case R.id.lk_26:
			case R.id.lk_27:
			case R.id.lk_28:
			case R.id.lk_29:
			case R.id.lk_30:
			case R.id.lk_31:
			case R.id.lk_32:
			case R.id.lk_33:
			case R.id.lk_34:
			case R.id.lk_35:
			case R.id.lk_36:
				// Buttons lk_1 to lk_36 keep whatever label they already have unless the mode is
				// "1"; any other button id always gets the helper's label.
				if(Setting_func.getLinekeyMode().equals("1"))
				{
					isSetAggregateService = false;
				}
				else 
				{
					isSetAggregateService = true;
				}
				break;
			default:
				break;
		}
        if(!isSetAggregateService)
        {
	        // A positive resource id takes priority over the plain text; if the id is not positive
	        // and the text is null, the label is left as it is.
	        if (resourceId > 0) {
	        	//Aggregate seeting
	        	if (Setting_func.getLinekeyMode().equals("1")) {
	        		mButton.setText(resourceId);
				} else {
					StringBuilder builder = new StringBuilder(mButton.getContext().getString(resourceId));
					// Five leading spaces indent the label because gravity is CENTER_VERTICAL
					// outside mode "1".
					builder.insert(0, "     ");
					mButton.setText(new String(builder));
				}
	
	        } else if (text != null) {
	        	//Aggregate seeting
	        	if (Setting_func.getLinekeyMode().equals("1")) {
	        		mButton.setText(text);
				}else {
					StringBuilder builder = new StringBuilder(text);
					builder.insert(0, "     ");
					mButton.setText(new String(builder));
				}
	        }
        }

        // Without this, a Button's default all-caps styling would change the label's case.
        mButton.setAllCaps(false);
        mButton.setEnabled( true);
        mButton.setOnClickListener(this);
        // Both listeners are attached: onTouch decides whether a gesture is a swipe, and only when
        // it returns false does the button's own handling go on to call onClick.
        mButton.setOnTouchListener(this); 

    }

    
    /**
     * Sends the stored button code to native code with four empty strings; it runs only for taps
     * that onTouch did not consume.
     */
    @Override
    public void onClick(View view) {
        LogWrapper.d(10, tag, "onClick button=" + mButton);
        NativeIf.onClickButtonFromJava(mButtonCode, "", "", "", "");
    }

/**
 * Returns true only after a recognised swipe. Every break and the no-flick case return false,
 * which lets the normal click path run.
 */
@Override
public boolean onTouch(View view,MotionEvent evt) {

    // LkFlipper用のアニメーション
    inFromDownAnimation = AnimationUtils.loadAnimation(Receiver.mContext,R.xml.down_in);
    // Reloads the flipper animations on each event, so each use gets newly loaded Animation
    // objects from Receiver.mContext.
    inFromUpAnimation = AnimationUtils.loadAnimation(Receiver.mContext,R.xml.up_in);
    outToDownAnimation = AnimationUtils.loadAnimation(Receiver.mContext,R.xml.down_out);
    outToUpAnimation = AnimationUtils.loadAnimation(Receiver.mContext,R.xml.up_out);

    // 表示中のアクティビティ取得用
    Utility util = new Utility();

    LogWrapper.i(10, tag, "onTouch" + mButton);
    //タッチイベント分岐
    switch (evt.getAction()) {

        //タッチしたときの座標を保存
        case MotionEvent.ACTION_DOWN: {
            LogWrapper.i(10, tag, "onTouch_ACTION_DOWN");
            touchX=evt.getX();
            touchY=evt.getY();
            // Utility supplies the name of the displayed activity, which decides later whether tab
            // or page switching may happen.
            get_name= util.getDisplayActivity(Receiver.mContext);
            break;
        }

        //タッチが終わったときに処理
        case MotionEvent.ACTION_UP: {
            LogWrapper.i(10, tag, "onTouch_ACTION_UP");
            nowTouchX = evt.getX();
            nowTouchY = evt.getY();
            //スワイプ判定検知
            swipe = swipe_check();
            //アプリ動作状態取得（スワイプ開始・終了で動作変動の可能性）
            get_name_after= util.getDisplayActivity(Receiver.mContext);
            // １．右 ← スワイプ(左フリック)処理
            if (swipe == 1) {
                //起動中のアプリがダイアルタブではない場合は処理を行わない
                if(!DialTactsActivity.class.getCanonicalName().equals(get_name)){
                    // Leaving the switch returns false, so a swipe made outside DialTactsActivity
                    // is handled as an ordinary touch.
                    break;
                }
                // A left flick moves one tab forward: CALLLOG to CALL, CALL to CONTACTS, CONTACTS
                // to SETTINGS in mode "1" or to LINEKEY otherwise, and LINEKEY to SETTINGS.
                LogWrapper.i(10, tag, "LEFT_FLICK");
                //通話履歴タブの場合
                if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCALLLOG()){
                    //ダイアルタブへ遷移
                    int tabNum=DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCALL());
                    LogWrapper.d(10, "ButtonController","setTabDisplay tabIndex=");
                    DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabNum]);
                }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCALL()){
                    //連絡先タブへ遷移
                    int tabNum=DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCONTACTS());
                    LogWrapper.d(10, "ButtonController","setTabDisplay tabIndex=");
                    DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabNum]);
                }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCONTACTS()){
                	int tabNum = 0;
                	if(Setting_func.getLinekeyMode().equals("1"))
					{
                		// A nonzero native call status stops the move to SETTINGS, and the break
                		// returns false instead of consuming the swipe.
                		if (NativeIf.getCallStatusFromJava() != 0) {
							break;
						}
						tabNum = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getSETTINGS());
					}
					else 
					{
						tabNum = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getLINEKEY());
					}
                    LogWrapper.d(10, "ButtonController","setTabDisplay tabIndex=");
                    DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabNum]);
                    
                }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()){
                    //設定タブ画面へ遷移
                	if (NativeIf.getCallStatusFromJava() != 0) {
                		// Same guard as for CONTACTS: SETTINGS cannot be reached by a swipe while
                		// the call status is nonzero.
                		break;
                	}
                	int tabNum=DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getSETTINGS());
                	LogWrapper.d(10, "ButtonController","setTabDisplay tabIndex=");
                	DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabNum]);
                    
                }
                // The swipe is consumed even when the current tab matched none of the branches
                // above.
                return true;
            }
            // ２．左 → スワイプ(右フリック)
            else if (swipe == 2) {
                //起動中のアプリがダイアルタブではない場合は処理を行わない
                if(!DialTactsActivity.class.getCanonicalName().equals(get_name)){
                    break;
                }
                // A right flick moves one tab back: CALL to CALLLOG, CONTACTS to CALL, LINEKEY to
                // CONTACTS, and SETTINGS to LINEKEY.
                LogWrapper.i(10, tag, "RIGHT_FLICK");
                //ダイアルタブで生起された場合
                if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCALL()){
                    //通話履歴タブへ遷移
                    int tabNum=DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCALLLOG());
                    LogWrapper.d(10, "ButtonController","setTabDisplay tabIndex=");
                    DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabNum]);
                }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCONTACTS()){
                    //ダイアルタブへ遷移
                    int tabNum=DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCALL());
                    LogWrapper.d(10, "ButtonController","setTabDisplay tabIndex=");
                    DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabNum]);
                }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()){
                    //連絡先タブへ遷移
                    int tabNum=DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCONTACTS());
                    LogWrapper.d(10, "ButtonController","setTabDisplay tabIndex=");
                    DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabNum]);
                }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getSETTINGS()){
                    //ラインタブへ遷移
                    int tabNum=DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getLINEKEY());
                    LogWrapper.d(10, "ButtonController","setTabDisplay tabIndex=");
                    DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabNum]);
                }
                return true;
            }
            // ３．上 ↑ スワイプ ※表示を次のページへ切り替え
            else if (swipe == 3) {

                //スワイプ開始、終了でアプリ動作状態が変動した場合は処理を行わない
                if (!TextUtils.equals(get_name, get_name_after)) {
                    // If the displayed activity changed between touch down and touch up, the page
                    // is not turned.
                    break;
                }
				// Mode "1" has no paged line-key view, so vertical swipes fall through to normal
				// touch handling.
				if(Setting_func.getLinekeyMode().equals("1"))
				{
					break;
				}

                //起動中のアプリがダイアルタブなら
                if (DialTactsActivity.class.getCanonicalName().equals(get_name)) {
                    LogWrapper.i(10, tag, "UP_FLICK");
                    // 起動中のタブがラインタブなら、ラインキーの表示を次のページへ
                    if (DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()) {

                        LogWrapper.i(10, tag, "LK_UP");
                        //ラインキー用のFlipperクラスを設定・取得
                        View contentRoot = (View) view.getParent();
                        // Goes three parents up from the touched button to find the container
                        // holding the flipper; this depends on that exact layout nesting.
                        View contentRoot2 = (View) contentRoot.getParent();
                        View contentRoot3 = (View) contentRoot2.getParent();
                        ViewFlipper flip = (ViewFlipper) contentRoot3.findViewById(R.id.flipper);
                        // Upward flick: the new page enters from below and the old one leaves
                        // upward.
                        flip.setInAnimation(inFromDownAnimation);
						flip.setOutAnimation(outToUpAnimation);
						flip.showNext();
						
						// Updates the page indicator to the child index the flipper now shows.
						LineKeyFragment.setPageDot(flip.getDisplayedChild());

                    }
                    return true;
                }
                else if (IncomingActivity.class.getCanonicalName().equals(get_name)) {
                    LogWrapper.i(10, tag, "LK_UP");
                    //ラインキー用のFlipperクラスを設定・取得
                    View contentRoot = (View) view.getParent();
                    View contentRoot2 = (View) contentRoot.getParent();
                    View contentRoot3 = (View) contentRoot2.getParent();
                    ViewFlipper flip = (ViewFlipper)contentRoot3.findViewById(R.id.flipper);
                    flip.setInAnimation(inFromDownAnimation);
					flip.setOutAnimation(outToUpAnimation);
					flip.showNext();
					
					LineKeyFragment.setPageDot(flip.getDisplayedChild());
					
                    return true;
                }
            }
            // ４．下 ↓ スワイプ ※表示を前のページへ切り替え
            else if (swipe == 4) {

                //スワイプ開始、終了でアプリ動作状態が変動した場合は処理を行わない
                if (!TextUtils.equals(get_name, get_name_after)) {
                    break;
                }
				if(Setting_func.getLinekeyMode().equals("1"))
				{
					break;
				}

                //起動中のアプリがダイアルタブなら
                if (DialTactsActivity.class.getCanonicalName().equals(get_name)) {
                    LogWrapper.i(10, tag, "DOWN_FLICK");
                    // 起動中のタブがラインタブなら、ラインキーの表示を前のページへ
                    if (DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()) {

                        LogWrapper.i(10, tag, "LK_DOWN");
                        //ラインキー用のFlipperクラスを設定・取得
                        View contentRoot = (View) view.getParent();
                        View contentRoot2 = (View) contentRoot.getParent();
                        View contentRoot3 = (View) contentRoot2.getParent();
                        ViewFlipper flip = (ViewFlipper) contentRoot3.findViewById(R.id.flipper);
                        // Downward flick uses the opposite pair of animations and steps back with
                        // showPrevious.
                        flip.setInAnimation(inFromUpAnimation);
						flip.setOutAnimation(outToDownAnimation);
						flip.showPrevious();
						
						LineKeyFragment.setPageDot(flip.getDisplayedChild());

                    }
                    return true;
                }
                else if (IncomingActivity.class.getCanonicalName().equals(get_name)) {
                    LogWrapper.i(10, tag, "LK_DOWN");
                    //ラインキー用のFlipperクラスを設定・取得
                    View contentRoot = (View) view.getParent();
                    View contentRoot2 = (View) contentRoot.getParent();
                    View contentRoot3 = (View) contentRoot2.getParent();
                    ViewFlipper flip = (ViewFlipper)contentRoot3.findViewById(R.id.flipper);
                    flip.setInAnimation(inFromUpAnimation);
					flip.setOutAnimation(outToDownAnimation);
					flip.showPrevious();
					
					LineKeyFragment.setPageDot(flip.getDisplayedChild());
					
                    return true;
                }
            }
            // ５．上記以外 次の処理がある場合
            else {
                LogWrapper.i(10, tag, "ELSE_FLICK");
                // No flick was detected, so returning false lets the button report a click.
                return false;
            }
        }
    }
    // Reached by ACTION_DOWN, by other actions, and by every break inside ACTION_UP.
    return false;
}
    /**
     * Classifies the gesture from the stored points. For example, down (100,500) and up (300,550)
     * give dx 200 > 150 and dy 50, so RIGHT_FLICK; down (100,500) and up (120,100) fail the
     * horizontal test, and dy 400 > 300 gives UP_FLICK.
     */
    private int swipe_check(){

        //X座標が減っていく場合
        if(touchX > nowTouchX){
                //直線距離算出
                if((touchX - nowTouchX > adjustX) && !(touchY - nowTouchY > adjustY) && !(nowTouchY - touchY > adjustY)){
                // A horizontal flick needs more than 150 px of sideways travel and no more than
                // 300 px of vertical travel; if the vertical travel is larger, the vertical test
                // below decides instead.
                return LEFT_FLICK;
                }
            //X座標が増えていく場合
            }else if(nowTouchX > touchX){
                if((nowTouchX - touchX > adjustX) && !(touchY - nowTouchY > adjustY) && !(nowTouchY - touchY > adjustY)){
                    return RIGHT_FLICK;
                }
            //Y座標の変化
            }if(touchY>nowTouchY){
            // Reached whenever no horizontal flick returned, so dx 200 with an upward dy 400
            // yields UP_FLICK.
            if(touchY-nowTouchY>adjustY){
            return UP_FLICK;
            }
        }else if(nowTouchY>touchY){
                if(nowTouchY-touchY>adjustY){
            return DOWN_FLICK;
                }
        }


        // Returned when no axis passed its threshold, including a touch that ends exactly where it
        // began.
        return NO_FLICK;
    }

}
