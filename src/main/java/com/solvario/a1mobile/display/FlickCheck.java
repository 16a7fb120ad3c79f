package com.solvario.a1mobile.display;

import android.view.MotionEvent;
import android.view.View;

import com.solvario.a1mobile.util.LogWrapper;

/**
 * Detects flicks on a view and reports them through getFlick. The constructor sets itself as the
 * view's touch listener. Codes are 0 left, 1 right, 2 up and 3 down. A touch that is no flick is
 * not consumed, so the view's own handling goes on.
 */
public abstract class FlickCheck implements View.OnTouchListener {
    private static final String tag = "FlickCheck";

    // 左フリック
    private static final int LEFT = 0;
    // 右フリック
    private static final int RIGHT = 1;
    // 上フリック
    public static final int UP = 2;
    // 下フリック
    public static final int DOWN = 3;

    private float touchX, touchY;
    /**
     * This is the minimum horizontal travel for a left or right flick.
     */
    private final float adjustX;
    /**
     * This is the minimum vertical travel for an up or down flick. It is also the largest vertical
     * drift still allowed in a horizontal flick.
     */
    private final float adjustY;

    public FlickCheck(View view, float adjustX, float adjustY) {
        this.adjustX = adjustX;
        this.adjustY = adjustY;
        view.setOnTouchListener(this);
    }

    /**
     * Called with the direction code of a detected flick.
     */
    public abstract void getFlick(int swipe);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchX = event.getX();
            touchY = event.getY();
            break;
        case MotionEvent.ACTION_UP:
            int swipe = swipeCheck(event.getX(), event.getY());
            if (swipe >= 0) {
                LogWrapper.i(10, tag, "getFlick=" + swipe);
                getFlick(swipe);
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    private int swipeCheck(float nowTouchX, float nowTouchY) {
        // 横方向の判定を先に行う
        if (touchX - nowTouchX > adjustX && Math.abs(touchY - nowTouchY) <= adjustY) {
            return LEFT;
        } else if (nowTouchX - touchX > adjustX && Math.abs(touchY - nowTouchY) <= adjustY) {
            return RIGHT;
        } else if (touchY - nowTouchY > adjustY) {
            return UP;
        } else if (nowTouchY - touchY > adjustY) {
            return DOWN;
        }
        return -1;
    }
}
