/*
 * Drives LED views that are steady on, steady off or blinking, all from one 125 ms tick. add()
 * first undoes a view's previous state through remove(), then either switches the view straight on
 * or off or puts it into one of five blink lists held by LEDTimerHandler. contains() answers from
 * the status stored on the view or from those lists. start() posts the first tick; handleMessage
 * then reposts itself and walks every list, flipping each list's shared phase on its own schedule.
 * stop() clears the lists, cancels the pending tick and drops the handler, after which the null
 * checks on _timer make blink requests and blink queries do nothing.
 */
package com.solvario.a1mobile.led;

import android.os.Handler;
import android.os.Message;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.controller.DisplayController;
import com.solvario.a1mobile.display.CallActivity;
import com.solvario.a1mobile.display.DTMFActivity;
import com.solvario.a1mobile.display.DialFragment;
import com.solvario.a1mobile.display.IncomingActivity;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.util.ArrayList;

public class LEDViewManager {

    /**
     * Keys that select one of LEDTimerHandler's five blink lists; they are internal and separate
     * from the TelLed state codes that callers pass in.
     */
    protected final static int BLINKPTNINT240 = 0;
    protected final static int BLINKPTNINT120 = 1;
    protected final static int BLINKPTNINT60  = 2;
    protected final static int BLINKPTNMYLINE = 3;
    protected final static int BLINKPTNMYHOLD = 4;

    /**
     * The single handler that owns all blink lists. It is created along with the manager, so it
     * runs on the looper of the thread that constructs the manager, and stop() sets it to null.
     */
    private LEDTimerHandler _timer = new LEDTimerHandler();

    /**
     * Steady states compare the status that add() stored on the view; blink states test membership
     * of the matching timer list. A null view, a stopped timer or an unknown code gives false.
     */
    public boolean contains(LEDView view, int status) {

        if (null == view) {
            return false;
        }
        switch (status) {
        case TelLed.STATE_OFF:
        case TelLed.STATE_ON:
        case TelLed.STATE_DISALE:
            if (view.getStatus() == status) {
                return true;
            }
            break;
        case TelLed.STATE_I60:
            if (null != _timer) {
                return _timer.contains(BLINKPTNINT60, view);
            }
            break;
        case TelLed.STATE_I120:
            if (null != _timer) {
                return _timer.contains(BLINKPTNINT120, view);
            }
            break;
        case TelLed.STATE_I240:
            if (null != _timer) {
                return _timer.contains(BLINKPTNINT240, view);
            }
            break;
        case TelLed.STATE_MYHOLD:
            if (null != _timer) {
                return _timer.contains(BLINKPTNMYHOLD, view);
            }
            break;
        case TelLed.STATE_MYLINE:
            if (null != _timer) {
                return _timer.contains(BLINKPTNMYLINE, view);
            }
            break;
        default:
            break;
        }

        return false;
    }

