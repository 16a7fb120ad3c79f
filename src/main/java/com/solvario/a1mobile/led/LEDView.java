/*
 * A Button that shows LED-style state by swapping its background among drawables chosen once,
 * while the view's field initializers run during construction. Each Drawable field asks
 * getDrawableResource for one of sixteen slot codes and, for paired slots, a second index 0 or 1.
 * The choice among theme resources also reads the static DialTactsActivity.DispActivity string,
 * Setting_func.getLinekeyMode() and, for the pickup slots, the current tab of
 * DialTactsActivity.mTabHost. Callers store _type, _color, _status and _theme through the setters,
 * then call on() or off(), which map _type to one of those cached drawables and apply it with
 * setBackground.
 */
package com.solvario.a1mobile.led;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.define.DefineElement;
import com.solvario.a1mobile.setting.Setting_func;

public class LEDView extends Button {

	/**
	 * _color chooses between the paired lit drawables in on(): 0 picks the GON set and 1 the RON
	 * set for line and pickup keys, and any other value leaves the background as it was.
	 */
	protected int _color;
	/**
	 * _status is read only by on(): a value of 7 leaves line and pickup keys unchanged and
	 * disables the SET key instead of lighting it.
	 */
	protected int _status;
	/**
	 * _type is the key kind switched on by on() and off() (0 to 6). It is a separate numbering
	 * from the slot codes passed to getDrawableResource: for example, _type 1 uses slots 2 and 9,
	 * and _type 2 uses slots 1 and 8.
	 */
	protected int _type;
	/**
	 * _theme indexes the two-element drawable arrays, so it must be 0 or 1 before on() or off()
	 * handles a line or pickup key, or before on() handles a SET key; otherwise the array access
	 * throws.
	 */
	protected int _theme;
	
	/**
	 * Declared above the Drawable fields so it is initialized first. The initializers below call
	 * getDrawableResource, which reads this object's arrays, so moving this line after them would
	 * make those reads hit a null reference.
	 */
	DefineElement element = new DefineElement();
	
	/**
	 * All three constructors only delegate to Button. The instance field initializers, including
	 * every drawable lookup below, run right after the super call returns, so getContext() is
	 * already available to them.
	 */
	public LEDView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public LEDView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LEDView(Context context) {
		super(context);
	}
	
	/**
	 * These fields keep the drawables chosen at construction, so later changes to DispActivity,
	 * the line key mode or the current tab do not alter them on their own. Each paired array holds
	 * index 0 and index 1 of the same slot, and on() and off() later index it by _theme.
	 */
	Drawable LED_LK_OFF[] =  { getDrawableResource(0, 0),  getDrawableResource(0, 1) };
	Drawable LED_SPK_OFF =    getDrawableResource(1, 0);
	Drawable LED_SET_OFF =    getDrawableResource(2, 0);
	Drawable LED_MUTE_OFF =   getDrawableResource(3, 0);
	Drawable LED_HOLD_OFF =   getDrawableResource(4, 0);
	Drawable LED_PK_OFF[] =  { getDrawableResource (5, 0),  getDrawableResource (5, 1) };
	Drawable LED_LK_GON[] =  { getDrawableResource(6, 0),   getDrawableResource(6, 1) };
	Drawable LED_LK_RON[] =  { getDrawableResource(7, 0),   getDrawableResource(7, 1) };
	Drawable LED_SPK_ON =     getDrawableResource(8, 0);
	Drawable LED_SET_ON[] =  { getDrawableResource(9, 0),   getDrawableResource(9, 1) };
	Drawable LED_MUTE_ON =    getDrawableResource(10, 0);
	Drawable LED_HOLD_ON =    getDrawableResource(11, 0);
	Drawable LED_PK_GON[] =  { getDrawableResource(12, 0),  getDrawableResource(12, 1) };
	Drawable LED_PK_RON[] =  { getDrawableResource(13, 0),  getDrawableResource(13, 1) };
	Drawable LED_RECV_OFF =   getDrawableResource(14, 0);
	Drawable LED_RECV_ON =    getDrawableResource(15,  0);

