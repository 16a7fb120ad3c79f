/*
 * Shows the line-key pages in a ViewFlipper with six page-dot buttons, and keeps the window
 * visible over the lock screen while the call status from NativeIf is non-zero. onCreateView
 * inflates the layout and stores the flipper in a static field. onResume builds the title,
 * refreshes the tab state through the DisplayController and wires the dots through setPageDot().
 * Each dot button forwards touches to onTouch, where swipe_check classifies the gesture.
 * Horizontal flicks switch DialTactsActivity tabs, vertical flicks flip pages, and every page
 * change ends in setPageDot(int) so the dots match the flipper.
 */
package com.solvario.a1mobile.display;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toolbar;
import android.widget.ViewFlipper;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.DisplayController;
import com.solvario.a1mobile.controller.DisplayMessagePopUp;
import com.solvario.a1mobile.data.MessagePopUpData;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

public class LineKeyFragment extends Fragment implements View.OnTouchListener {
	
	// Member variables
	// 定数
	public final static int NO_FLICK        = 0;
	/**
	 * Flick codes returned by swipe_check and compared in onTouch; NO_FLICK means neither
	 * threshold was passed.
	 */
	public final static int LEFT_FLICK      = 1;
	public final static int RIGHT_FLICK     = 2;
	public final static int UP_FLICK        = 3;
	public final static int DOWN_FLICK      = 4;	
	private final static String tag         = "LineKeyFragment";
	private static final String MESSAGE_TAG = "message_tag";
	// フリック判定用の変数
	private float touchX;
	/**
	 * touchX and touchY keep the ACTION_DOWN position, and the nowTouch pair keeps the ACTION_UP
	 * position; swipe_check compares the two pairs, so a gesture is judged only by its end points.
	 */
	private float touchY;
	private float nowTouchX;
	private float nowTouchY;
	int swipe;
	/**
	 * Both thresholds are in the same pixel units as MotionEvent.getX/getY, and both comparisons
	 * are strict, so a move of exactly 150 or 300 does not count.
	 */
	private float adjustX       = 150;  // 左右フリックの判定閾値
	private float adjustY       = 300;  // 上下フリックの判定閾値
	/**
	 * Names of the displayed activity taken at ACTION_DOWN and again at ACTION_UP; onTouch ignores
	 * a flick when the screen changed between the two.
	 */
	String get_name             = "";
	String get_name_after       = "";
	/**
	 * Static so that the static setPageDot(int) and the click handlers share them; the animations
	 * stay null until setPageDot() loads them in onResume.
	 */
	public static Animation inFromDownAnimation;
	public static Animation inFromUpAnimation;
	public static Animation outToUpAnimation;
	public static Animation outToDownAnimation;
	public static ViewFlipper viewFlipper;
	public static View flick_view;
	public  static ViewGroup container2;


	/**
	 * When the user comes back from settings while a call is incoming, IncomingActivity is started
	 * first; the flag is cleared either way so the check runs once per return.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogWrapper.i(10, tag, "onCreateView");
		
		int status = NativeIf.getCallStatusFromJava();
		if( DialTactsActivity.mSettingFragmentback == true ){
			if(status == Setting.STAT_ICOMING){
				//Intent set & IncomingActivity Start
				Intent intent =new Intent();
				intent.setClass(Receiver.mContext, IncomingActivity.class);
				startActivity(intent);
			}
			DialTactsActivity.mSettingFragmentback = false;
		}

		DialTactsActivity.DispActivity = "DialTactsActivity";
		
		/* for Flick switch */
		flick_view=inflater.inflate(R.layout.display_linekey,container,false);
		// Must be set here, before onResume, because setPageDot() reads the displayed child from
		// this static field.
		viewFlipper = (ViewFlipper) flick_view.findViewById(R.id.flipper);