    /**
     * Order matters here: remove() reads the old status from the view, so it has to run before
     * setStatus() overwrites it. Otherwise the view would stay in its former blink list and keep
     * being toggled.
     */
    public void add(LEDView view, int color, int status, int type, int theme) {

        if (null == view) {
            return;
        }

        this.remove(view);

        view.setColor(color);
        view.setStatus(status);
        view.setType(type);
        view.settheme(theme);

        switch (status) {
        case TelLed.STATE_OFF:
            view.off();
            break;

        // DISALE is lit the same way as ON. Both stay dark while DialFragment.mImpossibleToUse is
        // set, and OFF needs no list because nothing toggles it.
        case TelLed.STATE_ON:
        case TelLed.STATE_DISALE:
            if (!DialFragment.mImpossibleToUse) {
                view.on();
            }
            break;

        // Blink states are only registered here; the view first changes on the next tick, not at
        // once.
        case TelLed.STATE_I60:
            if (null != _timer) {
                _timer.add(BLINKPTNINT60, view);
            }
            break;

        case TelLed.STATE_I120:
            if (null != _timer) {
                _timer.add(BLINKPTNINT120, view);
            }
            break;

        case TelLed.STATE_I240:
            if (null != _timer) {
                _timer.add(BLINKPTNINT240, view);
            }
            break;

        case TelLed.STATE_MYHOLD:
            if (null != _timer) {
                _timer.add(BLINKPTNMYHOLD, view);
            }
            break;

        case TelLed.STATE_MYLINE:
            if (null != _timer) {
                _timer.add(BLINKPTNMYLINE, view);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Undoes the view's current state. Steady lit states are switched off and blink states are
     * taken out of their list, which also switches the view off. OFF and unknown codes need
     * nothing.
     */
    private void remove(LEDView view) {

        if (null == view) {
            return;
        }

        int status = view.getStatus();

        switch (status) {
        case TelLed.STATE_DISALE:
        case TelLed.STATE_ON:
            view.off();
            break;

        case TelLed.STATE_I60:
            if (null != _timer) {
                _timer.remove(BLINKPTNINT60, view);
            }
            break;

        case TelLed.STATE_I120:
            if (null != _timer) {
                _timer.remove(BLINKPTNINT120, view);
            }
            break;

        case TelLed.STATE_I240:
            if (null != _timer) {
                _timer.remove(BLINKPTNINT240, view);
            }
            break;

        case TelLed.STATE_MYHOLD:
            if (null != _timer) {
                _timer.remove(BLINKPTNMYHOLD, view);
            }
            break;

        case TelLed.STATE_MYLINE:
            if (null != _timer) {
                _timer.remove(BLINKPTNMYLINE, view);
            }
            break;

        case TelLed.STATE_OFF:
        default:
            break;
        }
    }

    /**
     * Posts the first tick one base interval from now; every later tick is posted by handleMessage
     * itself.
     */
    public void start() {

        _timer.start(LEDTimerHandler.MSECBASE);
    }

    /**
     * Cancels the tick loop and empties all lists without switching any view off; after this the
     * manager has no handler.
     */
    public void stop() {

        _timer.end();
        _timer = null;
    }

    /**
     * Handler whose message 0 is the periodic tick. It keeps one view list and one phase flag per
     * blink pattern, plus tick counters for the slower patterns and the two burst patterns.
     */
    protected static class LEDTimerHandler extends Handler {

        /**
         * All timing is counted in ticks of MSECBASE ms. NUMOFEVENTINT60 is 500/125 = 4, so that
         * pattern stays lit for 500 ms and dark for 500 ms. NUMOFEVENTINT120 is 250/125 = 2, so it
         * flips every 250 ms, and the 240 pattern flips on every 125 ms tick.
         */
        protected final static long MSECBASE = 125;
        protected final static int INT240 = 125;
        protected final static int INT120 = 250;
        protected final static int INT60 = 500;
        protected final static int NUMOFEVENTINT60 = INT60/INT240;
        protected final static int NUMOFEVENTINT120 = INT120/INT240;
        /**
         * The two burst patterns repeat every 16 ticks (2 s). They act only while their counter is
         * 0 to 3, which gives four phase steps per cycle.
         */
        protected final static int NUMOFEVTCYCLEMYLINE = 16;
        protected final static int NUMOFEVTCYCLEMYHOLD = 16;
        protected final static int NUMOFEVTCTRLEDMYLINE = 3;
        protected final static int NUMOFEVTCTRLEDMYHOLD = 3;

        protected ArrayList<LEDView> _viewInt240  = new ArrayList<LEDView>();

        protected ArrayList<LEDView> _viewInt120  = new ArrayList<LEDView>();

        protected ArrayList<LEDView> _viewInt60   = new ArrayList<LEDView>();

        protected ArrayList<LEDView> _viewMyLine  = new ArrayList<LEDView>();

        protected ArrayList<LEDView> _viewMyHold  = new ArrayList<LEDView>();

        /**
         * Phase flags: true means the next applied step lights that list's views.
         */
        protected boolean _blinkInt240 = true;

        protected boolean _blinkInt120 = true;

        protected boolean _blinkInt60 = true;

        /**
         * Starts false, unlike the other flags, so the line burst begins with a dark step.
         * handleMessage restores false whenever the cycle wraps or the list empties.
         */
        protected boolean _blinkMyLine = false;

        protected boolean _blinkMyHold = true;

        /**
         * Tick counters; the 240 pattern needs none because it flips on every tick.
         */
        private int _evtCntInt120 = 0;

        private int _evtCntInt60  = 0;

        private int _evtCntMyLine  = 0;

        private int _evtCntMyHold  = 0;
        
        private DisplayController mController;

        public LEDTimerHandler() {
        }

        /**
         * Message 0 is the only message this handler uses; returns whether it was queued.
         */
        public boolean start(long interval) {
            Message message;

            message = this.obtainMessage(0);
            return this.sendMessageDelayed(message, interval);
        }

        /**
         * Empties every list and then removes the pending tick; the views keep whatever lit state
         * they last had.
         */
        public boolean end() {

            this.clear();
            this.removeMessages(0);

            return true;
        }

        public boolean contains(int blink, LEDView view) {

            boolean ret = false;

            switch (blink) {
                case BLINKPTNINT240:
                    ret = _viewInt240.contains(view);
                    break;

                case BLINKPTNINT120:
                    ret = _viewInt120.contains(view);
                    break;

                case BLINKPTNINT60:
                    ret = _viewInt60.contains(view);
                    break;

                case BLINKPTNMYLINE:
                    ret = _viewMyLine.contains(view);
                    break;

                case BLINKPTNMYHOLD:
                    ret = _viewMyHold.contains(view);
                    break;

                default:
                    break;
            }
            return ret;
        }

        /**
         * Appends the view only if it is not already in that list, so a view is never toggled
         * twice per tick by one list. Returns false for a duplicate or an unknown pattern.
         */
        public boolean add(int blink, LEDView view) {

            switch (blink) {
            case BLINKPTNINT240:
                if (_viewInt240.indexOf(view) == -1) {
                    return _viewInt240.add(view);
                }
                break;

            case BLINKPTNINT120:
                if (_viewInt120.indexOf(view) == -1) {
                    return _viewInt120.add(view);
                }
                break;

            case BLINKPTNINT60:
                if (_viewInt60.indexOf(view) == -1) {
                    return _viewInt60.add(view);
                }
                break;

            case BLINKPTNMYLINE:
                if (_viewMyLine.indexOf(view) == -1) {
                    return _viewMyLine.add(view);
                }
                break;

            case BLINKPTNMYHOLD:
                if (_viewMyHold.indexOf(view) == -1) {
                    return _viewMyHold.add(view);
                }
                break;

            default:
                break;
            }

            return false;
        }

        public boolean remove(int blink, LEDView view) {

            boolean result = false;

            // Switched off before it is removed, so a view taken out during its lit phase does not
            // stay lit once the tick stops touching it.
            view.off();

            switch (blink) {
            case BLINKPTNINT240:
                result = _viewInt240.remove(view);
                break;

            case BLINKPTNINT120:
                result = _viewInt120.remove(view);
                break;

            case BLINKPTNINT60:
                result = _viewInt60.remove(view);
                break;

            case BLINKPTNMYLINE:
                result = _viewMyLine.remove(view);
                break;

            case BLINKPTNMYHOLD:
                result = _viewMyHold.remove(view);
                break;

            default:
                break;
            }

            return result;
        }

        private void clear() {

            _viewInt240.clear();
            _viewInt120.clear();
            _viewInt60.clear();
            _viewMyLine.clear();
            _viewMyHold.clear();
        }

        @Override
        public void handleMessage(Message msg) {

            // Rescheduling comes first. removeMessages(0) drops any extra queued tick, for example
            // one from a second start(), so only one tick is pending afterwards, and an exception
            // below cannot stop the loop.
            this.removeMessages(0);
            this.sendMessageDelayed(this.obtainMessage(0), MSECBASE);

            // Any exception from a view or the controller is logged and the rest of this tick is
            // skipped; the next tick is already queued.
            try {
                //Int60
                if(0 != _viewInt60.size()) {
                    // The display controller is looked up again for every view. A view the
                    // controller reports as kept is left as it is, but the shared phase below
                    // still advances.
                    for (LEDView view : _viewInt60) {
                        mController = getDisplayController();
                        if(mController != null) {
                            //ボタン押下時にTX点灯状態を維持する
                            if(mController.checkButtonKeep(view)) {
                                continue;
                            }
                        }

                        if (_blinkInt60) {
                            if (!DialFragment.mImpossibleToUse) {
                                view.on();
                            }
                        } else {
                            view.off();
                        }
                    }
                    // The same phase is applied on 4 ticks, with the counter running 0 to 3. On
                    // the 4th tick the counter wraps to 0 and the phase flips, giving 4 lit ticks
                    // and then 4 dark ticks.
                    _evtCntInt60++;
                    if(NUMOFEVENTINT60 <= _evtCntInt60) {
                        _evtCntInt60 = 0;
                        _blinkInt60 = !_blinkInt60;
                    }
                } else {
                    // With the list empty, the counter and the phase are reset, so the next view
                    // added starts with a full lit phase.
                    _evtCntInt60 = 0;
                    _blinkInt60 = true;
                }

                if(0 != _viewInt120.size()) {
                    //Int120
                    for (LEDView view : _viewInt120) {
                        mController = getDisplayController();
                        if(mController != null) {
                            //ボタン押下時にTX点灯状態を維持する
                            if(mController.checkButtonKeep(view)) {
                                continue;
                            }
                        }
                        if (_blinkInt120) {
                            if (!DialFragment.mImpossibleToUse) {
                                view.on();
                            }
                        } else {
                            view.off();
                        }
                    }
                    // 2 ticks per phase: 250 ms lit, then 250 ms dark.
                    _evtCntInt120++;
                    if(NUMOFEVENTINT120 <= _evtCntInt120) {
                        _evtCntInt120 = 0;
                        _blinkInt120 = !_blinkInt120;
                    }
                } else {
                    _evtCntInt120 = 0;
                    _blinkInt120 = true;
                }

                if(0 != _viewInt240.size()) {
                    //Int240
                    for (LEDView view : _viewInt240) {
                        mController = getDisplayController();
                        if(mController != null) {
                            //ボタン押下時にTX点灯状態を維持する
                            if(mController.checkButtonKeep(view)) {
                                continue;
                            }
                        }
                        if (_blinkInt240) {
                            if (!DialFragment.mImpossibleToUse) {
                                view.on();
                            }
                        } else {
                            view.off();
                        }
                    }
                    // Flips on every tick: 125 ms lit, then 125 ms dark.
                    _blinkInt240 = !_blinkInt240;
                } else {
                    _blinkInt240 = true;
                }

                if(0 != _viewMyHold.size()) {
                    //多回線保留
                    if(NUMOFEVTCTRLEDMYHOLD >= _evtCntMyHold) {
                        // Only ticks with counter 0 to 3 act. Starting from true, the views go
                        // lit, dark, lit, dark. They then stay dark through ticks 4 to 15, until
                        // the counter reaches 16, wraps to 0 and the phase is reset to true. The
                        // result is two short flashes every 2 s.
                        for (LEDView view : _viewMyHold) {
                            mController = getDisplayController();
                            if(mController != null) {
                                //ボタン押下時にTX点灯状態を維持する
                                if(mController.checkButtonKeep(view)) {
                                    continue;
                                }
                            }
                            if (_blinkMyHold) {
                                if (!DialFragment.mImpossibleToUse) {
                                    view.on();
                                }
                            } else {
                                view.off();
                            }
                        }
                        _blinkMyHold = !_blinkMyHold;
                    }
                    _evtCntMyHold++;
                    if(NUMOFEVTCYCLEMYHOLD <= _evtCntMyHold) {
                        _evtCntMyHold = 0;
                        _blinkMyHold = true;
                    }
                } else {
                    _evtCntMyHold = 0;
                    _blinkMyHold = true;
                }

                if(0 != _viewMyLine.size()) {
                    //多回線通話中
                    if(NUMOFEVTCTRLEDMYLINE >= _evtCntMyLine) {
                        // Same schedule as the hold burst but starting from false: dark, lit,
                        // dark, lit on ticks 0 to 3. The views then stay lit through ticks 4 to 15
                        // until the 16th tick resets the phase to false, so the light is mostly on
                        // with two short gaps every 2 s.
                        for (LEDView view : _viewMyLine) {
                            mController = getDisplayController();
                            if(mController != null) {
                                //ボタン押下時にTX点灯状態を維持する
                                if(mController.checkButtonKeep(view)) {
                                    continue;
                                }
                            }
                            if (_blinkMyLine) {
                                if (!DialFragment.mImpossibleToUse) {
                                    view.on();
                                }
                            } else {
                                view.off();
                            }
                        }
                        _blinkMyLine = !_blinkMyLine;
                    }
                    _evtCntMyLine++;
                    if(NUMOFEVTCYCLEMYLINE <= _evtCntMyLine) {
                        _evtCntMyLine = 0;
                        _blinkMyLine = false;
                    }
                } else {
                    _evtCntMyLine = 0;
                    _blinkMyLine = false;
                }
            } catch (Exception e) {
                LogWrapper.e(10, "LEDViewManager", "handleMessage exception");
            }

        }
    }

    /**
     * Picks the controller of the activity whose canonical class name Utility reports as on
     * display. Any other activity, or none, gives null, and the tick then applies the phase
     * without the button-keep check.
     */
    private static DisplayController getDisplayController() {
        DisplayController controller = null;
        String topActivity = new Utility().getDisplayActivity(Receiver.mContext);

        if (DialTactsActivity.class.getCanonicalName().equals(topActivity)) {
            controller = Receiver.mTabDisplayController;
        } else if (CallActivity.class.getCanonicalName().equals(topActivity)) {
            controller = Receiver.mCallDisplayController;
        } else if (IncomingActivity.class.getCanonicalName().equals(topActivity)) {
            controller = Receiver.mInComingDisplayController;
        } else if (DTMFActivity.class.getCanonicalName().equals(topActivity)) {
            controller = Receiver.mDTMFDisplayController;
        }

        return controller;
    }
}
