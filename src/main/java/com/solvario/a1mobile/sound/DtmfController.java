/*
 * Plays one DTMF tone on STREAM_DTMF at volume 100 with an Android ToneGenerator, blocking the
 * caller for the tone plus the gap and then releasing the generator. isPlaying is static, so a
 * tone in progress on any instance makes start on the others return -1.
 */
package com.solvario.a1mobile.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.solvario.a1mobile.util.LogWrapper;

/**
 * DTMF音を鳴音する
 */
public class DtmfController {
	// DEBUG
	private static final String tag = "DtmfController";
	private ToneGenerator mDtmf;
	
	private int dtmfId;
	private int onTime;
	private int offTime;
	private static boolean isPlaying = false;
	
	/**
	 * DTMF音を鳴音する
	 * @param dtmfId
	 * @param onTime DTMF音時間[ms]
	 * @param offTime DTMF後空き時間[ms]
	 */
	public DtmfController(Context appContext, int dtmfId, int onTime, int offTime) {
		LogWrapper.i(10, tag, "DtmfController dtmf=" + dtmfId + ", on=" + onTime + "[ms], off=" + offTime + "[ms]");
		this.dtmfId = dtmfId;
		this.onTime = onTime;
		this.offTime = offTime;

		if (DspManager.dspInit() == false) {
			// Created only when dspInit returns false; otherwise mDtmf stays null and start
			// returns -1.
			mDtmf = new ToneGenerator(AudioManager.STREAM_DTMF, 100);
		}
	}
	
	/**
	 * 鳴動を開始する
	 * @return SUCCESS=0, ERROR=-1
	 */
	public int start() {
		LogWrapper.i(10, tag, "start");
		if (mDtmf == null) {
			LogWrapper.e(10, tag,"not start No mDtmf");
			return -1;
		}
		if (isPlaying == true) {
			LogWrapper.e(10, tag,"not start Already playing");
			return -1;
		}
		if (onTime < 0 || offTime < 0) {
			LogWrapper.e(10, tag,"time not available");
			return -1;
		}
		LogWrapper.d(10, tag,"DTMF start");
		isPlaying = true;
		mDtmf.startTone(dtmfId, onTime);
		try {
			// Blocks for onTime + offTime, for example 100 + 50 = 150 ms. The generator is then
			// released, so each instance plays only once, and an interrupt simply ends the wait
			// early.
			Thread.sleep(onTime + offTime);
		} catch (InterruptedException e) { }
		if (mDtmf != null) {
			mDtmf.release();
			mDtmf = null;
		}
		LogWrapper.d(10, tag,"DTMF stop");
		isPlaying = false;
		return 0;
	}

	public boolean isPlaying() {
		return isPlaying;
	}
}