		// Inflate the layout for this fragment
		container2 = container;
		return flick_view;
	}

	/**
	 * With a call in progress (status non-zero), the activity is shown over the lock screen, and
	 * below API 26 the keyguard is dismissed as well; with no call, the same flags are cleared.
	 * API 27+ uses setShowWhenLocked instead of window flags.
	 */
	@Override
	public void onStart() {
		super.onStart();
		LogWrapper.i(10, tag, "onStart");
		// Display ON
		if(NativeIf.getCallStatusFromJava() != 0){
			if (android.os.Build.VERSION.SDK_INT >= 27) {
				getActivity().setShowWhenLocked(true);
			}else if (android.os.Build.VERSION.SDK_INT >= 26) {
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			} else {
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
		}else {
			if (android.os.Build.VERSION.SDK_INT >= 27) {
				getActivity().setShowWhenLocked(false);
			}else if (android.os.Build.VERSION.SDK_INT >= 26) {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			} else {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
		}
	}
	
	/**
	 * Order matters: the title and the tab state are set first, then setPageDot() reads the
	 * current page and wires the dots, and a pending incoming message is shown as a dialog under
	 * MESSAGE_TAG.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogWrapper.i(10, tag, "onResume");
		this.setTitle();

		DisplayController mTabDisplayController = Receiver.mTabDisplayController;
		mTabDisplayController.setLKTabButton();
		mTabDisplayController.setLKTabLamp();
		mTabDisplayController.setTextArea();

		setPageDot();
		
		/* Receive Message */
		if(MessagePopUpData.mPopUp == true){
			DisplayMessagePopUp popUp = new DisplayMessagePopUp();
			popUp.show(getFragmentManager(), MESSAGE_TAG);
		}
		NativeIf.onDisplayFromJava(8);
	}

	/**
	 * Always drops the show-when-locked state, whatever the call status, so the window does not
	 * stay above the lock screen after the view is gone.
	 */
	@Override
	public void onDestroyView() {
		LogWrapper.i(10, tag, "onDestroyView");
		super.onDestroyView();
		// Display ON解除
		if (android.os.Build.VERSION.SDK_INT >= 27) {
			getActivity().setShowWhenLocked(false);
		}else if (android.os.Build.VERSION.SDK_INT >= 26) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		} else {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}

	}	
	
	private void setTitle(){
		ActionBar actionBar = getActivity().getActionBar();
		if(actionBar != null){
			actionBar.setDisplayShowCustomEnabled(true);

			// カスタムビュー表示設定
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
			// タイトル非表示
			actionBar.setDisplayShowTitleEnabled(false);
			// From Lollipop on, inflating with a non-null root attaches linekey_title to the new
			// RelativeLayout and returns that layout, so v is the RelativeLayout.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				actionBar.setElevation(0);
				RelativeLayout layout = new RelativeLayout(getActivity());
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				ViewGroup v = (ViewGroup)inflater.inflate(R.layout.linekey_title, layout);
				actionBar.setCustomView(v, new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
				// The custom view's parent is expected to be a Toolbar; zeroing its content insets
				// lets the title span the full width.
				Toolbar parent = (Toolbar)v.getParent();
				parent.setContentInsetsAbsolute(0, 0);
			} else {
				actionBar.setCustomView(R.layout.linekey_title);
			}
		}

		return;
	}
	
	/**
	 * Registers this fragment as the touch listener on all twelve dot buttons (on and off), so a
	 * flick can start on any dot.
	 */
	private void setPageDot() {
		final Button pageOff1 = (Button)getActivity().findViewById(R.id.lk_button1_off);
		final Button pageOff2 = (Button)getActivity().findViewById(R.id.lk_button2_off);
		final Button pageOff3 = (Button)getActivity().findViewById(R.id.lk_button3_off);
		final Button pageOff4 = (Button)getActivity().findViewById(R.id.lk_button4_off);
		final Button pageOff5 = (Button)getActivity().findViewById(R.id.lk_button5_off);
		final Button pageOff6 = (Button)getActivity().findViewById(R.id.lk_button6_off);
		final Button pageOn1 = (Button)getActivity().findViewById(R.id.lk_button1_on);
		final Button pageOn2 = (Button)getActivity().findViewById(R.id.lk_button2_on);
		final Button pageOn3 = (Button)getActivity().findViewById(R.id.lk_button3_on);
		final Button pageOn4 = (Button)getActivity().findViewById(R.id.lk_button4_on);
		final Button pageOn5 = (Button)getActivity().findViewById(R.id.lk_button5_on);
		final Button pageOn6 = (Button)getActivity().findViewById(R.id.lk_button6_on);
		pageOn1.setOnTouchListener(this);
		pageOn2.setOnTouchListener(this);
		pageOn3.setOnTouchListener(this);
		pageOn4.setOnTouchListener(this);
		pageOn5.setOnTouchListener(this);
		pageOn6.setOnTouchListener(this);
		pageOff1.setOnTouchListener(this);
		pageOff2.setOnTouchListener(this);
		pageOff3.setOnTouchListener(this);
		pageOff4.setOnTouchListener(this);
		pageOff5.setOnTouchListener(this);
		pageOff6.setOnTouchListener(this);


		// Loaded before any flick or click can run, because onTouch and the click handlers set
		// these on the flipper.
		inFromDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.xml.down_in);
		inFromUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.xml.up_in);
		outToDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.xml.down_out);
		outToUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.xml.up_out);
		
		/* 現在のページをページドットに反映 */
		int now_view0 = viewFlipper.getDisplayedChild();
		setPageDot(now_view0);
		
		// Each off-dot click jumps straight to its page (index 0 to 5) with the same
		// down-in/up-out animation, whatever the direction of the jump.
		if(pageOff1 != null) {
			pageOff1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogWrapper.i(10, tag, "click_lk1");
					// Three getParent steps from the dot lead to a view that contains the flipper;
					// this depends on how deep the dots are nested in the layout. The static
					// viewFlipper is replaced by the result.
					View view = (View)v.getParent();
					view = (View)view.getParent();
					view = (View)view.getParent();
					viewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
					viewFlipper.setInAnimation(inFromDownAnimation);
					viewFlipper.setOutAnimation(outToUpAnimation);
					viewFlipper.setDisplayedChild(0);
					setPageDot(viewFlipper.getDisplayedChild());
				}
			});
		}
		if(pageOff2 != null) {
			pageOff2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogWrapper.i(10, tag, "click_lk2");
					View view = (View)v.getParent();
					view = (View)view.getParent();
					view = (View)view.getParent();
					viewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
					viewFlipper.setInAnimation(inFromDownAnimation);
					viewFlipper.setOutAnimation(outToUpAnimation);
					viewFlipper.setDisplayedChild(1);
					setPageDot(viewFlipper.getDisplayedChild());
				}
			});
		}
		if(pageOff3 != null) {
			pageOff3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogWrapper.i(10, tag, "click_lk3");
					View view = (View)v.getParent();
					view = (View)view.getParent();
					view = (View)view.getParent();
					viewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
					viewFlipper.setInAnimation(inFromDownAnimation);
					viewFlipper.setOutAnimation(outToUpAnimation);
					viewFlipper.setDisplayedChild(2);
					setPageDot(viewFlipper.getDisplayedChild());
				}
			});
		}
		if(pageOff4 != null) {
			pageOff4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogWrapper.i(10, tag, "click_lk4");
					View view = (View)v.getParent();
					view = (View)view.getParent();
					view = (View)view.getParent();
					viewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
					viewFlipper.setInAnimation(inFromDownAnimation);
					viewFlipper.setOutAnimation(outToUpAnimation);
					viewFlipper.setDisplayedChild(3);
					setPageDot(viewFlipper.getDisplayedChild());
				}
			});
		}
		if(pageOff5 != null) {
			pageOff5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogWrapper.i(10, tag, "click_lk5");
					View view = (View)v.getParent();
					view = (View)view.getParent();
					view = (View)view.getParent();
					viewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
					viewFlipper.setInAnimation(inFromDownAnimation);
					viewFlipper.setOutAnimation(outToUpAnimation);
					viewFlipper.setDisplayedChild(4);
					setPageDot(viewFlipper.getDisplayedChild());
				}
			});
		}
		if(pageOff6 != null) {
			pageOff6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogWrapper.i(10, tag, "click_lk6");
					View view = (View)v.getParent();
					view = (View)view.getParent();
					view = (View)view.getParent();
					viewFlipper = (ViewFlipper) view.findViewById(R.id.flipper);
					viewFlipper.setInAnimation(inFromDownAnimation);
					viewFlipper.setOutAnimation(outToUpAnimation);
					viewFlipper.setDisplayedChild(5);
					setPageDot(viewFlipper.getDisplayedChild());
				}
			});
		}
	}
	
	/**
	 * Looks the button up through DisplayController.mActivity rather than through this fragment,
	 * so it works from static code; an id that is not found changes nothing.
	 */
	public static void setPartsVisibility(int id, int visibility){
		DisplayController mTabDisplayController = Receiver.mTabDisplayController;
		final Button btn = (Button)DisplayController.mActivity.findViewById(id);
		if(btn != null) {
			btn.setVisibility(visibility);
		}
	}
	
	/**
	 * Makes the on-dot visible and the off-dot invisible for the given page index, and the
	 * opposite for the other five; for example, page 2 shows lk_button3_on and the off-dots 1, 2,
	 * 4, 5 and 6. An index outside 0 to 5 leaves all dots unchanged.
	 */
	public static void setPageDot(int view) {
		
		if(view == 0) {
			setPartsVisibility(R.id.lk_button1_off, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button1_on, View.VISIBLE);
			setPartsVisibility(R.id.lk_button2_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button2_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button3_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button3_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button4_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button4_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button5_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button5_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button6_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button6_on, View.INVISIBLE);
		}else if(view == 1) {
			setPartsVisibility(R.id.lk_button1_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button1_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button2_off, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button2_on, View.VISIBLE);
			setPartsVisibility(R.id.lk_button3_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button3_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button4_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button4_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button5_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button5_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button6_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button6_on, View.INVISIBLE);
		}else if(view == 2) {
			setPartsVisibility(R.id.lk_button1_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button1_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button2_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button2_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button3_off, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button3_on, View.VISIBLE);
			setPartsVisibility(R.id.lk_button4_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button4_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button5_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button5_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button6_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button6_on, View.INVISIBLE);
		}else if(view == 3) {
			setPartsVisibility(R.id.lk_button1_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button1_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button2_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button2_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button3_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button3_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button4_off, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button4_on, View.VISIBLE);
			setPartsVisibility(R.id.lk_button5_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button5_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button6_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button6_on, View.INVISIBLE);
		}else if(view == 4) {
			setPartsVisibility(R.id.lk_button1_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button1_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button2_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button2_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button3_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button3_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button4_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button4_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button5_off, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button5_on, View.VISIBLE);
			setPartsVisibility(R.id.lk_button6_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button6_on, View.INVISIBLE);
		}else if(view ==5) {
			setPartsVisibility(R.id.lk_button1_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button1_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button2_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button2_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button3_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button3_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button4_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button4_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button5_off, View.VISIBLE);
			setPartsVisibility(R.id.lk_button5_on, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button6_off, View.INVISIBLE);
			setPartsVisibility(R.id.lk_button6_on, View.VISIBLE);
		}
	}
	/**
	 * Returning false on ACTION_DOWN lets the button go on handling the touch, so ACTION_UP still
	 * reaches this listener. Returning true on ACTION_UP stops the button's own handling, so a
	 * flick does not also count as a click on an off-dot; a return of false lets that click
	 * happen.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event){
		Utility utility = new Utility();
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				LogWrapper.i(10, tag, "onTouch_ACTION_DOWN");
				// Only the start position is kept here; ACTION_MOVE is not handled, so the path
				// between down and up is ignored.
				touchX = event.getX();
				touchY = event.getY();
				get_name = utility.getDisplayActivity(Receiver.mContext);
				break;
			case MotionEvent.ACTION_UP:
				LogWrapper.i(10, tag, "onTouch_ACTION_UP");
				nowTouchX = event.getX();
				nowTouchY = event.getY();
				// Reads the touchX/touchY and nowTouchX/nowTouchY fields set above, so this must
				// follow both assignments.
				swipe = swipe_check();
				
				get_name_after = utility.getDisplayActivity(Receiver.mContext);
				
				if(swipe == LEFT_FLICK) {
					// Horizontal flicks count only when DialTactsActivity was the displayed
					// activity at ACTION_DOWN.
					if (DialTactsActivity.class.getCanonicalName().equals(get_name) == false){
						return false;
					}

					LogWrapper.i(10, tag, "LEFT_FLICK");
					/* Dial, MissCall, LineKey, Setting Fragment Change */
					if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY())	{
						// Idle時のみ処理
						if(NativeIf.getCallStatusFromJava() != 0 )	{
							// During a call this leaves the switch and ends at the final return
							// false, so the tab does not change.
							break;
						}
						// A left flick on the line-key tab moves to the settings tab; a right
						// flick moves to the contacts tab. Both go through the tab spec tag of the
						// index that getTabIndex finds.
						int selectTab = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getSETTINGS());
						DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[selectTab]);//change tab with Swipe of FragmentView
					}
					return true;
				}else if(swipe == RIGHT_FLICK){
					if (DialTactsActivity.class.getCanonicalName().equals(get_name) == false){
						return false;
					}

					LogWrapper.i(10, tag, "RIGHT_FLICK");
					/* Dial, MissCall, LineKey, Setting Fragment Change */
					if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()) {
						int selectTab = DialTactsActivity.getTabIndex(DialTactsActivity.DefineTabMode.getCONTACTS());
						DialTactsActivity.mTabHost.setCurrentTabByTag(DialTactsActivity.DefineTabMode.getTAB_SPEC()[selectTab]);//change tab with Swipe of FragmentView
					}
					return true;
				}else if(swipe == UP_FLICK) {
					// Vertical flicks count only when the displayed activity is the same at
					// ACTION_DOWN and at ACTION_UP; both may be null.
					if (!TextUtils.equals(get_name, get_name_after)){
						return false;
					}
					LogWrapper.i(10, tag, "UP_FLICK");
					/* Dial, MissCall, LineKey, Setting Fragment Change */
					if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()) {
						LogWrapper.i(10, tag, "LK_UP");
						
						// The same three-parent walk as in the click handlers, started from the
						// touched dot, finds the flipper inside the view that holds the dots.
						View view2 = view;
						view2 = (View)view2.getParent();
						view2 = (View)view2.getParent();
						view2 = (View)view2.getParent();
						ViewFlipper flipper = (ViewFlipper) view2.findViewById(R.id.flipper);
						flipper.setInAnimation(inFromDownAnimation);
						flipper.setOutAnimation(outToUpAnimation);
						// showNext wraps from the last page to the first, and showPrevious below
						// wraps from the first to the last; the dots are then set from the page
						// actually shown.
						flipper.showNext();
						int now_view0 = flipper.getDisplayedChild();
						setPageDot(now_view0);
						LogWrapper.i(10, tag, "now_view0=" + now_view0);
					}
					return true;
				}else if(swipe == DOWN_FLICK) {
					if (!TextUtils.equals(get_name, get_name_after)){
						return false;
					}
					LogWrapper.i(10, tag, "DOWN_FLICK");
					/* Dial, MissCall, LineKey, Setting Fragment Change */
					if(DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()) {
						LogWrapper.i(10, tag, "LK_DOWN");
						
						View view2 = view;
						view2 = (View)view2.getParent();
						view2 = (View)view2.getParent();
						view2 = (View)view2.getParent();
						ViewFlipper flipper = (ViewFlipper) view2.findViewById(R.id.flipper);
						flipper.setInAnimation(inFromUpAnimation);
						flipper.setOutAnimation(outToDownAnimation);
						flipper.showPrevious();
						int now_view0 = flipper.getDisplayedChild();
						setPageDot(now_view0);
					}
					return true;
				}else{
					LogWrapper.i(10, tag, "ELSE_FLICK");
					return false;
				}
				
		}
		// Reached for ACTION_MOVE, ACTION_CANCEL and other actions, and for a left flick that ran
		// into a call.
		return false;
	}

	/* swipe判定処理 */
	private int swipe_check() {
		//左フリックを検知
		if (touchX > nowTouchX && (touchX - nowTouchX) > adjustX && !((touchY - nowTouchY)> adjustY)&&!((nowTouchY - touchY)> adjustY)) {
			// Example: down (400,500), up (200,550) gives dx 200 > 150 and |dy| 50 <= 300, so
			// LEFT_FLICK. Horizontal tests run first, but a vertical move over 300 rules them out.
			return LEFT_FLICK;
		}
		//右フリックを検知
		else if (nowTouchX > touchX && (nowTouchX - touchX) > adjustX && !((touchY - nowTouchY)> adjustY)&&!((nowTouchY - touchY)> adjustY)) {
			return RIGHT_FLICK;
		}
		//上フリックを検知
		else if (touchY > nowTouchY && (touchY - nowTouchY) > adjustY){
			// Example: down (400,800), up (200,450) fails the left test because dy 350 > 300, then
			// passes this one, so the gesture counts as UP_FLICK.
			return UP_FLICK;
		}
		//下フリックを検知
		else if (nowTouchY > touchY && (nowTouchY - touchY) > adjustY){
			return DOWN_FLICK;
		}
		else {
			// For example, a move of 100 to the side and 200 up passes no threshold.
			return NO_FLICK;
		}
	}
}
