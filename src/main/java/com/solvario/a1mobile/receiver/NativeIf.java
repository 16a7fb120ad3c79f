package com.solvario.a1mobile.receiver;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.DisplayContactsNamePopup;
import com.solvario.a1mobile.controller.DisplayController;
import com.solvario.a1mobile.controller.IM;
import com.solvario.a1mobile.controller.IMController;
import com.solvario.a1mobile.data.MessagePopUpData;
import com.solvario.a1mobile.data.PassWordPopUpData;
import com.solvario.a1mobile.database.PhoneDataManager;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.DefineDisplay;
import com.solvario.a1mobile.define.DefineElement;
import com.solvario.a1mobile.define.DefineSettingPref;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.display.AlertDialogActivity;
import com.solvario.a1mobile.display.CallActivity;
import com.solvario.a1mobile.display.DTMFActivity;
import com.solvario.a1mobile.display.DialFragment;
import com.solvario.a1mobile.display.IMActivity;
import com.solvario.a1mobile.display.IMMakeActivity;
import com.solvario.a1mobile.display.IncomingActivity;
import com.solvario.a1mobile.display.LCDView;
import com.solvario.a1mobile.display.MenuActivity;
import com.solvario.a1mobile.display.OneTouchDialActivity;
import com.solvario.a1mobile.menu.MenuDisplay;
import com.solvario.a1mobile.menu.MenuXML;
import com.solvario.a1mobile.notify.NotifyIconManager;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.sound.DspManager;
import com.solvario.a1mobile.sound.SoundController;
import com.solvario.a1mobile.sound.SoundManager;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * ネイティブIFクラス<br>
 * ネイティブIFレイヤ処理エントリ
 */
public class NativeIf {

    static {
        System.loadLibrary("itron-jni");
    }

    private final static String tag = "NativeIf";

    public native static int createApplicationFromJava();

    public native static int destroyApplicationFromJava();

    public native static int finishApplicationFromJava();

    public native static int restartApplicationFromJava();

    public native static int onStartUnitFromJava();

    public native static int onStartUnit2FromJava();

    public native static void setLocale(String lan);

    static native boolean init();

    public native static int notifySettingFromJava(String menu_id, String val);

    // メニューボタン押下イベント
    public native static void notifyMenuEvent(String id);

    // 電話設定データリセット
    public native static int notifySettingResetFromJava();

    // ボタン押下イベント
    public native static int onClickButtonFromJava(int id, String name, String val, String val2, String val3);

    // OTKボタン押下イベント
    public native static int onClickOTKButtonFromJava(int id, String name, String val);

    // OTKボタン編集要求
    public native static int reqEditOTKButtonFromJava(int id);

    // ボタン長押しイベント
    public native static int onLongClickButtonFromJava(int id);

    // 画面表示通知
    public native static int onDisplayFromJava(int now_id);

    // ダイヤル編集通知
    public native static int notifyEditDialFromJava(String val, String num);

    // トーン要求
    public native static int reqToneFromJava(int tone, int count);

    public native static void notifySetInitializationFromJava();

    public native static void notifyClearInitializationFromJava();

    public native static int sendCcDispFromJava();

    public native static int sendCcDbFromJava();

    public native static int rcvSIPFromJava();

    // 音声データ取得
    public native static byte[] getAudioData(int channel, int size, int option, int milli_sec);

    // キープアライブ時間取得
    public native static String getKeepAliveTimeFromJava();

    // 音声データ出力
    public native static int putAudioData(byte[] data);

    // 機種情報取得
    public native static int getMeTypeFromJava();

    // 発信先番号取得
    public native static String getDialFromJava();

    // 通話時間取得
    public native static String readDurationFromJava();

    // 通話状態取得
    public native static int getCallStatusFromJava();

    // 保留状態取得
    public native static int getHoldStatusFromJava();

    // 電話状態取得
    public native static int getPhoneStatusFromJava();

    // DSP制御IF呼び出し
    public native static int rcvCallDspFromJava(DefineElement j);

    // 画面制御IF呼び出し
    public native static int rcvCallDispFromJava(DefineElement j);

    // 内部DB制御IF呼び出し
    public native static int rcvCallDatabaseFromJava(DefineElement j);

    public native static int rcvCallFromJava(DefineElement j);

    // キー処理呼び出し
    public native static int rcvCallKeyProcFromJava();

    public native static int finishSetReceiverFromJava();

    // IMメッセージ作成要求
    public native static int reqIMCreateMessageFromJava(String msg, String dispName, String dispNum, String dispTime);

    // IM削除要求
    public native static int reqIMDelete(String[] messageId);

    // IM既読状態変更要求
    public native static int reqIMReadStatusChange(String messageId);

    // IMテロップ停止要求
    public native static int reqStopIMTelop(int flag);

    // IMメッセージ送信リクエスト
    public native static int sendIMMessage(int reqType, int dispType, String sendNum, String msg, int unicodeFlag);

    // ユーザー名／パスワード入力結果通知
    public native static void notifyInputPassword(int param, String val1, String init_val, int val_cnt);

    // メッセージ画面結果通知
    public native static void notifyMessageWindowResult(int id, int result);

    // ネットワーク状態通知
    public native static void notifyNetworkStatusFromJava(int param);

    // 連絡先名通知
    public native static void notifyContactsNameFromJava(String name);

    // RTPデータRead
    public native static byte[] getJitterBufferFromJava(int size);

    // RTPデータWrite
    public native static void setRtpDataFromJava(byte[] buff, int size);

    // RTPデータWrite
    static native boolean SPtoRTPSET(byte[] buff, int size);

    // RTPデータRead
    static native byte[] SPtoRTPGET(int size);

    static native byte[] HStoSYS(byte[] buff, int size);

    static native byte[] HStoRTP(byte[] buff, int size);

    public native static int nTxLevel();

    public native static boolean nDSPGetEchoCanceller(short[] param);

    public native static int nDSPGetRouteSwitch();

    public native static boolean nDSPGetAttenuator(int[] param);

    public native static boolean nDSPSetAttenuator(int[] param);

    public native static int checkRingingToneFromJava();

    // Memory情報取得
    public native static String getAppMemInfo();

    // Local socket close
    public native static void callCloseLocalSocket();

    public native static void setAcceptLocalSocket();

    public native static int set3GApplState(int Receiver_3g_state);

    public native static void rtspLocalAddressSetTvPhone(int Rtsp_Local_Address);

    public native static boolean nDSPSetEchoCanceller(short[] param);

    public native static int nDSPSetRouteSwitch(int param);
    
    public static int mNetWorkState;

    public static int mActiveStatus = 0;
    
    private static int mBeforeDisplay = DefineDisplay.ID.INIT;

    public static int mHandsetUse;

    public static int mTextCount;

    public static String mBeforeSSID;

    public static int mActivatingStatus = 0;

    public static boolean mMenuFinishing;
    
    /******************************************************
   * Audio制御(API)
   ******************************************************/
    
    public static int audioMediaStreamControl(int action, int type, int mode, boolean silenceDetectionFlag,
            int silenceDetectionTime, String mediaUri, String fileName) {
        Receiver.mAudioListener.audioMediaStreamControl(action, type, mode, 
                mediaUri, silenceDetectionFlag, silenceDetectionTime, fileName);
        
        return 0;
    }

    static String uri;

    static String outputfile;

    public static synchronized int AudioMediaStreamRead(int action, int silenceDetectionTime) {
        Receiver.mAudioListener.audioMediaStreamControl(action, 0, 40, uri, true, silenceDetectionTime, outputfile);
        return 0;
    }

