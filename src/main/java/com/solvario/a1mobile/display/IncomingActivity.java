/*
 * Shows the incoming-call screen and closes it when the call ends. onCreate sets the window to
 * wake and show over the lock screen according to API level, then picks a theme from
 * DisplayController.mTheme and a layout from the line-key mode and dial layout. It registers a
 * receiver that finishes the activity on end-of-call broadcasts, and finishes at once if the
 * native call status is 0. Each onResume builds a DisplayController, hands it to Receiver and
 * wires two flick detectors (FlickCheck on the decor view and onTouch on buttons) that page a
 * ViewFlipper only in dial-key mode. The static viewFlipper, animation and isResume fields are
 * shared across these paths.
 */
package com.solvario.a1mobile.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.DisplayContactsNamePopup;
import com.solvario.a1mobile.controller.DisplayController;
import com.solvario.a1mobile.define.DefineDisplay;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

/**
 * Also acts as the touch listener for the incoming button and the twelve page-dot buttons, so
 * flick paging works when a gesture starts on one of them.
 */
public class IncomingActivity extends FragmentActivity implements View.OnTouchListener{
    private static final String tag = "IncomingActivity";

    // 左フリック
    public static final int LEFT_FLICK = 1;
    // 右フリック
    public static final int RIGHT_FLICK = 2;
    // 上フリック
    public static final int UP_FLICK = 3;
    // 下フリック
    public static final int DOWN_FLICK = 4;

    // フリックなし
    public static final int NO_FLICK = 0;
    // flip animation
    public static Animation inFromDownAnimation;
    /**
     * These four animations are static and are assigned only in setPageDot or in a FlickCheck
     * flick. onTouch uses them without loading them, so in dial-key mode it depends on setPageDot
     * having run in onResume.
     */
    public static Animation inFromUpAnimation;
    public static Animation outToDownAnimation;
    public static Animation outToUpAnimation;
    // set page
    public static ViewFlipper viewFlipper;
    // receiver
    private IncomingReceiver mReceiver;
    /**
     * Set true in onResume and false in onPause; because it is static it reflects whichever
     * instance was resumed or paused last.
     */
    public static boolean isResume = false;

    /**
     * Holds the result of the latest swipe_check, written only on ACTION_UP.
     */
    int swipe;
    /**
     * The start point is recorded on ACTION_DOWN and the end point on ACTION_UP, both from
     * MotionEvent.getX/getY, which are relative to the touched view. Both points must therefore
     * come from the same view.
     */
    private float touchX, touchY, nowTouchX, nowTouchY;
    /**
     * Minimum horizontal travel in pixels for a left or right flick; it equals the 150 passed to
     * FlickCheck.
     */
    private float adjustX = 150;
    /**
     * Vertical travel in pixels: more than this makes a vertical flick and also rules out a
     * horizontal one.
     */
    private float adjustY = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogWrapper.i(10, tag, "onCreate");