	/**
	 * Maps a slot code (0 to 15) and an index (0 or 1) to a Drawable. It returns null when no
	 * branch matches, such as a slot above 15, or an index other than 0 or 1 for slots that branch
	 * on it. On API 22 and later it also distinguishes the CallActivity and IncomingActivity
	 * screens for line slots. Below API 22, line slots 6 and 7 ignore both screen and mode, and
	 * slot 0 looks only at the line key mode.
	 */
	public Drawable getDrawableResource(int type, int color)
	{
		Drawable  LED_DRAWABLE = null;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			// Slot 0 example: with DispActivity "IncomingActivity" and line key mode "0", index 1
			// resolves to THEME_LED_LINE_N_CALL[1]. With mode "1" it would be
			// THEME_LED_LINE_N_LIGHT_CALL[1], the same entry the CallActivity branch takes
			// regardless of mode.
			if(type == 0){
				// The index 0 and index 1 branches repeat the same tests and differ only in which
				// array element they take, so a change to one must be made to both.
				if(color == 0){
					// DispActivity must be non-null whenever this runs, since equals is called on
					// it.
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_N_LIGHT_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
					{
						// Only the exact string "1" selects a LIGHT resource; any other mode
						// string falls to the plain one, and a null return from getLinekeyMode
						// would throw here.
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_N_LIGHT_CALL[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_N_CALL[color]);
					}
					else
					{
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_N_LIGHT[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_N[color]);
					}
				}
				else if(color == 1){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_N_LIGHT_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
					{
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_N_LIGHT_CALL[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_N_CALL[color]);
					}
					else 
					{
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_N_LIGHT[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_N[color]);
					}
				}
			}else if(type == 1){
				// Slots 1 to 4 and their lit counterparts 8, 10 and 11 load a fixed resource and
				// ignore the index argument.
				LED_DRAWABLE = getContext().getDrawable(R.drawable.button_in_call_speaker);
			}else if(type == 2){
				LED_DRAWABLE = getContext().getDrawable(R.drawable.button_in_call_decide);
			}else if(type == 3){
				LED_DRAWABLE = getContext().getDrawable(R.drawable.button_in_call_mute);
			}else if(type == 4){
				LED_DRAWABLE = getContext().getDrawable(R.drawable.button_in_call_reservation);
			}else if(type == 5){
				// Pickup slots 5, 12 and 13 ignore the line key mode. Outside the call and
				// incoming screens, they fall back to the current tab: the LKTUB array is used
				// when that tab equals the LINEKEY tab, and the plain array otherwise. mTabHost
				// must be set whenever that test is reached.
				if(color == 0){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_N_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_N_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_N_LKTUB[color]);
					else
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_N[color]);	
				}
				else if(color == 1){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_N_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_N_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_N_LKTUB[color]);
					else
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_N[color]);	
				}
			}else if(type == 14){
				// Slots 14 and 15 are the off and lit images that off() and on() use for _type 6.
				LED_DRAWABLE = getContext().getDrawable(R.drawable.view_incoming_off_light);
			}else if(type == 6){
				if(color == 0){
					// On the incoming screen with a mode other than "1", slot 6 uses plain
					// THEME_LED_LINE_G rather than a CALL array, unlike slot 0. These unbraced
					// branches parse as indented because each inner if already owns its else, so
					// the following else binds to the outer screen test. Adding or removing an
					// inner else without braces would change which test it belongs to.
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_G_LIGHT_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_G_LIGHT_CALL[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_G[color]);	
					else 
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_G_LIGHT[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_G[color]);
				}
				else if(color == 1){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_G_LIGHT_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_G_LIGHT_CALL[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_G[color]);	
					else 
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_G_LIGHT[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_G[color]);					
				}
			}else if(type == 7){
				// Slot 7 mirrors slot 6 with the R arrays; for example, CallActivity with index 0
				// yields THEME_LED_LINE_R_LIGHT_CALL[0].
				if(color == 0){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_R_LIGHT_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_R_LIGHT_CALL[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_R[color]);
					else
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_R_LIGHT[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_R[color]);
				}
				else if(color == 1){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_R_LIGHT_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_R_LIGHT_CALL[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_R[color]);
					else
						if((Setting_func.getLinekeyMode()).equals("1"))
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_R_LIGHT[color]);
						else
							LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_LINE_R[color]);
				}
			}else if(type == 8){
				LED_DRAWABLE = getContext().getDrawable(R.drawable.button_in_call_speaker_hold);
			}else if(type == 9){
				// Slot 9 is the only fixed-image slot that uses its index: 0 gives
				// button_in_call_decide_hold and 1 gives button_in_call_decide_hold_black, and
				// on() picks between them by _theme for the SET key.
				if(color == 0){
					LED_DRAWABLE = getContext().getDrawable(R.drawable.button_in_call_decide_hold);
				}
				else if(color == 1){
					LED_DRAWABLE = getContext().getDrawable(R.drawable.button_in_call_decide_hold_black);
				}
				
			}else if(type == 10){
				LED_DRAWABLE = getContext().getDrawable(R.drawable.button_in_call_mute_hold);
			}else if(type == 11){
				LED_DRAWABLE = getContext().getDrawable(R.drawable.button_in_call_reservation_hold);
			}else if(type == 12){
				// Example: on() with _type 5, _color 0 and _theme 1 shows LED_PK_GON[1], which
				// came from this slot with index 1; on the incoming screen that entry is
				// THEME_LED_PK_G_INCOMING[1].
				if(color == 0){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G_LKTUB[color]);
					else
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G[color]);
				}
				else if(color == 1){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G_LKTUB[color]);
					else
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G[color]);
				}
			}else if(type == 13){
				if(color == 0){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_LKTUB[color]);
					else
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R[color]);
				}
				else if(color == 1){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_LKTUB[color]);
					else
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R[color]);
				}
			}else if(type == 15){
				LED_DRAWABLE = getContext().getDrawable(R.drawable.view_incoming_light);
			}
			
		}else{
			// Below API 22, loads go through Resources.getDrawable(int) with no theme argument,
			// and slots 0, 6 and 7 do not test the current screen.
			if(type == 0){
				if(color == 0){
					if((Setting_func.getLinekeyMode()).equals("1"))
						LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_LINE_N_LIGHT[color]);
					else
						LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_LINE_N[color]);
				}
				else if(color == 1){
				if((Setting_func.getLinekeyMode()).equals("1"))
					LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_LINE_N_LIGHT[color]);
				else
					LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_LINE_N[color]);
				}
			}else if(type == 1){
				LED_DRAWABLE = getResources().getDrawable(R.drawable.button_in_call_speaker);
			}else if(type == 2){
				LED_DRAWABLE = getResources().getDrawable(R.drawable.button_in_call_decide);
			}else if(type == 3){
				LED_DRAWABLE = getResources().getDrawable(R.drawable.button_in_call_mute);
			}else if(type == 4){
				LED_DRAWABLE = getResources().getDrawable(R.drawable.button_in_call_reservation);
			}else if(type == 5){
				// This chain has no braces, yet the else if on index 1 still binds to the index 0
				// test, because every if inside the first chain already has its own else.
				if(color == 0)
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_PK_N_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_PK_N_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_PK_N_LKTUB[color]);
					else
						LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_PK_N[color]);	
				else if(color == 1)
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_PK_N_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_PK_N_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_PK_N_LKTUB[color]);
					else
						LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_PK_N[color]);
			}else if(type == 14){
					LED_DRAWABLE = getResources().getDrawable(R.drawable.view_incoming_off_light);
			}else if(type == 6){
				// Slots 6 and 7 here return the array element chosen by the index, whatever the
				// screen or line key mode.
				if(color == 0)
					LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_LINE_G[color]);
				else if(color == 1)
					LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_LINE_G[color]);
			}else if(type == 7){
				if(color == 0)
					LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_LINE_R[color]);
				else if(color == 1)
					LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_LINE_R[color]);
			}else if(type == 8){
				LED_DRAWABLE = getResources().getDrawable(R.drawable.button_in_call_speaker_hold);
			}else if(type == 9){
				if(color == 0)
					LED_DRAWABLE = getResources().getDrawable(R.drawable.button_in_call_decide_hold);
				else if(color == 1)
					LED_DRAWABLE = getResources().getDrawable(R.drawable.button_in_call_decide_hold_black);
			}else if(type == 10){
				LED_DRAWABLE = getResources().getDrawable(R.drawable.button_in_call_mute_hold);
			}else if(type == 11){
				LED_DRAWABLE = getResources().getDrawable(R.drawable.button_in_call_reservation_hold);
			}else if(type == 12){
				// Pickup slots 12 and 13 keep the same screen-then-tab order of tests as on API 22
				// and later.
				if(color == 0){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getResources().getDrawable(element.THEME_LED_PK_G_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G_LKTUB[color]);
					else
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G[color]);
				}
				else if(color == 1){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G_LKTUB[color]);
					else
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_G[color]);
				}
			}else if(type == 13){
				if(color == 0){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_LKTUB[color]);
					else
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R[color]);
				}
				else if(color == 1){
					if(DialTactsActivity.DispActivity.equals("CallActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_CALL[color]);
					else if(DialTactsActivity.DispActivity.equals("IncomingActivity"))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_INCOMING[color]);
					else if((DialTactsActivity.mTabHost.getCurrentTab() == DialTactsActivity.DefineTabMode.getLINEKEY()))
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R_LKTUB[color]);
					else
						LED_DRAWABLE = getContext().getDrawable(element.THEME_LED_PK_R[color]);
				}
			}else if(type == 15){
				LED_DRAWABLE= getResources().getDrawable(R.drawable.view_incoming_light);
			}
		}
		// For unmatched input the caller receives null, and passing that to setBackground removes
		// the view's background.
		return LED_DRAWABLE;
	}
	
	/**
	 * The setters only store a value and never redraw, so the caller must follow with on() or
	 * off() for a change to show.
	 */
	public void setColor(int color) {
		if (_color == color) {
			return;
		}
		_color = color;
	}

	public void setStatus(int status) {
		if (_status == status) {
			return;
		}
		_status = status;
	}

	public void setType(int type) {
		if (_type == type) {
			return;
		}
		_type = type;
	}

	public void settheme(int theme) {
		if (_theme == theme) {
			return;
		}
		_theme = theme;
	}
	
	public int getColor() {
		return _color;
	}

	public int getStatus() {
		return _status;
	}

	public int getType() {
		return _type;
	}
	
	public int getTheme() {
		return _theme;
	}
	
	/**
	 * Shows the off drawable for the stored _type; a _type outside 0 to 6 changes nothing.
	 * Example: _type 0 with _theme 1 shows LED_LK_OFF[1], built from slot 0 with index 1.
	 */
	public void off() {
		switch (_type) {
		case 0: // LINE
			setBackground(LED_LK_OFF[getTheme()]);			
			break;
		case 1: //SET
			setBackground(LED_SET_OFF);
			// Re-enables the SET key, undoing the setEnabled(false) that on() applies when _status
			// is 7.
			setEnabled(true);
			break;
		case 2: // SPEAKER
			setBackground(LED_SPK_OFF);
			break;
		case 3: // MUTE
			setBackground(LED_MUTE_OFF);
			break;
		case 4: // RESV
			setBackground(LED_HOLD_OFF);
			break;
		case 5: // PICKUP
			setBackground(LED_PK_OFF[getTheme()]);
			break;
		case 6: // LED_RECV
			setBackground(LED_RECV_OFF);
			break;				
		default:
			break;
		}
	}

	/**
	 * Shows the lit drawable for _type. Line, SET and pickup keys depend on _status, and line and
	 * pickup keys also depend on _color; speaker, mute, RESV and RECV light with no further test.
	 */
	public void on() {
		switch (_type) {
		case 0: // LINE
			// With _status 7 the line key keeps whatever background it had, and a _color other
			// than 0 or 1 likewise changes nothing.
			if (7 != _status) {
				if (0 == _color) {
					setBackground(LED_LK_GON[getTheme()]);
				} else if (1 == _color) {
					setBackground(LED_LK_RON[getTheme()]);
				}
			}
			break;
		case 1: //SET
			if (7 != _status) {
				setBackground(LED_SET_ON[getTheme()]);	
				setEnabled(true);
			}
			else
			{
				// On the SET key, _status 7 disables the button but leaves its current background
				// in place.
				setEnabled(false);	
			}
			break;
		case 2: // SPEAKER
			setBackground(LED_SPK_ON);
			break;
		case 3: // MUTE
			setBackground(LED_MUTE_ON);
			break;
		case 4: // RESV
			setBackground(LED_HOLD_ON);
			break;
		case 5: // PICKUP
			// Example: _status 3, _color 1 and _theme 0 shows LED_PK_RON[0], which came from slot
			// 13 with index 0.
			if (7 != _status) {
				if (0 == _color){
					setBackground(LED_PK_GON[getTheme()]);
				} else if (1 == _color){
					setBackground(LED_PK_RON[getTheme()]);
				}
			}
			break;				
		case 6: // LED_RECV
			setBackground(LED_RECV_ON);
			break;
		default:
			break;
		}
	}
}