    /**
     * 画面制御
     * 
     * @param display 切替対象画面
     * @return 0：正常、-1：エラー
     */
    public static int setDisplayFromNative(int display) {
        LogWrapper.i(30, tag, "setDisplayFromNative display=" + display);
        if (DefineDisplay.ID.INIT == mBeforeDisplay) {
            mBeforeDisplay = display;
            return 0;
        }
        
        if (display == DefineDisplay.RECEIVE_ID.OUTGOING && true == mMenuFinishing) {
            LogWrapper.i(30, tag, "setDisplayFromNative Menu Display exception OUTGOING");
        } else if (display != 0) {
            String topAcitivity = new Utility().getDisplayActivity(Receiver.mContext);
            if (MenuActivity.class.getCanonicalName().equals(topAcitivity)
                    && null != MenuXML.mMenuData) {
                // メニュー表示中は画面遷移しない
                LogWrapper.i(30, tag, "setDisplayFromNative Menu Display");
                return 0;
            }
        }
        
        Context context = Receiver.mContext;
        if (null == context) {
            LogWrapper.e(30, tag, "Context not exist");
            return -1;
        }
        Class<?> cls = NativeIf.getDisplayClassNameAndFinish(display);
        if (null != cls) {
            Intent intent = new Intent();
            if (DialTactsActivity.class.equals(cls)) {
                intent.setAction("com.solvario.a1mobile.action.ACTION_SET_DISPLAY");
            }
            intent.setClass(context, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                LogWrapper.e(30, tag, "Exception=" + e.toString());
                return -1;
            }
        } else {
            LogWrapper.i(30, tag, "setDisplayFromNative ignore");
        }
        return 0;
    }

    private static Class<?> getDisplayClassNameAndFinish(int display) {
        Class<?> cls = null;
        boolean res = true;
        switch (display) {
            case DefineDisplay.RECEIVE_ID.INCOMING:
                {
                    String topAcitivity = new Utility().getDisplayActivity(Receiver.mContext);
                    if (DialTactsActivity.class.getCanonicalName().equals(topAcitivity)) {
                        if(DialTactsActivity.DefineTabMode.getTAB_SPEC()[DialTactsActivity.DefineTabMode.getSETTINGS()]
                                .equals(DialTactsActivity.mTabHost.getCurrentTabTag())) {
                            res = false;
                        }
                    } else {
                        String[] ignoreDisplay = DefineDisplay.IGNOR_DISPLAY;
                        for (int i = 0; i < ignoreDisplay.length; i++) {
                            if (ignoreDisplay[i].equals(topAcitivity)) {
                                res = false;
                                break;
                            }
                        }
                    }
                    if (DialTactsActivity.DefineTabMode.getTAB_SPEC()[DialTactsActivity.DefineTabMode.getSETTINGS()]
                            .equals(DialTactsActivity.mTabHost.getCurrentTabTag())) {
                        res = false;
                    }
                    if (res) {
                        if (null != MenuXML.mMenuData) {
                            cls = DialTactsActivity.class;
                        } else {
                            cls = IncomingActivity.class;
                        }
                        sendFinishIntent("com.solvario.a1mobile.action.INCOMING_FINISH");
                    }
                }
                break;

            case DefineDisplay.RECEIVE_ID.OUTGOING:
                if (null != MenuXML.mMenuData && !mMenuFinishing) {
                    cls = DialTactsActivity.class;
                } else {
                    cls = CallActivity.class;
                }
                sendFinishIntent("com.solvario.a1mobile.action.CALL_FINISH");
                break;

            case DefineDisplay.RECEIVE_ID.CALL:
                if (null != MenuXML.mMenuData) {
                    cls = DialTactsActivity.class;
                } else {
                    cls = CallActivity.class;
                }
                sendFinishIntent("com.solvario.a1mobile.action.CALL_FINISH");
                break;

            default:
                break;
        }
        return cls;
    }

    public static void sendFinishIntent(String action) {
        // 他画面の完了通知
        Intent i = new Intent(action);
        Receiver.mContext.sendBroadcast(i);
    }

    private static boolean chkIMDisplay() {
        return ((IMActivity.showingImList == true) || (IMMakeActivity.showingImMake == true));
    }
    