        // Must come before setContentView, because the no-title feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // From API 27 the Activity methods replace the turn-on and show-when-locked window flags.
        // API 26 sets those two and keep-screen-on as flags, and older versions also add
        // FLAG_DISMISS_KEYGUARD. onDestroy undoes the same set for each branch.
        if (Build.VERSION.SDK_INT >= 27) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        } else if (Build.VERSION.SDK_INT >= 26) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        // setTheme runs before setContentView so the layout inflates with it. Any value other than
        // 0 or 1 is reset to 0 in the shared static, so later readers also see the white theme.
        switch (DisplayController.mTheme) {
            case 0:
                setTheme(R.style.PhoneTheme_white);
                break;
            case 1:
                setTheme(R.style.PhoneTheme_black);
	            break;
            default:
                DisplayController.mTheme = 0;
                setTheme(R.style.PhoneTheme_white);
                break;
        }

        // Records this screen as the current one in DialTactsActivity's static field.
        DialTactsActivity.DispActivity = "IncomingActivity";

        Utility utility = new Utility();
        // getDialDisp selects the variant: 1 gives the _migi/_right layout, 2 gives _hidari/_left,
        // and any other value gives the plain layout.
        int disp_lay = utility.getDialDisp(IncomingActivity.this);
        if (Setting_func.getLinekeyMode().equals("1")) {
	        // linekey
	        switch (disp_lay) {
	            case 1:
	                setContentView(R.layout.display_incoming_light_migi);
	                break;
	            case 2:
	                setContentView(R.layout.display_incoming_light_hidari);
	                break;
	            default:
	                setContentView(R.layout.display_incoming_light);
	        }
	    } else {
	    	// dial key
	        switch (disp_lay) {
	            case 1:
	                setContentView(R.layout.display_incoming_right);
	                break;
	            case 2:
	                setContentView(R.layout.display_incoming_left);
	                break;
	            default:
	                setContentView(R.layout.display_incoming);
	        }
	    }

        // The receiver is registered before the call-status check, so mReceiver is set even when
        // finish() runs here. When finish() is called in onCreate, Android goes straight to
        // onDestroy without onResume, and onDestroy then unregisters it.
        setReceiver();
        if (NativeIf.getCallStatusFromJava() == 0) {
            // 通話状態がない場合はアクティビティを終了する
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogWrapper.i(10, tag, "onResume");
        isResume = true;

        // DisplayController のインスタンス生成
        DisplayController mInComingDisplayController = new DisplayController(this, DefineDisplay.DISPLAY_INCOMING);

        // Receiverにコントローラ情報を渡す
        Receiver.setInComingDisplayController(mInComingDisplayController);

        // 各種ボタンや表示情報を設定
        mInComingDisplayController.setInComingButton();
        mInComingDisplayController.setTextArea();
        mInComingDisplayController.setLKTabButton();
        mInComingDisplayController.setLKTabLamp();

        // Touches on this button go through onTouch, so a vertical flick on it pages the flipper.
        Button mButton = (Button) findViewById(R.id.incoming_button);
        mButton.setOnTouchListener(this);

        // ページドット設定
        if (!Setting_func.getLinekeyMode().equals("1")) {
            setPageDot();
        }

        // タイマー開始
        if (DisplayController.mDuration) {
            mInComingDisplayController.startCallTime();
        }

        // The flag is cleared before the popup is shown, so a later resume does not show it again
        // unless something sets mPopUp anew.
        if (DisplayController.mPopUp) {
            // ポップアップ表示
            DisplayController.mPopUp = false;
            DisplayController.showContactsNamePopUp(DisplayController.mHatNumber, DisplayController.mHatName);
        }

        // The decor view spans the whole window, so FlickCheck sees flicks anywhere that a child
        // does not consume.
        View flickView = getWindow().getDecorView();

        LogWrapper.i(10, tag, "flickView=" + flickView);
        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);

        // タッチリスナ作成
        new FlickCheck(flickView, 150.0F, 300.0F) {
            @Override
            public void getFlick(int flickDirect) {
                // In line-key mode both cases break with no change. Otherwise UP shows the next
                // page, entering from below and leaving upward, and DOWN shows the previous one
                // with the reverse animations. ViewFlipper wraps around: with six pages, showNext
                // from index 5 goes to 0 and showPrevious from 0 goes to 5.
                switch (flickDirect) {
                case FlickCheck.UP:
                    if (Setting_func.getLinekeyMode().equals("1")) {
                        break;
                    } else {
                        inFromDownAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.down_in);
                        inFromUpAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.up_in);
                        outToDownAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.down_out);
                        outToUpAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.up_out);
                        viewFlipper = (ViewFlipper) IncomingActivity.this.findViewById(R.id.flipper);
                        viewFlipper.setInAnimation(inFromDownAnimation);
                        viewFlipper.setOutAnimation(outToUpAnimation);
                        viewFlipper.showNext();
                        // Passes the new displayed index to LineKeyFragment.setPageDot so the dots
                        // follow the page.
                        LineKeyFragment.setPageDot(viewFlipper.getDisplayedChild());
                        break;
                    }
                case FlickCheck.DOWN:
                    if (Setting_func.getLinekeyMode().equals("1")) {
                        break;
                    } else {
                        inFromDownAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.down_in);
                        inFromUpAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.up_in);
                        outToDownAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.down_out);
                        outToUpAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.up_out);
                        viewFlipper = (ViewFlipper) IncomingActivity.this.findViewById(R.id.flipper);
                        viewFlipper.setInAnimation(inFromUpAnimation);
                        viewFlipper.setOutAnimation(outToDownAnimation);
                        viewFlipper.showPrevious();
                        LineKeyFragment.setPageDot(viewFlipper.getDisplayedChild());
                        break;
                    }
                   default:
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogWrapper.i(10, tag, "onPause");
        // This controller comes from Receiver's static field, so it is the one set by the most
        // recent onResume.
        DisplayController mInComingDisplayController = Receiver.mInComingDisplayController;
        if (mInComingDisplayController.getCallTime() != null) {
            mInComingDisplayController.stopCallTime();
        }
        isResume =false;
        // The contacts-name popup is closed on pause; onResume reopens it only if
        // DisplayController.mPopUp is set again.
        if(null != DisplayContactsNamePopup.mDialog){
            DisplayContactsNamePopup.mDialog.dismiss();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogWrapper.i(10, tag, "onDestroy");

        // Clears, for each API level, the same flags and settings that onCreate applied.
        if (Build.VERSION.SDK_INT >= 27) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setTurnScreenOn(false);
            setShowWhenLocked(false);
        } else if (Build.VERSION.SDK_INT >= 26) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        // mReceiver is set in setReceiver from onCreate, so it is non-null here even after the
        // early finish.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver stays active while the
     * activity is paused or stopped. A finish broadcast therefore closes the screen even when it
     * is not in front.
     */
    private void setReceiver() {
        LogWrapper.i(10, tag, "setReceiver");
        mReceiver = new IncomingReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.solvario.a1mobile.action.CALL_FINISH");
        mIntentFilter.addAction("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH");
        mIntentFilter.addAction("com.solvario.a1mobile.action.ACTION_MOVE_FINISH");
        mIntentFilter.addAction("com.solvario.a1mobile.action.IDLE_FINISH");
        registerReceiver(mReceiver, mIntentFilter);
    }

    /**
     * CALL_FINISH, ACTION_DISPLAY_FINISH and ACTION_MOVE_FINISH finish the activity
     * unconditionally. IDLE_FINISH finishes it only when the native call status is not 64.
     */
    private class IncomingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWrapper.i(10, tag, "IncomingReceiver onReceiver intent=" + action);
            if (action.equals("com.solvario.a1mobile.action.CALL_FINISH") || action.equals("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH")
                    || action.equals("com.solvario.a1mobile.action.ACTION_MOVE_FINISH")) {
                finish();
            }
            else if (action.equals("com.solvario.a1mobile.action.IDLE_FINISH")) {
                // 通話状態が 64 の間は終了しない
                if (64 != NativeIf.getCallStatusFromJava()) {
                    finish();
                }
            }
        }
    }

    /**
     * Wires six "on" and six "off" dot buttons as touch targets for flicks, loads the four shared
     * animations and sets the starting dot visibility. It also gives each "off" dot a click that
     * jumps the flipper straight to its page.
     */
    private void setPageDot() {
        Button Lk_button1_off = (Button) this.findViewById(R.id.lk_button1_off);
        Button Lk_button2_off = (Button) this.findViewById(R.id.lk_button2_off);
        Button Lk_button3_off = (Button) this.findViewById(R.id.lk_button3_off);
        Button Lk_button4_off = (Button) this.findViewById(R.id.lk_button4_off);
        Button Lk_button5_off = (Button) this.findViewById(R.id.lk_button5_off);
        Button Lk_button6_off = (Button) this.findViewById(R.id.lk_button6_off);
        Button Lk_button1_on = (Button) this.findViewById(R.id.lk_button1_on);
        Button Lk_button2_on = (Button) this.findViewById(R.id.lk_button2_on);
        Button Lk_button3_on = (Button) this.findViewById(R.id.lk_button3_on);
        Button Lk_button4_on = (Button) this.findViewById(R.id.lk_button4_on);
        Button Lk_button5_on = (Button) this.findViewById(R.id.lk_button5_on);
        Button Lk_button6_on = (Button) this.findViewById(R.id.lk_button6_on);

        Lk_button1_on.setOnTouchListener(this);
        Lk_button2_on.setOnTouchListener(this);
        Lk_button3_on.setOnTouchListener(this);
        Lk_button4_on.setOnTouchListener(this);
        Lk_button5_on.setOnTouchListener(this);
        Lk_button6_on.setOnTouchListener(this);
        Lk_button1_off.setOnTouchListener(this);
        Lk_button2_off.setOnTouchListener(this);
        Lk_button3_off.setOnTouchListener(this);
        Lk_button4_off.setOnTouchListener(this);
        Lk_button5_off.setOnTouchListener(this);
        Lk_button6_off.setOnTouchListener(this);

        inFromDownAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.down_in);
        inFromUpAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.up_in);
        outToDownAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.down_out);
        outToUpAnimation = AnimationUtils.loadAnimation(IncomingActivity.this, R.xml.up_out);

        // 0 equals View.VISIBLE, so this matches the calls below. lk_button1_on and lk_button2_off
        // to lk_button6_off become visible; the other six keep their layout visibility.
        setPartsVisibility(R.id.lk_button1_on, 0);
        setPartsVisibility(R.id.lk_button2_off, View.VISIBLE);
        setPartsVisibility(R.id.lk_button3_off, View.VISIBLE);
        setPartsVisibility(R.id.lk_button4_off, View.VISIBLE);
        setPartsVisibility(R.id.lk_button5_off, View.VISIBLE);
        setPartsVisibility(R.id.lk_button6_off, View.VISIBLE);

        if (Lk_button1_off != null) {
            Lk_button1_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogWrapper.i(10, tag, "click_lk1");

                    // The flipper is found by climbing three parents from the clicked dot and
                    // searching that ancestor. This depends on the dot sitting exactly three
                    // levels below a view that contains R.id.flipper.
                    View parent_view = (View) v.getParent().getParent().getParent();
                    viewFlipper = (ViewFlipper) parent_view.findViewById(R.id.flipper);
                    viewFlipper.setInAnimation(inFromDownAnimation);
                    viewFlipper.setOutAnimation(outToUpAnimation);
                    // Jumps directly to page 0 with the enter-from-below animation, whichever page
                    // was showing before.
                    viewFlipper.setDisplayedChild(0);

                    LineKeyFragment.setPageDot(viewFlipper.getDisplayedChild());
                }
            });
        }

        if (Lk_button2_off != null) {
            Lk_button2_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogWrapper.i(10, tag, "click_lk2");

                    View parent_view = (View) v.getParent().getParent().getParent();
                    viewFlipper = (ViewFlipper) parent_view.findViewById(R.id.flipper);
                    viewFlipper.setInAnimation(inFromDownAnimation);
                    viewFlipper.setOutAnimation(outToUpAnimation);
                    // Same as the first dot, targeting child index 1.
                    viewFlipper.setDisplayedChild(1);

                    LineKeyFragment.setPageDot(viewFlipper.getDisplayedChild());
                }
            });
        }

        if (Lk_button3_off != null) {
            Lk_button3_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogWrapper.i(10, tag, "click_lk3");

                    View parent_view = (View) v.getParent().getParent().getParent();
                    viewFlipper = (ViewFlipper) parent_view.findViewById(R.id.flipper);
                    viewFlipper.setInAnimation(inFromDownAnimation);
                    viewFlipper.setOutAnimation(outToUpAnimation);
                    // Dot n always maps to child index n-1.
                    viewFlipper.setDisplayedChild(2);

                    LineKeyFragment.setPageDot(viewFlipper.getDisplayedChild());
                }
            });
        }

        if (Lk_button4_off != null) {
            Lk_button4_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogWrapper.i(10, tag, "click_lk4");

                    View parent_view = (View) v.getParent().getParent().getParent();
                    viewFlipper = (ViewFlipper) parent_view.findViewById(R.id.flipper);
                    viewFlipper.setInAnimation(inFromDownAnimation);
                    viewFlipper.setOutAnimation(outToUpAnimation);
                    // The animation does not depend on direction, so jumping back from page 5 to
                    // page 4 still slides upward.
                    viewFlipper.setDisplayedChild(3);

                    LineKeyFragment.setPageDot(viewFlipper.getDisplayedChild());
                }
            });
        }

        if (Lk_button5_off != null) {
            Lk_button5_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogWrapper.i(10, tag, "click_lk5");

                    View parent_view = (View) v.getParent().getParent().getParent();
                    viewFlipper = (ViewFlipper) parent_view.findViewById(R.id.flipper);
                    viewFlipper.setInAnimation(inFromDownAnimation);
                    viewFlipper.setOutAnimation(outToUpAnimation);
                    // The shared static viewFlipper is reassigned here, like in every dot handler.
                    viewFlipper.setDisplayedChild(4);

                    LineKeyFragment.setPageDot(viewFlipper.getDisplayedChild());
                }
            });
        }

        if (Lk_button6_off != null) {
            Lk_button6_off.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogWrapper.i(10, tag, "click_lk6");

                    View parent_view = (View) v.getParent().getParent().getParent();
                    viewFlipper = (ViewFlipper) parent_view.findViewById(R.id.flipper);
                    viewFlipper.setInAnimation(inFromDownAnimation);
                    viewFlipper.setOutAnimation(outToUpAnimation);
                    // ViewFlipper.setDisplayedChild wraps an index past the last child to 0. With
                    // only four pages, this dot would show page 0.
                    viewFlipper.setDisplayedChild(5);

                    LineKeyFragment.setPageDot(viewFlipper.getDisplayedChild());
                }
            });
        }


    }

    /**
     * Looks the id up in DisplayController.mActivity rather than in this activity, so the change
     * lands on whatever activity that static holds. If the lookup returns null, nothing happens.
     */
    public static void setPartsVisibility(int parts, int mode) {
        DisplayController mStandbyDisplayController = Receiver.mTabDisplayController;
        Button btn = (Button) DisplayController.mActivity.findViewById(parts);
        if (btn != null) {
            btn.setVisibility(mode);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            LogWrapper.i(10, tag, "onTouch_ACTION_DOWN");
            touchX = event.getX();
            touchY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            LogWrapper.i(10, tag, "onTouch_ACTION_UP");

            nowTouchX = event.getX();
            nowTouchY = event.getY();
            // Classifies the gesture by comparing the ACTION_UP point with the ACTION_DOWN point
            // from the same view.
            swipe = swipe_check();
            switch (swipe) {
            case UP_FLICK:
                LogWrapper.i(10, tag, "UP_FLICK");
                // In line-key mode the break leaves the inner switch and the method falls through
                // to return false.
                if (Setting_func.getLinekeyMode().equals("1")) {
                    break;
                } else {
                    viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
                    viewFlipper.setInAnimation(inFromDownAnimation);
                    viewFlipper.setOutAnimation(outToUpAnimation);
                    viewFlipper.showNext();
                    // Keeps the page dots in step after the swipe, as the FlickCheck path does.
                    LineKeyFragment.setPageDot(viewFlipper.getDisplayedChild());
                    return true;
                }
            case DOWN_FLICK:
                if (Setting_func.getLinekeyMode().equals("1")) {
                    break;
                } else {
                LogWrapper.i(10, tag, "DOWN_FLICK");
                viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
                viewFlipper.setInAnimation(inFromUpAnimation);
                viewFlipper.setOutAnimation(outToDownAnimation);
                viewFlipper.showPrevious();
                LineKeyFragment.setPageDot(viewFlipper.getDisplayedChild());
                return true;
                }
            // LEFT_FLICK, RIGHT_FLICK and NO_FLICK all end here without paging.
            default:
                LogWrapper.i(10, tag, "ELSE_FLICK");
                return false;
            }

        }
        return false;
    }

    /**
     * Horizontal flicks are tested first. They need more than adjustX of x travel and at most
     * adjustY of y travel either way; otherwise more than adjustY of y travel gives a vertical
     * flick. Screen y grows downward, so moving up makes touchY larger than nowTouchY. Down
     * (100,900) to up (120,500): x moves 20, y drops 400, giving UP_FLICK. Down (400,500) to
     * (200,450): x drops 200, y moves 50, giving LEFT_FLICK. A move of 200 in x and 400 in y fails
     * the horizontal test and is counted as vertical.
     */
    private int swipe_check() {

        if (touchX > nowTouchX && touchX - nowTouchX > adjustX && !(touchY - nowTouchY > adjustY) && !(nowTouchY - touchY > adjustY)) {
            return LEFT_FLICK;
        } else if (nowTouchX > touchX && nowTouchX - touchX > adjustX && !(touchY - nowTouchY > adjustY) && !(nowTouchY - touchY > adjustY)) {
            return RIGHT_FLICK;
        } else if (touchY > nowTouchY && touchY - nowTouchY > adjustY) {
            return UP_FLICK;
        } else if (nowTouchY > touchY && nowTouchY - touchY > adjustY) {
            return DOWN_FLICK;
        } else {
            return NO_FLICK;
        }
    }
}
