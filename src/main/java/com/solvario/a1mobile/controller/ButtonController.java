/*
 * Connects one button to the native layer. The constructor styles the button from ButtonHelper's
 * choice for its code and installs itself as click and touch listener, and as long-click listener
 * only for KEY_CLR. A click sends the code to NativeIf, clearing the dialer label and key first
 * when the code is listed in CLEAR_LABEL_BUTTON. A long press on KEY_CLR sends KEY_CLRL instead. A
 * touch is measured from ACTION_DOWN to ACTION_UP and classified by swipe_check. Horizontal flicks
 * step through DialTactsActivity's tabs, and vertical flicks page the line-key ViewFlipper. Which
 * of these happens depends on the activity that was in front when the finger went down.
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
import com.solvario.a1mobile.define.DefineButton;
import com.solvario.a1mobile.define.DefineElement;
import com.solvario.a1mobile.display.IncomingActivity;
import com.solvario.a1mobile.display.LineKeyFragment;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class ButtonController implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    private static final String tag = "ButtonController";

    private DisplayController mController;
    private Button mButton;
    private int mButtonCode;
    /**
     * A single static helper is shared by every controller. The getters return what
     * selectButtonResource last selected, so the selection must come first and no other controller
     * may select in between.
     */
    private static final ButtonHelper B_HELPER = new ButtonHelper();

    public ButtonController(DisplayController controller, Button button, int code) {
        LogWrapper.d(10, tag,"ButtonController button=" + button + ", number=" + code);

        mController = controller;
        mButton = button;
        mButtonCode = code;

        mButton.setMaxLines(1);

        B_HELPER.selectButtonResource(mButtonCode, mController);

        boolean isSet = false;
        int resId = B_HELPER.getButtonTextColor();
        // A colour id of 0 means the helper chose no style. In that case the gravity, typeface and
        // text are also left as the layout set them.
        if (resId != 0) {
            // API 23 and later read the colour list through the Activity. Older versions read it
            // through Resources. Both use the static DisplayController.mActivity as the context.
            mButton.setTextColor((Build.VERSION.SDK_INT >= 23) ? DisplayController.mActivity.getColorStateList(resId) : DisplayController.mActivity.getResources().getColorStateList(resId));
            isSet = true;
        }

        if (isSet) {
            mButton.setGravity(Gravity.CENTER);
            int textId = B_HELPER.getButtonTextId();
            CharSequence text = B_HELPER.getButtonText();

            mButton.setTypeface(Typeface.MONOSPACE);
            // A positive text resource id takes priority over plain text. If there is neither, the
            // existing text stays.
            if (textId > 0) {
                mButton.setText(textId);
            }
            else if (!TextUtils.isEmpty(text)) {
                mButton.setText(text);
            }
        }

        mButton.setEnabled(true);
        if (mButtonCode == DefineButton.KEY_CLR) {
            LogWrapper.d(10, tag,"longClick button");
            mButton.setOnLongClickListener(this);
        }

        mButton.setOnClickListener(this);

        // onTouch returns false for ACTION_DOWN, so the button still gets its press. Returning
        // true on ACTION_UP after a handled flick stops the button's own handling of that event,
        // so no click fires for that gesture.
        mButton.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        LogWrapper.i(10, tag,"onClick button=" + mButton);
        // KEY_NON buttons are inert. They neither clear the label nor reach the native layer.
        if (mButtonCode != DefineButton.KEY_NON) {
            clearLabel(mButtonCode);
            NativeIf.onClickButtonFromJava(mButtonCode, "", "", "", "");
        }
    }

    @Override
    public boolean onLongClick(View view) {
        boolean ret = false;
        if (mButtonCode == DefineButton.KEY_CLR) {
            // Returning true marks the long press as consumed, so the click for the same press is
            // not also sent.
            NativeIf.onClickButtonFromJava(DefineButton.KEY_CLRL, "", "", "", "");
            DialTactsActivity.setLabel("");
            DialTactsActivity.setKey("");
            ret = true;
        }
        return ret;
    }

    /**
     * Scans DefineElement.CLEAR_LABEL_BUTTON for the key. It runs before the native call in
     * onClick, so the label and key are already empty when the native side receives the code.
     */
    private void clearLabel(int Key) {
        boolean clear_flag = false;
        int i;
        DefineElement DE = new DefineElement();
        int[] clear_button = DE.CLEAR_LABEL_BUTTON;
        for (i = 0; i < clear_button.length; i ++) {
            if (clear_button[i] == Key) {
                clear_flag = true;
                break;
            }
        }
        if (clear_flag) {
            DialTactsActivity.setLabel("");
            DialTactsActivity.setKey("");
        }
        return;
    }

    private float touchX ;
    private float touchY ;
    private float nowTouchX ;
    private float nowTouchY ;
    /**
     * Flick thresholds are in the pixel units of MotionEvent.getX/getY: more than 150
     * horizontally, or more than 300 vertically.
     */
    private float adjustX = 150;
    private float adjustY = 300;
    final static public int NO_FLICK = 0;
    final static public int LEFT_FLICK = 1;
    final static public int RIGHT_FLICK = 2;
    final static public int UP_FLICK = 3;
    final static public int DOWN_FLICK = 4;
    /**
     * Holds the swipe_check result of the latest ACTION_UP, as one of the *_FLICK constants.
     */
    int swipe;
    /**
     * These static animations are shared by all controllers. onTouch reloads them on every touch
     * event.
     */
    public static Animation inFromDownAnimation;
    public static Animation inFromUpAnimation;
    public static Animation outToDownAnimation;
    public static Animation outToUpAnimation;

    /**
     * Hold the front activity's class name at ACTION_DOWN and at ACTION_UP. Flicks are judged
     * against the one taken at ACTION_DOWN.
     */
    String get_name = "";
    String get_name_after = "";

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.inFromDownAnimation = AnimationUtils.loadAnimation(Receiver.mContext, R.xml.down_in);
        this.inFromUpAnimation = AnimationUtils.loadAnimation(Receiver.mContext, R.xml.up_in);
        this.outToDownAnimation = AnimationUtils.loadAnimation(Receiver.mContext, R.xml.down_out);
        this.outToUpAnimation = AnimationUtils.loadAnimation(Receiver.mContext, R.xml.up_out);
        boolean result = false;
        Utility utility = new Utility();

        // Only ACTION_DOWN and ACTION_UP are handled. Every other action leaves the switch and
        // returns false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogWrapper.i(10, tag,"onTouch_ACTION_DOWN");
                this.touchX = event.getX();
                this.touchY = event.getY();
                this.get_name = utility.getDisplayActivity(Receiver.mContext);//現在画面取得(before)
                break;

            case MotionEvent.ACTION_UP:

                LogWrapper.i(10, tag, "onTouch_ACTION_UP");

                this.nowTouchX = event.getX();
                this.nowTouchY = event.getY();
                // swipe_check compares the ACTION_DOWN point stored above with this ACTION_UP
                // point.
                swipe = swipe_check();
                get_name_after = utility.getDisplayActivity(Receiver.mContext);//現在画面取得(after)

                // A left flick works only if DialTactsActivity was in front at touch-down. It
                // moves CALLLOG to CALL, CALL to CONTACTS, CONTACTS to SETTINGS or LINEKEY, and
                // LINEKEY to SETTINGS. Any other tab stays, and true is still returned.
                if(swipe == 1){//LEFT
                    if (!DialTactsActivity.class.getCanonicalName().equals(get_name)) {
                        return false;}

                    LogWrapper.i(10, tag,"LEFT_FLICK");

                    if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCALLLOG()){ //今いるタブ判別
                        int tabIndex = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCALL());
                        LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                        DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabIndex]);

                    }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCALL()){ //今いるタブ判別
                        int tabIndex = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCONTACTS());
                        LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                        DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabIndex]);
                    }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCONTACTS()){ //今いるタブ判別
                        int tabIndex;
                        // In line-key mode "1" the LINEKEY tab is skipped, so CONTACTS goes
                        // straight to SETTINGS.
                        if(Setting_func.getLinekeyMode().equals("1")){
                            // break leaves the whole switch, so this blocked flick returns false
                            // and the button's click still fires.
                            if (NativeIf.getCallStatusFromJava() != 0) {
                                //idle以外は何もしない
                                break;
                            }
                            tabIndex = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getSETTINGS());
                        }else{
                            tabIndex = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getLINEKEY());
                        }
                        LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                        DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabIndex]);

                    }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()){ //今いるタブ判別
                        if (NativeIf.getCallStatusFromJava() != 0) {
                            //idle以外は何もしない
                            break;
                        }
                        int tabIndex = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getSETTINGS());
                        LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                        DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabIndex]);
                    }
                    return true;

                }else if(swipe == 2){//RIGHT
                    if (!DialTactsActivity.class.getCanonicalName().equals(get_name)) {
                        return false;}

                    LogWrapper.i(10, tag,"RIGHT_FLICK");

                    if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCALL()){//今いるタブ判別
                        int tabIndex = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCALLLOG());
                        LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                        DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabIndex]);

                    }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getCONTACTS()){
                        int tabIndex = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCALL());
                        LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                        DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabIndex]);

                    }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()){
                        int tabIndex = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCONTACTS());
                        LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                        DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabIndex]);

                    }else if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getSETTINGS()){
                        int tabIndex = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getLINEKEY());
                        LogWrapper.d(10, tag,"setTabDisplay tabIndex=");
                        DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[tabIndex]);
                    }
                    return true;

                }else if (swipe == 3){//UP

                    // Vertical flicks are ignored if the front activity changed during the touch
                    // or if line-key mode is "1". A false return lets the click through.
                    if (!TextUtils.equals(get_name, get_name_after)) {return false;}
                    if (Setting_func.getLinekeyMode().equals("1")) {return false;}
                    if (DialTactsActivity.class.getCanonicalName().equals(get_name)) {

                        LogWrapper.i(10, tag,"UP_FLICK");

                    if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()){
                        LogWrapper.i(10, tag,"LK_UP");
                        // Climbs three parents from the button to reach the view that contains the
                        // flipper. This depends on how the grid layout is nested.
                        View l = (View) v.getParent();
                        l = (View) l.getParent();
                        View lk_grid = (View) l.getParent();
                        ViewFlipper flipper = (ViewFlipper) lk_grid.findViewById(R.id.flipper);
                        flipper.setInAnimation(inFromDownAnimation);
                        flipper.setOutAnimation(outToUpAnimation);
                        // ViewFlipper wraps around, so showNext on the last page returns to page
                        // 0. The page dots are then updated to the new index.
                        flipper.showNext();
                        LineKeyFragment.setPageDot(flipper.getDisplayedChild());
                    }
                        // In DialTactsActivity, true is returned even on tabs other than LINEKEY,
                        // so an up flick there swallows the click without paging.
                        return true;
                    }else if(IncomingActivity.class.getCanonicalName().equals(get_name)) {
                        LogWrapper.i(10, tag,"LK_UP");
                        View l = (View) v.getParent();
                        l = (View) l.getParent();
                        View lk_grid = (View) l.getParent();
                        ViewFlipper flipper = (ViewFlipper) lk_grid.findViewById(R.id.flipper);
                        flipper.setInAnimation(inFromDownAnimation);
                        flipper.setOutAnimation(outToUpAnimation);
                        flipper.showNext();
                        LineKeyFragment.setPageDot(flipper.getDisplayedChild());
                        return true;
                    }else {
                        return false;
                    }
                }else if (swipe == 4){//DOWN
                    if (!TextUtils.equals(get_name, get_name_after)) {return false;}
                    if (Setting_func.getLinekeyMode().equals("1")) {return false;}
                    if (DialTactsActivity.class.getCanonicalName().equals(get_name)) {
                        LogWrapper.i(10, tag,"DOWN_FLICK");

                if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()){
                    LogWrapper.i(10, tag,"LK_DOWN");
                    View l = (View) v.getParent();
                    l = (View) l.getParent();
                    View lk_grid = (View) l.getParent();
                    ViewFlipper flipper = (ViewFlipper) lk_grid.findViewById(R.id.flipper);
                    flipper.setInAnimation(inFromUpAnimation);
                    flipper.setOutAnimation(outToDownAnimation);
                    flipper.showPrevious();
                    LineKeyFragment.setPageDot(flipper.getDisplayedChild());
                }
                        return true;
                    }else if(IncomingActivity.class.getCanonicalName().equals(get_name)) {
                        LogWrapper.i(10, tag,"LK_DOWN");
                        View l = (View) v.getParent();
                        l = (View) l.getParent();
                        View lk_grid = (View) l.getParent();
                        ViewFlipper flipper = (ViewFlipper) lk_grid.findViewById(R.id.flipper);
                        flipper.setInAnimation(inFromUpAnimation);
                        flipper.setOutAnimation(outToDownAnimation);
                        flipper.showPrevious();
                        LineKeyFragment.setPageDot(flipper.getDisplayedChild());
                        return true;
                    }else {
                        return false;
                    }
                }else {
                    // NO_FLICK returns false, so a plain tap goes on to produce onClick.
                    LogWrapper.i(10, tag,"ELSE_FLICK");
                    return false;}
        }
        return result;
    }

    // Horizontal flicks win only while the vertical movement stays within adjustY
    private int swipe_check(){
        // Example: a touch goes down at (400,500) and up at (200,600). dx = 200 > 150 and dy = 100
        // ≤ 300, so the result is LEFT_FLICK. If it goes up at (200,100) instead, dy = 400 > 300
        // rules out both horizontal cases and the result is UP_FLICK. A move of exactly 150 or 300
        // does not pass the strict > tests.
        int direction;
        if(this.touchX > this.nowTouchX && this.touchX - this.nowTouchX > this.adjustX
                && !(this.touchY - this.nowTouchY > this.adjustY) && !(this.nowTouchY - this.touchY > this.adjustY)){
            direction = LEFT_FLICK;
        }
        else if(this.nowTouchX > this.touchX && this.nowTouchX - this.touchX > this.adjustX
                && !(this.touchY - this.nowTouchY > this.adjustY) && !(this.nowTouchY - this.touchY > this.adjustY)){
            direction = RIGHT_FLICK;
        }
        else if(this.touchY > this.nowTouchY && this.touchY - this.nowTouchY > this.adjustY){
            direction = UP_FLICK;
        }
        else if(this.nowTouchY > this.touchY && this.nowTouchY - this.touchY > this.adjustY){
            direction = DOWN_FLICK;
        }
        else {
            direction = NO_FLICK;
        }
        return direction;
    }
}