    /******************************************************
    * ボタン制御(API)
    ******************************************************/
    /**
     * ボタン制御(API)
     * 
     * @param ButtonId ボタンID
     * @param ButtonStatus ボタンステータス
     * @return 0：正常、-1：エラー
     */
    public static int setButtonFromNative(int ButtonId, int ButtonStatus) {
        LogWrapper.i(30, tag, "setButtonFromNative id=0x" + Integer.toHexString(ButtonId)
                + ", status=0x" + Integer.toHexString(ButtonStatus));
        if (null == Receiver.mHandler) {
            LogWrapper.w(30, tag, "setButtonFromNative does not exist mHandler");
            return -1;
        }

        final DisplayController controller = getDisplayController();
        
        DisplayController.keepButton(ButtonId, ButtonStatus);
        if (controller == null) {
            return 0;
        }
        
        // ボタン制御
        try {
            final int id = ButtonId;
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    controller.setButton(id, false);
                }
            });
        } catch (Exception e) {
            LogWrapper.e(30, tag, "setButtonFromNative Exception=" + e.toString());
            return -1;
        }
        return 0;
    }

    /******************************************************
    * テキストフィールド制御(API)
    ******************************************************/
    /**
     * テキストフィールド制御(API)
     * 
     * @param windowId 対象窓枠指定
     * @param lcdIconPos 表記位置
     * @param subWindowLength 表記長
     * @param renderingDate 表記内容
     * @return 0：正常、-1：エラー
     */
    public static int setTextFromNative(int windowId, int lcdIconPos, int subWindowLength, String renderingDate) {
        LogWrapper.i(30, tag, "setTextFromNative position=" + windowId
                + ", kt=" + lcdIconPos + ", cnt=" + subWindowLength + ", text=" + renderingDate);
        if (1 == windowId) {
            String firstChar = renderingDate.length() > 0 ? renderingDate.substring(0, 1) : "";   //1文字目を取り出す
            String secondChar = renderingDate.length() > 1 ? renderingDate.substring(1, 2) : "";   //2文字目を取り出す
            String lastChar = renderingDate.length() > 0 ? renderingDate.substring(renderingDate.length() - 1) : "";   //最終文字を取り出す
            if (firstChar.equals(" ") && secondChar.equals(" ") && !lastChar.equals(" ")) {
                mTextCount = 34;
            } else {
                // 全角・半角文字数カウント
                String trimRenderingDate = renderingDate.trim();
                int len = trimRenderingDate.length();
                if (len > 0) {
                    int count = 0;
                    for (int i = 0; i < len; i++) {
                        // 半角文字
                        if (LCDView.chkHalfWidth(trimRenderingDate.charAt(i))) {
                            count++;
                        } else {
                            count += 2;
                        }
                    }
                    mTextCount = count;
                } else {
                    mTextCount = 0;
                }
            }
        }
        if (Receiver.mHandler == null) {
            LogWrapper.w(30, tag, "setTextFromNative does not exist mHandler");
            return -1;
        }
        String editData = DisplayController.setEditText(windowId, lcdIconPos, subWindowLength, renderingDate);
        if (null != editData) {
            DisplayController.keepText(windowId, editData);
        }
        final DisplayController controller = getDisplayController();
        if (controller == null) {
            return (null != editData) ? 0 : -1;
        }
        // テキストフィールド制御
        try {
            final int position = windowId;
            final int kt = lcdIconPos;
            final int cnt = subWindowLength;
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    // テキスト表示
                    controller.setTextField(position, kt, cnt);
                }
            });
        } catch (Exception e) {
            LogWrapper.e(30, tag, "setTextFromNative Exception=" + e.toString());
            return -1;
        }
        return 0;
    }

    /******************************************************
    * Tone出力制御(API)
    ******************************************************/
    /**
     * Tone出力制御(API)
     * @param type Tone種別
     * @param data 出力制御
     * @return SoundController.setTone の結果
     */
    public static int setToneFromNative(int type, int data) {
        LogWrapper.i(30, tag, "setToneFromNative toneId=" + type + ", count=" + data);
        SoundController soundController = new SoundController(Receiver.mContext);
        return soundController.setTone(type, data);
    }

    /******************************************************
    * DTMF制御(API)
    ******************************************************/
    /**
     * DTMF制御(API)
     * 
     * @param dtmfChannel DTMF
     * @param dtmfOnTimeData ON時間[ms]
     * @param dtmfOffTimeData OFF時間[ms]
     * @return SoundController.setDtmf の結果
     */
    public static int setDtmfFromNative(int dtmfChannel, int dtmfOnTimeData, int dtmfOffTimeData) {
        LogWrapper.i(30, tag, "setDtmfFromNative dtmf=" + dtmfChannel + ", on=" + dtmfOnTimeData + "[ms], off="
                + dtmfOffTimeData + "[ms]");
        SoundController soundController = new SoundController(Receiver.mContext);
        return soundController.setDtmf(dtmfChannel, dtmfOnTimeData, dtmfOffTimeData);
    }

    /******************************************************
    * DSP InitializeResult制御(API)
    ******************************************************/
    /**
     * DSP InitializeResult制御(API)
     * 
     * @param dspStatus DSP状態
     * @return -1：エラー、それ以外：DspManager.initDspSetting の結果
     */
    public static int setDspInitializeResultFromNative(int dspStatus) {
        LogWrapper.i(30, tag, "setDspInitializeResultFromNative start=" + dspStatus);
        Context context = Receiver.mContext;
        if (null == context)
            return -1;

        // DSP初期化
        DspManager dspManager = new DspManager();
        return dspManager.initDspSetting(context, dspStatus);
    }

    /******************************************************
    * チャネル制御(API)
    ******************************************************/
    /**
     * チャネル制御(API)
     * 
     * @param rxSource 対象指定
     * @param rxConnectType チャネル
     * @param src チャネル設定値1
     * @param des チャネル設定値2
     * @return -1：エラー、それ以外：SoundManager.setChannel の結果
     */
    public static int setChannelFromNative(int rxSource, int rxConnectType, int src, int des) {
        LogWrapper.i(30, tag, "setChannelFromNative pass=" + rxSource + ", channel=" + rxConnectType);
        if (null == Receiver.mContext)
            return -1;
        if (36 == rxSource) {
            AudioStreamControl.handset_switch_set(0);
            mHandsetUse = 1;
            LogWrapper.d(30, tag, "setChannel Handset use=" + mHandsetUse);
        } else if (36 == rxSource || 32 == rxSource || 33 == rxSource) {
            AudioStreamControl.handset_switch_set(1);
            mHandsetUse = 0;
            LogWrapper.d(30, tag, "setChannel Speaker use=" + mHandsetUse);
        }

        int[] RxChannel = new int[2];
        RxChannel[0] = src;
        RxChannel[1] = des;

        boolean isHold = getHoldStatusFromJava() > 1;

        SoundManager manager = new SoundManager(Receiver.mContext);
        return manager.setChannel(rxSource, rxConnectType, RxChannel, isHold, false);
    }

    /******************************************************
    * SOUND制御(API)
    ******************************************************/
    /**
     * SOUND制御(API)
     * @param outputLine 出力対象指定
     * @param soundId サウンドID
     * @param attribute インデックス
     * @return SoundController.setSound の結果
     */
    public static int setSoundFromNative(int outputLine, int soundId, int attribute) {
        LogWrapper.i(30, tag, "setSoundFromNative outLine=" + outputLine + ", soundId=" + soundId
                + ", index=" + attribute);
        SoundController soundController = new SoundController(Receiver.mContext);
        return soundController.setSound(outputLine, soundId, attribute);
    }

    /******************************************************
    * 端末設定更新(API)
    ******************************************************/
    /**
     * 端末設定更新(API)
     * 
     * @param area テーブル指定
     * @param menu_id   設定項目
     * @param val       value
     * @return 0：正常、-1：エラー
     */
    public static int updateSettingFromNative(int area, String menu_id, String val) {
        LogWrapper.i(30, tag, "updateSettingFromNative setting=" + area + ", element=" + menu_id + ", data="
                + val);

        // 端末ローカル設定が無効の場合、端末ローカル設定項目の更新は無視する
        String localSet = new PreferencesManager(Receiver.mContext.getApplicationContext()).readSetting(
                1, "TERM_LOCAL_SETTING");

        if (TextUtils.isEmpty(localSet) || localSet.equals("0")) {
            String[] localSettings = DefineSettingPref.TERM_LOCAL_SETTING_LIST;
            for (String local : localSettings) {
                if (local.equals(menu_id)) {
                    return 0;
                }
            }
        }

        if (Setting_func.settingChange(Receiver.mContext, area, menu_id, val, true)) {
            return 0;
        } else {
            return -1;
        }
    }

    /******************************************************
    * 端末設定参照(API)
    ******************************************************/
    /**
     * 端末設定参照(API)
     * @param setteing テーブル指定
     * @param element 設定項目
     * @return 設定値
     */
    public static String readSettingFromNative(int setteing, String element) {
        LogWrapper.i(30, tag, "readSettingFromNative setteing=" + setteing + ", element=" + element);
        PreferencesManager manager = new PreferencesManager(Receiver.mContext);
        return manager.readSetting(setteing, element);
    }

    /******************************************************
    * 発着信履歴追加通知(API)
    ******************************************************/
    /**
     * 発着信履歴追加通知(API)
     * @param type 履歴種別
     * @param info_data 履歴データ
     * @return 0
     */
    public static int addCallLogFromNative(int type, String info_data[]) {
        LogWrapper.i(30, tag, "addCallLogFromNative calllog=" + type + ", data=" + Arrays.deepToString(info_data));

        PhoneDataManager phoneDataManager = new PhoneDataManager();
        phoneDataManager.addCallLog(Receiver.mContext, type, info_data);
        return 0;
    }

    /******************************************************
    * アプリケーション再起動(API)
    ******************************************************/
    /**
     * アプリケーション再起動要求(API)
     * 
     * @return 0：正常、-1：エラー
     */
    public static int restartApplicationFromNative() {
        LogWrapper.i(30, tag, "restartApplicationFromNative");
        Context context = Receiver.mContext;
        if (null == context) {
            LogWrapper.e(30, tag, "Context not exist");
            return -1;
        }
        // 各画面に終了を通知する
        Intent intent = new Intent("com.solvario.a1mobile.action.ACTIVITY_FINISH");
        intent.putExtra("REBOOT", 1);
        context.sendBroadcast(intent);

        if (!DialTactsActivity.mRunnning) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long time = System.currentTimeMillis() + 3000; // 3秒後のミリ秒を取得
            Intent reboot = new Intent();
            reboot.setClassName("com.solvario.a1mobile", "com.solvario.a1mobile.DialTactsActivity");
            reboot.setAction("android.intent.action.MAIN");
            reboot.addCategory("android.intent.category.LAUNCHER");
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, reboot,
                    Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);

            alarmManager.set(AlarmManager.RTC, time, pendingIntent); // 再起動登録
            // サービスを終了する
            ComponentName nativeService = Receiver.getNativeService();
            if (nativeService != null) {
                Receiver.mContext.stopService(new Intent().setComponent(nativeService));
                Receiver.setNativeService(null);
            }
        }
        return 0;
    }

    static byte[] tempbuffer;

    public static byte[] JitterBufferRead(int size) {
        tempbuffer = getJitterBufferFromJava(size);
        return tempbuffer;
    }

    public static void setRtpData(byte[] buff, int size) {
        setRtpDataFromJava(buff, size);
    }

    /******************************************************
    * コールステータス制御(API)
    ******************************************************/
    /**
     * コールステータス制御(API)
     * 
     * @param status 通話状態
     * @return 0
     */
    public static int setCallStatusFromNative(int status) {
        LogWrapper.i(30, tag, "setCallStatusFromNative status=" + status);
        
        if(status == Setting.STAT_IDLE) {
            sendFinishIntent("com.solvario.a1mobile.action.IDLE_FINISH");
            
            String topAcitivity = new Utility().getDisplayActivity(Receiver.mContext);
            
            if (DialTactsActivity.class.getCanonicalName().equals(topAcitivity)) {
                Intent i = new Intent("com.solvario.a1mobile.action.IDLE_TRANSITION");
                Receiver.mContext.sendBroadcast(i);
            }
        }
        
        if (Setting.STAT_ICOMING != status) {

            // ダイアログを閉じる
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    LogWrapper.i(30, tag, "setCallStatusFromNative dialog dismiss");
                    if (null != DisplayContactsNamePopup.mDialog) {
                        DisplayContactsNamePopup.mDialog.dismiss();
                    }
                    DisplayController.mPopUp = false;
                    switch (status) {
                        case Setting.STAT_IDLE:
                            // コールバックキーを表示する
                            if (null != Receiver.mTabDisplayController) {
                                Receiver.mTabDisplayController.setCallBackKey();
                            }
                            DialTactsActivity.setTabEnabled(DialTactsActivity.DefineTabMode.getSETTINGS(), true);
                            DisplayController controller = getDisplayController();
                            if(controller != null){
                                controller.setTextArea();
                            }
                            break;
                            
                        case Setting.STAT_OGOING:
                        case Setting.STAT_CALL:
                        case Setting.STAT_ICOMING:
                            DialTactsActivity.setTabEnabled(DialTactsActivity.DefineTabMode.getSETTINGS(), false);
                            break;
                            
                    }
                    if (Setting.STAT_ICOMING == status || Setting.STAT_OGOING == status) {
                        // ラベル／キーをクリア
                        DialTactsActivity.setLabel("");
                        DialTactsActivity.setKey("");
                    }
                }
            });
        }
        return 0;
    }

    /******************************************************
    * 点滅・反転表示制御(API)
    ******************************************************/
    /**
     * 点滅・反転表示制御(API)
     * @param cnt cnt
     * @param act act
     * @param mode mode
     * @param line 書き込みライン指定
     * @param kt 開始表記位置
     * @param font font
     * @return 0：正常、-1：エラー
     */
    public static int setLc2ComFromNative(int cnt, int act, int mode, int line, int kt, int font) {
        LogWrapper.i(30, tag, "setLc2ComFromNative cnt=" + cnt + " act=" + act + " mode=" + mode
                + " line=" + line + " kt=" + kt + " font=" + font);

        if (Receiver.mHandler == null) {
            LogWrapper.w(30, tag, "setLc2ComFromNative does not exist mHandler");
            return -1;
        }
        // lineが取りうる値：[0~5]
        if (6 <= line) {
            LogWrapper.w(30, tag, "setLc2ComFromNative illigal line=" + line);
            return -1;
        }
        // ktが取りうる値：[0~33]
        if (34 <= kt) {
            LogWrapper.w(30, tag, "setLc2ComFromNative illigal kt=" + kt);
            return -1;
        }
        // font
        if (34 < font) {
            LogWrapper.w(30, tag, "setLc2ComFromNative illigal font=" + font);
            return -1;
        }
        //
        if (0 == mode) {
            // 点滅表示 Unsupported
            LogWrapper.i(30, tag, "setLc2ComFromNative Blink Unsupported");
            return 0;
        } else {
            DisplayController.keepBlinkInversion(cnt, act, mode, line, kt, font);
            final DisplayController controller = getDisplayController();
            if (controller == null) {
                return 0;
            }
            //
            try {
                Receiver.mHandler.post(new Runnable() {
                    public void run() {
                        if (1 == act) { // 指定ラインのみ
                            controller.setBlinkInversion(cnt, act, mode, line, kt, font);
                        } else { // 全ライン
                            for (int i = 0; i < 6; i++) {
                                controller.setBlinkInversion(cnt, act, mode, i, kt, font);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                LogWrapper.w(30, tag, "setLc2ComFromNative Exception=" + e.toString());
                return -1;
            }
        }

        return 0;
    }

    /******************************************************
    * ＬＣＤアイコン表示制御(API)
    ******************************************************/
    /**
     * ＬＣＤアイコン表示制御(API)
     * 
     * @param line 対象Line
     * @param kt 表記位置
     * @param icon アイコン
     * @return 0：正常、-1：エラー
     */
    public static int setIcnComFromNative(char line, char kt, char icon) {
        LogWrapper.i(30, tag, "setIcnComFromNative line=" + (int) line + " kt=" + (int) kt
                + " icon=" + (int) icon);

        if (Receiver.mHandler == null) {
            LogWrapper.w(30, tag, "setIcnComFromNative does not exist mHandler or mDisplayController");
            return -1;
        }
        if ('\u0006' <= line) {
            LogWrapper.w(30, tag, "setIcnComFromNative illigal line=" + (int) line);
            return -1;
        }
        if ('"' <= kt) {
            LogWrapper.w(30, tag, "setIcnComFromNative illigal kt=" + (int) kt);
            return -1;
        }
        if ('F' < icon) {
            LogWrapper.w(30, tag, "setIcnComFromNative illigal icon=" + (int) icon);
            return -1;
        }
        
        DisplayController.keepText(line, DisplayController.setEditLcdIcon(line, kt, icon));
        final DisplayController controller = getDisplayController();
        if (controller == null) {
            return 0;
        }
        //
        try {
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    controller.setLcdIcon(line, kt, icon);
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "setIcnComFromNative Exception=" + e.toString());
            return -1;
        }
        return 0;
    }

    /******************************************************
    * 通話時間表示制御(API)
    ******************************************************/
    /**
     * 通話時間表示制御(API)
     * 
     * @param ctcActive 0 または 1
     * @param time 表示位置（1～4）
     * @return 0：正常、-1：エラー
     */
    public static int setCtcComFromNative(int ctcActive, int time) {
        LogWrapper.i(30, tag, "setCtcComFromNative cnt=" + ctcActive + " pos=" + time);
        final DisplayController controller = getDisplayController();
        if (Receiver.mHandler == null || controller == null) {
            LogWrapper.w(30, tag, "setCtcComFromNative does not exist mHandler or mDisplayController");
            return -1;
        }
        
        if ((ctcActive != 0 && 1 != ctcActive)) {
            LogWrapper.w(30, tag, "setCtcComFromNative illegal cnt=" + ctcActive);
            return -1;
        }
        
        if (1 > time || 4 < time) {
            LogWrapper.w(30, tag, "setCtcComFromNative illegal pos=" + time);
            return -1;
        }
        
        try {
            final int kt = ctcActive;
            final int pos = time;
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    controller.setCallTime(kt, pos);
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "setCtcComFromNative Exception=" + e.toString());
            return -1;
        }
        
        return 0;
    }

    /******************************************************
    * 生存監視有効化(API)
    ******************************************************/
    /**
     * 生存監視有効化(API)
     * 
     * @return 0：異常、1：正常
     */
    public static int setAliveMonitoringFromNative() {
        LogWrapper.i(30, tag, "setAliveMonitoringFromNative");
        Context context = Receiver.mContext;
        if (null == context) {
            LogWrapper.e(30, tag, "Context not exist");
            return 0;
        }
        if (null == Receiver.getNativeService()) {
            LogWrapper.e(30, tag, "Context not exist");
            return 0;
        }
        NativeInterfaceService.SetAliveMonitoring();
        return 1;
    }

    /******************************************************
    * 発信名前通知(API)
    ******************************************************/
    /**
     * 発信名前通知(API)
     * 
     * @param hatid 電話番号
     * @param hat_name 名前
     * @return 0：正常、-1：エラー
     */
    public static int setCallNumberNameFromNative(String hatid, String hat_name) {
        LogWrapper.i(30, tag, "setCallNumberNameFromNative");

        if (TextUtils.isEmpty(hatid)) {
            // 電話番号がNULLまたは0バイトの場合は処理しない
            LogWrapper.w(30, tag, "setCallNumberNameFromNative hatid null or 0-length");
            return -1;
        }
        try {
            final String number = hatid;
            final String name = hat_name;
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    // 名前表示
                    DisplayController.notifyContactsName(number, name);
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "setCallNumberNameFromNative Exception=" + e.toString());
            return -1;
        }
        LogWrapper.i(30, tag, "setCallNumberNameFromNative hatid=" + hatid + " hat_name=" + hat_name);

        return 0;
    }

    /******************************************************
    * log出力(API)
    ******************************************************/
    public static int setLogFromNative(String tag, String log) {
        LogWrapper.e(30, tag, log);
        LogWrapper.outputError(30, tag, log);
        return 0;
    }

    /******************************************************
    * 音声再生中断通知(API)
    ******************************************************/
    /**
     * 音声再生中断通知(API)
     * 
     * @return 1：正常, 0：異常
     */
    public static int otherAppAudioStopFromNative() {
        LogWrapper.i(30, tag, "otherAppAudioStopFromNative");

        Context context = Receiver.mContext;
        if (null == context) {
            LogWrapper.e(30, tag, "Context not exist");
            return 0;
        }

        SoundManager manager = new SoundManager(context);
        manager.otherAppAudioStop();
        return 1;
    }

    /******************************************************
    * アクティブ状態更新通知(API)
    ******************************************************/
    public static int setActiveFromNative(int active) {
        LogWrapper.i(30, tag, "setActiveFromNative status=" + active);
        mActiveStatus = active;
        if (null == Receiver.mHandler || null == Receiver.mTabDisplayController) {
            LogWrapper.w(30, tag, "setActiveFromNative does not exist mHandler or mTabDisplayController");
            return -1;
        }
        try {
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    setActiveStatusButton();
                }
            });
        } catch (Exception e) {
            LogWrapper.e(30, tag, "setActiveFromNative Exception=" + e.toString());
            return -1;
        }

        return 0;
    }

    private static void setActiveStatusButton() {
        DefineElement element = new DefineElement();

        // オフフックキーの状態を更新する
        Receiver.mTabDisplayController.setOffHookKey();

        if (Setting.ACTIVE == mActiveStatus) {
            setActiveLKButton(element);
        } else {
            // 表示中の画面が移動対象か判定する
            boolean ret = false;
            String topAcitivity = new Utility().getDisplayActivity(Receiver.mContext);
            String[] nonActiveDisplay = DefineDisplay.NOACTIVE_MOVE_DISPLAY;
            for (String activityName : nonActiveDisplay) {
                if (activityName.equals(topAcitivity)) {
                    ret = true;
                    break;
                }
            }
            if (ret) {
                // 発着信画面に移動する
                moveDialTabAndFinish();
            }
            OneTouchDialActivity.clearOnetouchData();
            IMController.clearImData();
            setNoActiveButton(element, getDisplayController());
        }
    }

    /**
     * 表示中の画面を終了し、「発着信」画面を前面に表示する
     */
    public static void moveDialTabAndFinish() {
        // 表示中の画面を終了する
        sendFinishIntent("com.solvario.a1mobile.action.ACTION_DISPLAY_FINISH");
        // 発着信 画面を開く
        Intent intent = new Intent();
        intent.setAction("com.solvario.a1mobile.action.ACTION_SET_DISPLAY");
        intent.setClass(Receiver.mContext, DialTactsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Receiver.mContext.startActivity(intent);
        } catch (Exception e) {
            LogWrapper.e(30, tag, "Exception=" + e.toString());
        }
    }

    private static void setActiveLKButton(DefineElement element) {
        if (null != Receiver.mTabDisplayController) {
            String topAcitivity = new Utility().getDisplayActivity(Receiver.mContext);
            // カレントのアクティビティが発着信の場合
            if (DialTactsActivity.class.getCanonicalName().equals(topAcitivity)) {
                DisplayController controller = Receiver.mTabDisplayController;
                Fragment lineKeyFragment = controller.mActivity.getSupportFragmentManager().findFragmentByTag(
                        "tab_linekey");
                controller = Receiver.mTabDisplayController;
                Fragment dialFragment = controller.mActivity.getSupportFragmentManager().findFragmentByTag(
                        "tab_dial");
                if (null != lineKeyFragment && lineKeyFragment.isResumed()) {
                    Context context = Receiver.mContext;
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.solvario.a1mobile.action.ACTION_SET_DISPLAY");
                        intent.setClass(context, DialTactsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                            intent.setAction("com.solvario.a1mobile.action.ACTION_LK_DISPLAY");
                            context.startActivity(intent);
                        } catch (Exception e) {
                            LogWrapper.e(30, tag, "Exception=" + e.toString());
                        }
                    }
                } else if (null != dialFragment && dialFragment.isResumed()) {
                    Context context = Receiver.mContext;
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.solvario.a1mobile.action.ACTION_SET_DISPLAY");
                        intent.setClass(context, DialTactsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            LogWrapper.e(30, tag, "Exception=" + e.toString());
                        }
                    }
                }
            }
        } else {
            // 画面がない場合はボタン状態を保持しておく
            for (int button : element.LK_BUTTON) {
                DisplayController.keepButton(button, 32);
            }

            DisplayController.keepButton(104, 32);
        }
    }

    private static DisplayController getDisplayController() {
        DisplayController controller = null;
        String topAcitivity = new Utility().getDisplayActivity(Receiver.mContext);
        if (DialTactsActivity.class.getCanonicalName().equals(topAcitivity)) {
            controller = Receiver.mTabDisplayController;
        } else if (CallActivity.class.getCanonicalName().equals(topAcitivity)) {
            controller = Receiver.mCallDisplayController;                
        } else if (IncomingActivity.class.getCanonicalName().equals(topAcitivity)) {
            controller = Receiver.mInComingDisplayController;                
        } else if (DTMFActivity.class.getCanonicalName().equals(topAcitivity)) {
            controller = Receiver.mDTMFDisplayController;
        }
        return controller;
    }
    
    private static void setNoActiveButton(DefineElement element, DisplayController controller) {
        if(controller != null) {
            // ボタン状態設定
            for (int i = 0; i < element.NO_ACTIVE_BUTTON.length; i++) {
                int id = element.NO_ACTIVE_BUTTON[i];
                int status = element.NO_ACTIVE_BUTTON_STATUS[i];
                Receiver.mTabDisplayController.setButton(id, status, false);
            }
            controller.setCallBackKey();
        } else {
            // ボタン状態保持
            for (int i = 0; i < element.NO_ACTIVE_BUTTON.length; i++) {
                DisplayController.keepButton(element.NO_ACTIVE_BUTTON[i], element.NO_ACTIVE_BUTTON_STATUS[i]);
            }
        }
    }

    /******************************************************
    * アクティベーション表示更新通知(API)
    ******************************************************/
    /**
     * アクティベーション表示更新通知(API)
     * 
     * @param status アクティベーション動作状態
     * @return 0：正常、-1：エラー
     */
    public static int setActivatingFromNative(int status) {
        LogWrapper.i(30, tag, "setActivatingFromNative status=" + status);
        mActivatingStatus = status;

        if (null == Receiver.mHandler || null == Receiver.mTabDisplayController) {
            LogWrapper.w(30, tag, "setActivatingFromNative does not exist mHandler or mTabDisplayController");
            return -1;
        }

        try {
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    // 通知アイコンの表示・削除
                    NotifyIconManager notifyIconManager = new NotifyIconManager(Receiver.mContext);
                    if (Setting.EXEC_ACTIVATING == mActivatingStatus) {
                        notifyIconManager.createNotify(NotifyIconManager.STAT_NOTIFY_ACTIVE);
                    } else {
                        NotifyIconManager.deleteNotify(NotifyIconManager.STAT_NOTIFY_ACTIVE);
                    }
                    // オフフックキーの状態を更新する
                    Receiver.mTabDisplayController.setOffHookKey();
                }
            });
        } catch (Exception e) {
            LogWrapper.e(30, tag, "setActivatingFromNative Exception=" + e.toString());
            return -1;
        }

        return 0;
    }

    public static int networkStatusFromNative() {
        return mNetWorkState;
    }

    /******************************************************
    * メッセージ受信(IM)(API)
    ******************************************************/
    /**
     * メッセージ受信(IM)(API)
     * @param msgId メッセージID
     * @param sndFromNum 送信元電話番号
     * @param sndFromName 送信元名前
     * @param sndTime 送信日時
     * @param msg 本文
     * @param dispType 表示形式
     * @param readFlag 既読フラグ
     * @return 0
     */
    public static int setIMReceiveMessageFromNative(String msgId, String sndFromNum, String sndFromName,
            String sndTime, String msg, int dispType, int readFlag) {
        
        LogWrapper.i(30, tag, "setIMReceiveMessageFromNative msgId=" + msgId + " sndFromNum=" + sndFromNum
                + " sndFromName=" + sndFromName + " sndTime=" + sndTime + " msg=" + msg + " dispType="
                + dispType + " readFlag=" + readFlag);

        final IM im = new IM();
        im.setId(msgId);
        im.setFromNum(sndFromNum);
        im.setFromName(sndFromName);
        im.setTime(sndTime);
        im.setMsg(msg);
        im.setDispType(dispType);
        im.setReadFlag(readFlag);

        try {
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    IMController.addNewIm(im);
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "setIMReceiveMessageFromNative Exception=" + e.toString());
        }

        return 0;
    }

    /******************************************************
    * リスト受信(IM)(API)
    ******************************************************/
    /**
     * リスト受信(IM)(API)
     */
    public static int setIMParamListFromNative(int listType, int menuId, int menuType, int linkId, String listName,
            int startFlag, int endFlag) {
        LogWrapper.i(30, tag, "setIMParamListFromNative listType=" + listType + " menuId=" + menuId
                + " menuType=" + menuType + " LinkId=" + linkId + " listName=" + listName
                + " startFlag=" + startFlag + " endFlag=" + endFlag);
        IMController.addMakeList(listType, menuId, menuType, linkId, listName, startFlag, endFlag);

        return 0;
    }

    /******************************************************
    * メッセージ送信完了(IM)(API)
    ******************************************************/
    /**
     * メッセージ送信完了(IM)(API)
     * 
     * @param result 送信結果
     * @param message メッセージ
     * @return 0：正常、-1：エラー
     */
    public static int setIMSendCompleteFromNative(int result, String message) {
        LogWrapper.i(30, tag, "setIMSendCompleteFromNative err_code=" + result);

        Context context = Receiver.mContext;
        if (null == context) {
            LogWrapper.w(30, tag, "setIMSendCompleteFromNative does not exist mContext");
            return -1;
        }

        // 送信結果をBroadcastで通知
        Intent i = new Intent("com.solvario.a1mobile.action.IM_SENDED");
        i.putExtra("im_dialog_result", result);
        i.putExtra("im_dialog_message", message);
        context.sendBroadcast(i);

        return 0;
    }

    /******************************************************
    * メッセージ削除(IM)(API)
    ******************************************************/
    /**
     * メッセージ削除(IM)(API)
     * @param errCode エラーコード
     * @param msgId メッセージ
     * @return 0：正常、-1：エラー
     */
    public static int deleteIMCompleteFromNative(int errCode, String msgId) {
        LogWrapper.i(30, tag, "deleteIMCompleteFromNative err_code=" + errCode);

        Context context = Receiver.mContext;
        if (null == context) {
            LogWrapper.w(30, tag, "deleteIMCompleteFromNative does not exist mContext");
            return -1;
        }

        // 削除結果をBroadcastで通知
        Intent i = new Intent("com.solvario.a1mobile.action.IM_DELETED");
        i.putExtra("im_dialog_result", errCode);
        i.putExtra("im_dialog_message", msgId);
        context.sendBroadcast(i);

        return 0;
    }

    /******************************************************
    * 送信メッセージ作成(IM)(API)
    ******************************************************/
    /**
     * 送信メッセージ作成(IM)(API)
     * @param msg 本文
     * @param msgType 表示形式
     * @param telNum 電話番号
     * @param telName 名前
     * @param telTime 日時
     * @return 0
     */
    public static int IMCreateMessageFromNative(String msg, int msgType, String telNum, String telName,
            String telTime) {
        LogWrapper.i(30, tag, "IMCreateMessageFromNative msg=" + msg + " dispType=" + msgType + " telnum="
                + telNum + " telname=" + telName + " teltime=" + telTime);

        // IMMakeActivity開始
        Intent intent = new Intent(Receiver.mContext, IMMakeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_calllog", true);
        // 新規作成項目
        intent.putExtra("im_make_msg", msg);
        intent.putExtra("im_make_disp", msgType);
        intent.putExtra("im_make_num", telNum);
        intent.putExtra("im_make_name", telName);
        intent.putExtra("im_make_time", telTime);
        IMMakeActivity.delete_hold = true;
        Receiver.mContext.startActivity(intent);
        return 0;
    }

    /******************************************************
    * IM強制終了(IM)(API)
    ******************************************************/
    /**
     * IM強制終了(IM)(API)
     * 
     * @return 0
     */
    public static int IMForceCloseFromNative() {
        LogWrapper.i(30, tag, "IMForceCloseFromNative");

        // IMActivity強制終了
        if (null != IMActivity.mActivity) {
            IMActivity.mActivity.finish();
        }

        // IMMakeActivity強制終了
        if (null != IMMakeActivity.mActivity) {
            IMMakeActivity.mActivity.finish();
        }
        return 0;
    }

    /******************************************************
    * まとめて削除(IM)(API)
    ******************************************************/
    /**
     * まとめて削除(IM)(API)
     * @param mode 削除モード
     * @param msgIds メッセージID
     * @return 0
     */
    public static int IMDeleteMessageFromNative(int mode, String msgIds[]) {
        LogWrapper.i(30, tag, "IMDeleteMessageFromNative mode=" + mode);

        try {
            final int mode2 = mode;
            final String[] msgId2 = msgIds;
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    IMController.deleteIm(mode2, msgId2);
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "IMDeleteMessageFromNative Exception=" + e.toString());
        }

        return 0;
    }

    /******************************************************
    * IMメッセージの既読状態変更(IM)(API)
    ******************************************************/
    /**
     * IMメッセージの既読状態変更(IM)(API)
     * @param msgId メッセージID
     * @return 0
     */
    public static int setIMReadStatusFromNative(String msgId) {
        LogWrapper.i(30, tag, "setIMReadStatusFromNative id=" + msgId);

        try {
            final String id = msgId;
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    IMController.setImReadStatus(id);
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "setIMReadStatusFromNative Exception=" + e.toString());
        }
        return 0;
    }

    /******************************************************
    * IMリスト更新(IM)(API)
    ******************************************************/
    /**
     * IMリスト更新(IM)(API)
     * @return 0
     */
    public static int updateIMListFromNative() {
        LogWrapper.i(30, tag, "updateIMListFromNative");

        try {
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    IMController.updateNewIm();
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "updateIMListFromNative Exception=" + e.toString());
        }
        return 0;
    }

    /******************************************************
    * 名前検索(API)
    ******************************************************/
    /**
     * 名前検索(API)
     * @param key_string 検索キー
     * @param num 番号
     * @return 名前
     */
    public static String searchNameFromNative(String key_string, String num) {
        LogWrapper.i(30, tag, "searchNameFromNative ele=" + key_string + " num=" + num);

        if (!"DIAL".equals(key_string)) {
            // 未定義の検索モード
            LogWrapper.w(30, tag, "searchNameFromNative illigal ele value");
            return "";
        }
        
        if (TextUtils.isEmpty(num)) {
            // 電話番号がNULLまたは0バイトの場合は処理しない
            LogWrapper.w(30, tag, "searchNameFromNative num null or 0-length");
            return "";
        }

        String name = PhoneDataManager.searchContacsName(num);

        LogWrapper.i(30, tag, "searchNameFromNative name=" + name);

        return name;
    }

    /******************************************************
    * ユーザー名／パスワード入力(API)
    ******************************************************/
    /**
     * ユーザー名／パスワード入力(API)
     * 
     * @param Title1 タイトル 1
     * @param inputType1 入力種別 1
     * @param Title2 タイトル 2
     * @param inputType2 入力種別 2
     * @param msg1 メッセージ1
     * @param msg2 メッセージ2
     * @param user_arg ユーザー引数
     * @param InitStr1 初期表記文字 1
     * @param InitStr2 初期表記文字 2
     * @param MaxLength1 最大文字数 1
     * @param MaxLength2 最大文字数 2
     * @return 0
     */
    public static int showPasswordInputWindowFromNative(String Title1, int inputType1, String Title2,
            int inputType2, String msg1, String msg2, int user_arg, String InitStr1, String InitStr2,
            int MaxLength1, int MaxLength2) {

        LogWrapper.i(30, tag, "showPasswordInputWindowFromNative Title1=" + Title1 + " inputType1="
                + inputType1 + " Title2" + Title2 + " inputType2=" + inputType2 + " msg1=" + msg1
                + " msg2=" + msg2 + " user_arg=" + user_arg + " InitStr1=***" + " InitStr2=***"
                + " MaxLength1=" + MaxLength1 + " MaxLength2=" + MaxLength2);
        try {
            final String title1 = Title1;
            final int inputType_1 = inputType1;
            final String title2 = Title2;
            final int inputType_2 = inputType2;
            final String msg_1 = msg1;
            final String msg_2 = msg2;
            final int user_arg_1 = user_arg;
            final String initValueText1 = InitStr1;
            final String initValueText2 = InitStr2;
            final int maxLength1 = MaxLength1;
            final int maxLength2 = MaxLength2;
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    DisplayController.showPasswordPopUp(title1, inputType_1, title2, inputType_2, msg_1,
                            msg_2, user_arg_1, initValueText1, initValueText2, maxLength1, maxLength2);
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "showPasswordInputWindowFromNative Exception=" + e.toString());
        }
        return 0;
    }

    /******************************************************
    * メッセージ表示(API)
    ******************************************************/
    /**
     * メッセージ表示(API)
     * 
     * @param msgType 種別
     * @param msg メッセージ
     * @param user_arg ユーザー引数
     * @return 0
     */
    public static int showMessageWindowFromNative(int msgType, String msg, int user_arg) {
        LogWrapper.i(30, tag, "showMessageWindowFromNative type=" + msgType + " msg=" + msg + " user_arg="
                + user_arg);
        try {
            final int type = msgType;
            final String msg2 = msg;
            final int user_arg_2 = user_arg;

            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    DisplayController controller = Receiver.mTabDisplayController;
                    Activity activity = controller.mActivity;
                    if (msg2.equals(activity.getString(R.string.phoneapp_finish_msg))) {
                        Intent intent = new Intent();
                        intent.setClass(activity, AlertDialogActivity.class);
                        intent.putExtra("DIALOG_TITLE", activity.getString(R.string.phoneapp_finish_msg));
                        intent.putExtra("DIALOG_POSITIVE", activity.getString(R.string.KEY_OK));
                        activity.startActivity(intent);
                    } else if (msg2.equals(activity.getString(R.string.pause_error))) {
                        // エラーダイアログ表示をBroadcastで通知
                        Intent i = new Intent("com.solvario.a1mobile.action.ACTION_ERROR_DIALOG");
                        i.putExtra("DIALOG_MESSAGE", msg2);
                        Receiver.mContext.sendBroadcast(i);
                    } else {
                        DisplayController.showMsgPopUp(type, msg2, user_arg_2);
                    }
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "showMessageWindowFromNative Exception=" + e.toString());
        }
        return 0;
    }

    /******************************************************
    * ユーザー名／パスワード入力画面・メッセージ表示画面クローズ(API)
    ******************************************************/
    /**
     * ユーザー名／パスワード入力画面・メッセージ表示画面クローズ(API)
     * @return 0
     */
    public static int closePasswordOrMessageWindowFromNative() {
        LogWrapper.i(30, tag, "closePasswordOrMessageWindowFromNative");
        Receiver.mHandler.post(new Runnable() {
            public void run() {
                if (null != PassWordPopUpData.mDialog && PassWordPopUpData.mDialog.isShowing()) {
                    // 入力画面を閉じる
                    PassWordPopUpData.mDialog.dismiss();
                }
                PassWordPopUpData.mPopUp = false;

                if (null != MessagePopUpData.mDialog && MessagePopUpData.mDialog.isShowing()) {
                    // メッセージ画面を閉じる
                    MessagePopUpData.mDialog.dismiss();
                }
                MessagePopUpData.mPopUp = false;
            }
        });
        return 0;
    }

    /******************************************************
    * メニュー生成(API)
    ******************************************************/
    /**
     * メニュー生成(API)
     * @param num 要素数
     * @param tag_id タグ
     * @param val_len 値の長さ
     * @param val_str 値
     * @return 0
     */
    public static int showRequestSystemMenuFromNative(int num, int tag_id[], int val_len[], byte val_str[]) {
        LogWrapper.i(30, tag, "showRequestSystemMenuFromNative");
        try {
            final int num2 = num;
            final int tag2[] = tag_id;
            final int len2[] = val_len;
            final byte val2[] = val_str;
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    MenuDisplay mMenuDisplay = MenuActivity.getMenuDisp();
                    if (null != mMenuDisplay && null != mMenuDisplay.mMenu) {
                        mMenuDisplay.mMenu.finish();
                    }
                    MenuXML.fnishMenuDisp(false);
                    if (true == NativeIf.chkIMDisplay()) {
                        NativeIf.IMForceCloseFromNative();
                    }
                    MenuXML xml = new MenuXML();
                    xml.xmlParse(num2, tag2, len2, val2);
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "showRequestSystemMenuFromNative Exception=" + e.toString());
        }

        return 0;
    }

    /******************************************************
    * メニューマーカー表示制御(API)
    ******************************************************/
    /**
     * メニューマーカー表示制御(API)
     * 
     * @param on_off 動作設定
     * @param menu_id メニューID
     * @param iconnum アイコン種別
     * @return 0
     */
    public static int setMenuMarkerFromNative(int on_off, String menu_id, int iconnum) {
        LogWrapper.i(30, tag, "setMenuMarkerFromNative on_off=" + on_off + " menuId=" + menu_id);
        try {
            final int active = on_off;
            final String menuId = menu_id;
            final int status = iconnum;
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    MenuDisplay mMenuDisplay = MenuActivity.getMenuDisp();
                    if (null != mMenuDisplay && null != mMenuDisplay.mMenu && 1 == MenuActivity.mDisplayType) {
                        mMenuDisplay.mMenu.setMarker(active, menuId, status);
                    }
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "setMenuMarkerFromNative Exception=" + e.toString());
        }
        return 0;
    }

    /******************************************************
    * メニュー終了(API)
    ******************************************************/
    /**
     * メニュー終了(API)
     * @return 0
     */
    public static int quitRequestSystemMenuFromNative() {
        LogWrapper.i(30, tag, "quitRequestSystemMenuFromNative");
        // メニュー終了処理中
        mMenuFinishing = true;
        try {
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    if (null != MenuXML.mMenuData) {
                        MenuXML.fnishMenuDisp(true);
                    }
                    mMenuFinishing = false;
                }
            });
        } catch (Exception e) {
            LogWrapper.w(30, tag, "quitRequestSystemMenuFromNative Exception=" + e.toString());
        }

        return 0;
    }

    /******************************************************
    * OTKリスト設定(API)
    ******************************************************/
    /**
     * OTKリスト設定(API)
     * 
     * @param OTK_Id OTKId
     * @param OTK_Valid 有効フラグ
     * @param OTK_Name OTK名称
     * @param OTK_Value OTK値
     * @param maxButton 最大ボタン数
     * @return -1
     */
    public static int setOTKParamListFromNative(int OTK_Id, int OTK_Valid, String OTK_Name, String OTK_Value,
            int maxButton) {
        LogWrapper.i(30, tag, "setOTKParamListFromNative OTK_Id=" + OTK_Id + ", OTK_Valid=" + OTK_Valid
                + ", OTK_Name=" + OTK_Name + ", OTK_Value=" + OTK_Value + ", maxButton=" + maxButton);
        if (null == Receiver.mHandler) {
            LogWrapper.w(30, tag, "setOTKParamListFromNative does not exist mHandler");
            return -1;
        }
        try {
            final int id = OTK_Id;
            final int valid = OTK_Valid;
            final String name = OTK_Name;
            final String value = OTK_Value;
            Receiver.mHandler.post(new Runnable() {
                public void run() {
                    OneTouchDialActivity.setOneTouchNameValue(id, valid, name, value);
                }
            });
        } catch (Exception e) {
            LogWrapper.e(30, tag, "setOTKParamListFromNative Exception=" + e.toString());
            return -1;
        }
        return -1;
    }

    /******************************************************
    * 利用不可通知(API)
    ******************************************************/
    /**
     * 利用不可通知(API)
     * 
     * @param on_off 1：利用不可、それ以外：解除
     * @return 0：正常、-1：エラー
     */
    public static int setImpossibleToUseFromNative(int on_off) {
        LogWrapper.i(10, tag, "setImpossibleToUseFromNative : on_off=" + on_off);

        if (on_off == 1) {
            if(DialFragment.mImpossibleToUse == false) {
                // 利用不可ON
                DialFragment.mImpossibleToUse = true;
                try {
                    Receiver.mHandler.post(new Runnable() {
                        public void run() {
                            LogWrapper.i(10, tag,
                                    "setImpossibleToUseFromNative mImpossibleToUse: " + DialFragment.mImpossibleToUse);
                            Receiver.mTabDisplayController.clearAllText();
                            Receiver.mTabDisplayController.setPartsVisibility(R.id.dial_del, View.INVISIBLE);
                            Receiver.mTabDisplayController.setPartsVisibility(R.id.dial_onetouch_button, View.VISIBLE);
                            Receiver.mTabDisplayController.setPartsVisibility(R.id.dial_prefix_button, View.INVISIBLE);
                            Receiver.mTabDisplayController.setPartsVisibility(R.id.button_offhook, View.INVISIBLE);
                        }
                    });
                } catch (Exception e) {
                    LogWrapper.e(10, tag,
                            "setImpossibleToUseFromNative Exception=" + e.toString());
                    return -1;
                }
            }
        } else {
            if(DialFragment.mImpossibleToUse == true) {
                // 利用不可OFF
                DialFragment.mImpossibleToUse = false;
                try {
                    Receiver.mHandler.post(new Runnable() {
                        public void run() {
                            LogWrapper.i(10, tag,
                                    "setImpossibleToUseFromNative mImpossibleToUse: " + DialFragment.mImpossibleToUse);
                            Receiver.mTabDisplayController.RedrawAllText();
                        }
                    });
                } catch (Exception e) {
                    LogWrapper.e(10, tag,
                            "setImpossibleToUseFromNative Exception=" + e.toString());
                    return -1;
                }
            }
        }
        return 0;
    }

    /******************************************************
     * zip圧縮
     ******************************************************/
    public static int zipCompress(byte data[], String name) {
        LogWrapper.i(30, tag, "zipCompress : size=" + data.length);

        int ret = -1;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zos = new ZipOutputStream(bos);
            ZipEntry entry = new ZipEntry(name);

            zos.putNextEntry(entry);
            zos.write(data, 0, data.length);
            zos.closeEntry();
            zos.close();
            byte[] output = bos.toByteArray();

            notifyZipComplete(output, bos.size());

            bos.close();
            ret = 0;
        } catch (Exception e) {
            LogWrapper.e(30, tag, "zipCompress Exception=" + e.toString());
        }
        return ret;
    }

    public native static void notifyZipComplete(byte[] data, int size);

    /******************************************************
     * zip解凍
     ******************************************************/
    public static int zipUnCompress(byte data[]) {
        LogWrapper.i(30, tag, "zipUnCompress : size=" + data.length);

        int ret = -1;
        try {
            ZipEntry entry = null;
            ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            if ((entry = zis.getNextEntry()) != null) {

                int t = 0;

                while ((t = zis.read()) != -1) {
                    bos.write(t);
                }
                byte[] output = bos.toByteArray();

                zis.close();
                notifyUnZipComplete(output, bos.size(), entry.getName());
                bos.close();

            }
            ret = 0;
        } catch (Exception e) {
            LogWrapper.e(30, tag, "zipUnCompress Exception=" + e.toString());
        }
        return ret;
    }

    public native static void notifyUnZipComplete(byte[] data, int size, String name);

}
