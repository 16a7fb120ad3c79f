/*
 * Renders one line of a six-slot text buffer as an LCD-style display, drawing each character
 * separately and optionally inverting colors for a whole line or a run of characters. setText
 * stores a slot and copies inversion settings from DisplayController's static fields, while
 * setInversionText sets them directly; both make that line the one drawn. onSizeChanged picks
 * colors by the static LCD type, so setLCDTyep must run before the view is sized. onDraw derives
 * the font size from the view width and NativeIf.mTextCount, then steps x by half or full font
 * size per character using chkHalfWidth.
 */
package com.solvario.a1mobile.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.DisplayController;
import com.solvario.a1mobile.define.DefineDisplay;
import com.solvario.a1mobile.receiver.NativeIf;

public class LCDView extends View {

  	private Context 							mContext;
  	public static final int MAX_LINE 			= 6;				
  	public static final int MAX_LENGTH_4LINE 	= 20;
  	public static final int MAX_LENGTH_6LINE 	= 34;
	/**
	 * Static fields are shared by every instance; mFontSize is recomputed on each onDraw.
	 */
	public static int							mLcdMode = 1;
	public static int							mFontSize;
	public static	Typeface						mTypeface;
	private static int							mLCDType;
	public static			int						RECT_ADJUST = 6;
	private int 								XPOS_ADJUST = 3;
	private int 								INVESION_ADJUST = 12;
	private int									mStringColor;
	private int									mInverceStringColor;
	private int									mInverceBackgroundColor;
	private Paint								mPaint;
	private int									mPosition;
	/**
	 * Every slot is filled with "" in the constructor so onDraw can call length() on the drawn
	 * slot.
	 */
	private String[]							mStrings = new String[MAX_LINE];
	private final int							startX;
	private int 								startY;
	private int 								endX;
	private int 								mAct;
	private int 								mMode;
	private int 								mLine;
	private int 								mKt;
	private int 								mFont;

	public LCDView(Context context) {
		this(context, null);
		this.mContext = context;
	}

	public LCDView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		
	    // Read once here, so later padding changes do not move the text start.
	    startX = getPaddingLeft();
	    mPaint = new Paint();
	    mPaint.setAntiAlias(true);

