/*
 * Routes native media-control requests to Java audio and voice/image objects.
 * audioMediaStreamControl dispatches on ranges of kind: 10–11 control the tone, 20–23 control the
 * main audio stream, 30–32 reconfigure a stream that already exists, 1 opens a session, and 2–6
 * act on the session whose num equals cnt. Up to three VoiceImageControl sessions are held in the
 * static slots vic1..vic3, and AudioMediaStreamRead reads from the matching one into shared static
 * buffers. A fair single-permit semaphore taken through mpSemLock/mpSemUnLock serializes creating
 * and releasing these shared objects, and the native library loads when the class initializes.
 */
package com.solvario.a1mobile.receiver;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.Semaphore;

/**
 * JNIイベントリスナーサンプル
 */
public class ListenerSample {

    private static final int AVAILABLE = 1;
    private static final String tag = "ListenerSample";

    static AudioStreamControl audio;	//Audioクラス
    static AudioStreamControl tone;		//Audioクラス (Tone操作用)
    static VoiceImageControl vic1;		//POCクラス
    static VoiceImageControl vic2;		//POCクラス
    static VoiceImageControl vic3;		//POCクラス
    static final int SET_BYTE_MAX = (320);
    static int[] tim_stamp = new int[2];
    /**
     * Holds 340 bytes (SET_BYTE_MAX + 20) and is passed, together with tim_stamp, to every
     * AudioMediaStreamRead call, so the calls share one buffer.
     */
    static byte tempbuffer[]=new byte[SET_BYTE_MAX+20];

    // 映像表示アダプタのセマフォ（1：新着受付可、0：受付不可）
    private static final Semaphore video_sem = new Semaphore(1, true);

    private static Thread thread;
    /**
     * Controls the loop in startSoundThread; clearing it stops the loop after the rcvSIPFromJava
     * call in progress returns.
     */
    public static boolean isRepeat;
    static String mRstpUri;

	final int VIDEO_OBJECT_READ_WRITE = 1;
	final int VIDEO_OBJECT_ONLY_WRITE = 2;
	final int VIDEO_OBJECT_ONLY_READ  = 3;
	final int VIDEO_KIND_STOP	= 2 ;
	final int VIDEO_KIND_START	= 3 ;
	final int VIDEO_KIND_PAUSE	= 4 ;
	final int VIDEO_KIND_CHANG	= 5 ;
	final int VIDEO_KIND_QCIF	= 6 ;

	final int VIDEO_VIEW_ON		= 1 ;
	final int VIDEO_VIEW_OFF	= 2 ;
	final int VIDEO_VIEW_BLUE	= 3 ;
	final int VIDEO_VIEW_HOLD	= 4 ;
	final int VIDEO_VIEW_HDIS	= 5 ;

	final boolean VIDEO_VISIBLE_ON	 = true ;
	final boolean VIDEO_VISIBLE_OFF = false ;

	final boolean VIDEO_BACK_BLUE = true ;
	final boolean VIDEO_BACK_TRANSPARENT = false ;

	final int VIDEO_SIZE_LARGE		= 0 ;		// 大画面
	final int VIDEO_SIZE_SMALL		= 1 ;		// 小画面
	final int VIDEO_SIZE_VISIBLE_ON	= 0 ;		// 表示オン
	final int VIDEO_SIZE_VISIBLE_OFF	= 1 ;		// 表示オフ

	final int VIDEO_RECEIVE_TYPE_IDLE	= 0 ;
	final int VIDEO_RECEIVE_TYPE_SELF	= 1 ;
	final int VIDEO_RECEIVE_TYPE_MUTE	= 2 ;
	final int VIDEO_RECEIVE_TYPE_QCIF	= 3 ;

    static {
    	// JNIライブラリのロード itron-jni.so
        System.loadLibrary("itron-jni");
    }


    /**
     * オブジェクト初期化
     */
    public ListenerSample() {
        isRepeat = true;
    }


    /**
     * 映像通信開始要求
     * @param refCnt プレイヤーのカウント番号
     * @param localIp ミキサーＩＰ
     * @param localPort ミキサーポート
     * @param remoteIp 相手ＩＰ
     * @param localPlain VirtualIPAddress
     */
    public void Open(int refCnt, int localIp, int localPort, String remoteIp, String localPlain) {
    	NativeIf.setLocale(Receiver.mContext.getResources().getConfiguration().locale.getLanguage());
        // Fills the first empty slot; when all three slots are taken, the request is dropped
        // without notice.
        if (vic1 == null) {
            vic1 = new VoiceImageControl(refCnt, localIp, localPort, remoteIp, localPlain);
        } else if (vic2 == null) {
            vic2 = new VoiceImageControl(refCnt, localIp, localPort, remoteIp, localPlain);
        } else if (vic3 == null) {
            vic3 = new VoiceImageControl(refCnt, localIp, localPort, remoteIp, localPlain);
        }
    }


    /**
     * 映像通信停止要求
     * @param vic VoiceImageControlクラス
     */
    public void Close(VoiceImageControl vic) {
        vic.Close();
    }


