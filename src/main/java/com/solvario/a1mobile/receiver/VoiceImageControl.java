/*
 * Holds one AudioStreamControl for the call number given at construction, together with a set of
 * video display state fields that are only initialised here. The constructor creates the stream
 * control and opens its output and then its input. AudioStart, AudioPause, AudioRead and the
 * semaphore methods forward to it and return its results unchanged. Close releases it and drops
 * the reference; after that the forwarding methods must not be called, because they use the field
 * without a null check.
 */
package com.solvario.a1mobile.receiver;

import android.util.Log;

public class VoiceImageControl {

    private static final String tag = "VoiceImageControl";

    /**
     * These are video type codes; the constructor sets both the write and the read kind to QCIF.
     */
    final int VIDEO_TYPE_WRITE     = 0;
    final int VIDEO_TYPE_READ      = 1;
    final int VIDEO_TYPE_QCIF      = 2;
    final int VIDEO_TYPE_QCIF_SUB  = 3;

    AudioStreamControl audioControl;

    /**
     * This holds the telnum passed to the constructor.
     */
    int     num = 0;

    // for Video
    int videoWriteStateKind;
    int videoWriteStateSize;
    boolean videoWriteStateVisible;
    boolean videoWriteStateBack;
    int videoReadStateKind;
    int videoReadStateSize;
    boolean videoReadStateVisible;
    boolean videoReadStateBack;
	boolean videoReadImageStateVisible;
	boolean videoWriteQcifImageStateVisible;
	boolean videoReadQcifImageStateVisible;
	int videoReadImageStateSize;
	int videoWriteQcifImageStateSize;
	int videoReadQcifImageStateSize;
	int videoWriteStateSizeVisible;
	int videoReadStateSizeVisible;
	int videoReadImageStateSizeVisible;
	int videoWriteQcifImageStateSizeVisible;
	int videoReadQcifImageStateSizeVisible;
	int videoWriteStateSizeHeight;
	int videoWriteStateSizeWidth;
	int videoReadStateSizeHeight;
	int videoReadStateSizeWidth;
	int videoReadImageStateSizeHeight;
	int videoReadImageStateSizeWidth;
	int videoWriteErrorState;
	int videoWriteQcifImageStateSizeHeight;
	int videoWriteQcifImageStateSizeWidth;
	int videoReadQcifImageStateSizeHeight;
	int videoReadQcifImageStateSizeWidth;
    
    //コンストラクタ（音声再生）
    public VoiceImageControl(int telnum, int AudioMode,int Barge_ON_OFF,String RceCipherKey,String SndCipherKey) {

        Log.v(tag,"VoiceImageControl Create type = "+AudioMode);

        num = telnum;
// ************** for Audio ****************
       
        audioControl= new AudioStreamControl(AudioMode,Barge_ON_OFF);

        // Both directions start as QCIF, visible and not in the background, and every size,
        // visibility-size and error field starts at zero.
        videoWriteStateKind     = VIDEO_TYPE_QCIF;
        videoWriteStateSize     = 0;
        videoWriteStateVisible  = true;
        videoWriteStateBack     = false;
        videoReadStateKind      = VIDEO_TYPE_QCIF;
        videoReadStateSize      = 0;
        videoReadStateVisible   = true;       
        videoReadStateBack      = false;

        videoReadImageStateVisible         = false;
        videoWriteQcifImageStateVisible    = false;
        videoReadQcifImageStateVisible     = false;
        videoReadImageStateSize            = 0;
        videoWriteQcifImageStateSize       = 0;
        videoReadQcifImageStateSize        = 0;
        videoWriteStateSizeVisible         = 0;
        videoReadStateSizeVisible          = 0;
        videoReadImageStateSizeVisible     = 0;
        videoWriteQcifImageStateSizeVisible = 0;
        videoReadQcifImageStateSizeVisible  = 0;
        videoWriteStateSizeHeight          = 0;
        videoWriteStateSizeWidth           = 0;
        videoReadStateSizeHeight           = 0;
        videoReadStateSizeWidth            = 0;
        videoReadImageStateSizeHeight      = 0;
        videoReadImageStateSizeWidth       = 0;
        videoWriteErrorState               = 0;
        videoWriteQcifImageStateSizeHeight = 0;
        videoWriteQcifImageStateSizeWidth  = 0;
        videoReadQcifImageStateSizeHeight  = 0;
        videoReadQcifImageStateSizeWidth   = 0;
        // 音声処理の初期化
        audioControl.OpenOutputAudio(0);
        // Output is opened before input, both with argument 0, and both happen during
        // construction, so an instance has open audio before AudioStart is called.
        audioControl.OpenInputAudio( 0);
       
    }


//音声再生終了
    public void Close() {
        // The null check allows Close to be called more than once without error.
        if(audioControl!=null){
            audioControl.Close();
        }
        audioControl= null;
    }
    
    /**
     * Unlike Close, this keeps the reference after closing it.
     */
    public void AudioClose() {
        if(audioControl!=null){
            audioControl.Close();
        }else {
            audioControl= null;
        }
    }

    // 音声送受信開始
    public boolean AudioStart() {
        Log.v(tag,"AudioStart");
        return audioControl.Start();
   }

    // 音声送受信停止（ポーズ）
    public boolean AudioPause(boolean up) {
        return audioControl.Pause(up);
    }

    //送信音声読み込み．送信音声を用意された byte 配列 write_data に整える．
    synchronized public int AudioRead(byte[] write_data, int[] connection_id) {
        // The synchronized modifier makes concurrent AudioRead calls on one instance take turns;
        // connection_id is passed through to Read along with the buffer.
        Log.v(tag,"AudioRead");
        return audioControl.Read(write_data,connection_id);
    }

    /**
     * This forwards to the stream control's semaphore; each waiSem is expected to be paired with a
     * sigSem from another thread.
     */
    public void waiSem() {
    	audioControl.waiSem();
    }
    public void sigSem() {
    	audioControl.sigSem();
    }

}