	    for (int i = 0; i < mStrings.length; i++) {
	    	mStrings[i] = "";
	    }	    
	}

	/**
	 * An index outside 0..5 is ignored, and null text is stored as an empty line.
	 */
	public void setText(int index, String text, int color){
		if(index >= 0 && index < MAX_LINE){
			mPosition = index;

			setBlinkInversion();

			if (text != null) {
			    mStrings[mPosition] = text;
			} else {
			    mStrings[mPosition] = "";
			}
		    invalidate();
		}
	}

	/**
	 * The given line also becomes the line onDraw renders.
	 */
	public void setInversionText(int act, int mode, int line, int kt, int font) {
		mAct = act;
		mMode = mode;
		mLine = line;
		mKt = kt;
		mFont = font;
		mPosition = line;

		invalidate();
	}

	private void setBlinkInversion() {
		mAct = DisplayController.LCD_ACT;
		mMode = DisplayController.LCD_MODE;
		mLine = DisplayController.LCD_LINE;
		mKt = DisplayController.LCD_KT;
		mFont = DisplayController.LCD_FONT;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Context.getColor exists from API 23; older releases use Resources.getColor.
		if( DefineDisplay.DISPLAY_TAB == mLCDType ){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				mStringColor = mContext.getColor(R.color.lcd_textcolor_whitedisp);
			} else {
				mStringColor = mContext.getResources().getColor(R.color.lcd_textcolor_whitedisp);
			}
			mInverceStringColor = Color.WHITE;
			mInverceBackgroundColor = Color.BLACK;
		} else {
			mStringColor = Color.WHITE;
			mInverceStringColor = Color.BLACK;
			mInverceBackgroundColor = Color.WHITE;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    
	    // フォントサイズ計算
		if( DefineDisplay.DISPLAY_TAB == mLCDType ){

			// Fewer characters give larger glyphs: width 400 with no padding and mTextCount 15
			// gives 400/11 = 36; a count of 0 or above 20 gives 400/17 = 23.
			if ( 0 < NativeIf.mTextCount && NativeIf.mTextCount <= 11) {
				mFontSize = (getWidth() - (getPaddingLeft() + getPaddingRight())) / 8;
			}else if (12 <= NativeIf.mTextCount && NativeIf.mTextCount <= 20) {
				mFontSize = (getWidth() - (getPaddingLeft() + getPaddingRight())) / 11;
			} else {
				mFontSize = (getWidth() - (getPaddingLeft() + getPaddingRight())) / 17;
			}

		} else {

			mFontSize = (getWidth() - (getPaddingLeft() + getPaddingRight())) / 19;

		}
		
		startY = getPaddingTop() + getHeight() / 4;
		// Right edge of a full-line inversion box, sized for 34 half-width cells: with mFontSize
		// 36 it is startX + 18*34 + 3 = startX + 615.
		endX = startX + (mFontSize / 2) * (MAX_LENGTH_6LINE) + XPOS_ADJUST;
		int LCD_INVERSIONLINE = -1;
		
		// Whole-line inversion needs act and mode both 1, a span of at least 34 characters, and a
		// start column of 0.
		if (   0 < mFont
			&& 1 == mMode 
			&& 1 == mAct 
			&& MAX_LENGTH_6LINE <= mFont 
			&& mKt == 0) {
			LCD_INVERSIONLINE = mLine;
		}
	    // 文字の背景
		Paint mPaint = this.mPaint; 

		try{
			// The background box is drawn only for non-empty text; the inverse text color is still
			// chosen either way.
			if (mPosition == LCD_INVERSIONLINE && mStrings[mPosition].length() != 0) {
			    mPaint.setColor(mInverceBackgroundColor);
			    mPaint.setStyle(Paint.Style.FILL);
			    canvas.drawRect(this.startX, startY, endX+INVESION_ADJUST, startY+mFontSize+RECT_ADJUST, mPaint);

			    mPaint.setColor(mInverceStringColor);
			} else {
			    mPaint.setColor(mStringColor);
			}

			int x = startX;
			float posY = 0;
			
			int str_hw = 0;
			for (int i = 0; i < mStrings[mPosition].length(); i++) {
				String str = mStrings[mPosition].substring(i, i + 1);
				char cha = mStrings[mPosition].charAt(i); 
				// Reset for each character because the full-width branch below may shrink it.
				mPaint.setTextSize(mFontSize);

				// Characters in this range use mTypeface with no vertical offset.
				if ('\uE0bd' <= cha && cha <= '\uE103') {
					mPaint.setTypeface(mTypeface);
					posY = 0;
				} else {
					mPaint.setTypeface(Typeface.MONOSPACE);

					// java的な意味では LCDViewが表示する文字「半角」と「全角」の半角幅は同幅
					// だがデバイスの文字「半角」と「全角」の半角幅は同幅でない場合があるので
					// 文字の半角幅が22だった場合かつそれが「全角文字」の時
					// （例えば半角カナ「半角」文字の半角幅＝11。全角カナ「全角」文字の半角幅＝22）
					// その文字の基準サイズ=mFontSize-4 をその文字の大きさとする
					if (mPaint.measureText(str)== 22) {
						mPaint.setTextSize(mFontSize - 4);
					}
					// 要は下詰めか、センタ寄せか の違いなだけな気がするんだけど
					Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
					// top is negative, so -top + bottom is the glyph box height; with top -40,
					// bottom 10 and mFontSize 36, posY = (40+10-36)/2 = 7 and the glyph is drawn 7
					// px higher.
					posY = (-fontMetrics.top + fontMetrics.bottom - mFontSize) / 2;
				}					

					// A backslash is drawn as the yen sign U+00A5.
					if ('\\' == cha) {
						str = String.valueOf((char) 0xA5);
					}
				// 反転処理
				if (   1 == mAct
					&& 0 < mFont
					&& mPosition != LCD_INVERSIONLINE
					&& mPosition == mLine) {

				    // Inverts mFont characters from index mKt; mKt 2 and mFont 3 cover indices 2
				    // to 4, each box being half or full font size wide.
				    if (i >= mKt && i <= (mKt + (mFont -1))) {
				    	if (chkHalfWidth(cha)) {
				    		str_hw = mFontSize/2;
				    	} else {
				    		str_hw = mFontSize;
				    	}
				        mPaint.setColor(mInverceBackgroundColor);
				        mPaint.setStyle(Paint.Style.FILL);
				        canvas.drawRect(x, startY, x+str_hw+XPOS_ADJUST, startY+mFontSize+RECT_ADJUST, mPaint);

				        mPaint.setColor(mInverceStringColor);
				    } else {

				        mPaint.setColor(mStringColor);
				    }
				}

				// Passes the top of the glyph box; drawText converts it to a baseline.
				drawText(canvas, str, x, startY - posY);
				// Advance matches the inversion box width, so boxes and glyphs stay aligned.
				if(chkHalfWidth(cha)){
			        x += mFontSize/2;
			    }else {
			        x += mFontSize;
			    }
			}
  
			
		}catch(NullPointerException e){	}
	}

	private void drawText(Canvas canvas, String text, float x, float y) {
		// Subtracting the negative top moves y from the box top down to the baseline
		// Canvas.drawText expects.
		y = y - mPaint.getFontMetrics().top;
		canvas.drawText(text, x, y, mPaint);
	}
	
	/**
	 * Static, so it sets the type for all instances; onSizeChanged and onDraw read it.
	 */
	static public void setLCDTyep(int lcdType) {
		mLCDType = lcdType;
	}

    /**
     * Half-width means any char up to '~' (ASCII and control codes), U+00A5, U+203E, or half-width
     * katakana U+FF61 to U+FF9F; all others count as full width.
     */
    static public boolean chkHalfWidth(char c) {

        // 半角 "～" "￥"
        if (     c <= '~' 
                || c == '\u00A5'
                || c == '\u203E'
            ) {
            return true;
        }
        // 半角カナ
        else if ('\uFF61' <= c && c <= '\uFF9F') {
            return true;
        }
        
        return false;
    }
}