    public synchronized int audioMediaStreamControl(int cnt,
    		int mute, int devide, String ip,
            boolean pause, int kind, String localPlain) {
        Log.v(tag, "audioMediaStreamControl kind = " + kind + ", type = " + mute);

        //Audio関連
        if (((kind >= 10)
            && (kind <= 11))) {

            mpSemLock();

            if (tone == null) {
                tone = new AudioStreamControl(1, 0);
            }
            if (kind == 10) {
                tone.OpenOutputAudio(mute);
                tone.Start();
            } else {
                tone.Close();
                tone = null;
                if (audio == null) {
                    Receiver.setVolumeControlStream(AudioManager.STREAM_RING);
                    // The audio mode is reset to normal only on devices whose Build.MODEL equals
                    // "M357".
                    if (Build.MODEL.equals("M357")) {
                    	AudioManager audioMgr = (AudioManager) Receiver.mContext.getSystemService(Context.AUDIO_SERVICE);
                    	audioMgr.setMode(AudioManager.MODE_NORMAL);
                    }
                }
            }
            mpSemUnLock();
            return 0;
        }


        if (((kind >= 20)
                && (kind <= 23))) {

            mpSemLock();

            if (audio == null) {
                audio = new AudioStreamControl(0,0);
            }

            // Kind 20 opens both directions, 21 input only, 22 output only, and 23 closes and
            // releases the stream; for example, 21 closes output and keeps input running.
            if (kind == 20) {
                audio.OpenOutputAudio(mute);
                audio.OpenInputAudio(0);
                audio.Start();
            } else if (kind == 21) {
                audio.CloseOutputAudio();
                audio.OpenInputAudio(0);
                audio.Start();
            } else if (kind == 22) {
                audio.OpenOutputAudio(mute);
                audio.CloseInputAudio();
                audio.Start();
            } else {
                audio.Close();
                audio = null;
                if (tone == null) {
                    Receiver.setVolumeControlStream(AudioManager.STREAM_RING);
                    if (Build.MODEL.equals("M357")) {
                    	AudioManager audioMgr = (AudioManager) Receiver.mContext.getSystemService(Context.AUDIO_SERVICE);
                    	audioMgr.setMode(AudioManager.MODE_NORMAL);
                    }
                }
            }
            mpSemUnLock();
            return 0;
        }


        // Uses the same three modes as 20–22, but only when a stream already exists; this range
        // never creates one.
        if (((kind >= 30)
                && (kind <= 32))) {
            mpSemLock();

            if (audio != null) {
                if (kind == 30) {
                    audio.OpenOutputAudio(mute);
                    audio.OpenInputAudio(0);
                    audio.Start();
                } else if (kind == 31) {
                    audio.CloseOutputAudio();
                    audio.OpenInputAudio(0);
                    audio.Start();
                } else {
                    audio.OpenOutputAudio(mute);
                    audio.CloseInputAudio();
                    audio.Start();
                }
            }
            mpSemUnLock();
            return 0;
        }

        // POC関連
        if (kind == 1) {
            mpSemLock();
            Open(cnt, mute, devide, ip, localPlain);
            mpSemUnLock();
            return 0;
        }

        VoiceImageControl vic = null;
        // Looks the session up by num; when no slot matches cnt, the call returns 0 and does
        // nothing, as do kinds outside 2–6 whose session is found.
        if ((vic1 != null) && (vic1.num == cnt))
            vic = vic1;
        else if ((vic2 != null) && (vic2.num == cnt))
            vic = vic2;
        else if ((vic3 != null) && (vic3.num == cnt))
            vic = vic3;
        else
            return 0;

        switch (kind) {
            case 2:
                if (vic == null)
                    vic = vic1;
                mpSemLock();
                vic.AudioClose();
                Close(vic);
                mpSemUnLock();
            	// Clears the slot that matches cnt so that a later Open can reuse it.
            	if ((vic1 != null) && (vic1.num == cnt)) {
            		vic1 = null;
            	}
            	else if ((vic2 != null) && (vic2.num == cnt)) {
            		vic2 = null;
            	}
            	else if ((vic3 != null) && (vic3.num == cnt)) {
            		vic3 = null;
            	}
                break;
            case 3:
                // Any running tone is closed under the lock before the session's audio starts.
                mpSemLock();
                if (tone != null) {
                    tone.Close();
                    tone = null;
                }
                mpSemUnLock();
                vic.AudioStart();
                break;
            case 4:
                vic.AudioPause(pause);
                break;
            case 5:
                // Kinds 5 and 6 use the session's own waiSem/sigSem and leave video_sem untouched.
                vic.waiSem();
                break;
            case 6:
                vic.sigSem();
                break;
        }

        return 0;
    }


    public static int AudioMediaStreamRead(int cnt) {
    	int ret = 0;
    	VoiceImageControl vic = null;

        if ((vic1 != null) && (vic1.num == cnt))
            vic = vic1;
        else if ((vic2 != null) && (vic2.num == cnt))
            vic = vic2;
        else if ((vic3 != null) && (vic3.num == cnt))
            vic = vic3;
        else
            return -1;

        // Returns -1 when no session matches, otherwise the value AudioRead returns.
        ret = vic.AudioRead(tempbuffer, tim_stamp);
        return ret;
    }


    private void startSoundThread() {
        // The native side is notified before the thread starts, and the thread then calls
        // rcvSIPFromJava at urgent-audio priority for as long as isRepeat is true.
        NativeIf.onStartUnit2FromJava();
        Runnable r = new Runnable() {
            @Override
            public synchronized void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                while (isRepeat) {
                    NativeIf.rcvSIPFromJava();
                }
            }
        };
        thread = new Thread(r);
        thread.start();
    }


    /**
     * セマフォをロックする (1=>0)
     */
    public static void mpSemLock() {
    	try {
			// Interruption is caught and only printed, so the method returns even if no permit was
			// acquired.
			video_sem.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }


    /**
     * セマフォをアンロックする (0=>1)
     */
    public static void mpSemUnLock() {
    	// Pairs with one mpSemLock; Semaphore does not track which thread releases the permit.
    	video_sem.release();
    }
}
