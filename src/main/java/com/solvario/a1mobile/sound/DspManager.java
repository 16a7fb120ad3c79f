/*
 * Drives a native DSP mixer through NativeIf using three pieces of state: a route-switch bitmask,
 * a 21-slot attenuator array and 12 echo-canceller values. initDspSetting writes a full attenuator
 * set built from stored handset, speaker, calling and side-tone settings. setDspSwitch reads the
 * current switch and lets one codec_* helper build a new one for the requested pass and channel.
 * It then writes the switch, toggles the echo canceller when the 0x8 bit flips, reapplies volumes
 * and records the pass and channel in static fields. Volume changes are read-modify-write cycles
 * on the attenuator array via getDspVolume.
 */
package com.solvario.a1mobile.sound;

import android.content.Context;

import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.database.SettingManager;
import com.solvario.a1mobile.define.DefineDsp;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.util.LogWrapper;

public class DspManager {
	// Debug
	private static final String tag = "DspController";
	/**
	 * Built once, when the class is initialized, from whatever Receiver.mContext holds at that
	 * moment.
	 */
	public static final PreferencesManager pmDsp = new PreferencesManager(Receiver.mContext);
	/**
	 * Value of the 0x8 bit (0 or 8) in the route switch read at the start of the last setDspSwitch
	 * call; compared with ec_pass to decide echo-canceller changes.
	 */
	private int current_pass;
	/**
	 * Same 0x8 bit, taken from the switch value about to be written.
	 */
	private int ec_pass;
	// EC Pass
	private static final int PASS_HAND_FREE = 0x8;

	/**
	 * Last pass and channel recorded by savePassChannel, shared by all instances; a request for
	 * channel 48 is replaced by spc_channel, which starts as 0x20 (32).
	 */
	public static int spc_pass = 0;
	public static int spc_channel = 0x20;

	public static boolean mDspControl; // ミキサー制御可否
	public static boolean mHeadsetStatus; 
	
	/**
	 * Returns true in both branches and leaves mDspControl true, including after initDspSetting
	 * set it to false.
	 */
	public static boolean dspInit() {
		LogWrapper.i(10, tag, "dspInit");
		if (mDspControl == true) {
			return mDspControl;
		}
		mDspControl = true;
		return mDspControl;
	}

	/**
	 * Only the flag changes; the next dspInit call sets it again.
	 */
	public static void dspExit() {
		LogWrapper.i(10, tag, "dspExit");
		if (mDspControl == true) {  // DSPはクローズしない
			mDspControl = false;
		}
	}

	/**
	 * 
	 * @param context
	 * @param error_speaker
	 *            1:DSPの初期設定を行う、それ以外:DSP制御なし
	 * @return SUCCESS=0, ERROR=-1
	 */
	public int initDspSetting(Context context, int error_speaker) {
		LogWrapper.i(10, tag, "initDspSetting");
		// Stays -1 unless the attenuator write succeeds, and also when error_speaker is not 1.
		int error = -1;

		if (error_speaker == 1) {
			mDspControl = true;
			SettingManager smDsp = new SettingManager();
			smDsp.initSetting(context, false);
			PreferencesManager pmSetting = new PreferencesManager(context);
			
			// Stored volumes are 1-based indexes into the DefineDsp tables below, so a value below
			// 1 or above a table's length throws ArrayIndexOutOfBoundsException.
			int h_vol = smDsp.readIntSetting(context, "HANDSET_VOLUME");
			int s_vol = smDsp.readIntSetting(context, "SPEAKER_VOLUME");
			int c_vol = smDsp
					.readIntSetting(context, "CALLING_VOLUME");

			int sideToneLevel = -1;
			// A missing or non-numeric ST_LEVEL leaves sideToneLevel at -1, and slot 8 keeps its
			// default 12; unlike the volumes, this level indexes SIDETONE_ATT directly, so level 0
			// uses index 0.
			try {
				sideToneLevel = Integer.parseInt(pmSetting.readSetting(1,
						"ST_LEVEL"));
			} catch (NumberFormatException e) {
				LogWrapper.e(10, tag,
						"initDspSetting invalid value SIDE_TONE");
				sideToneLevel = -1;
			}

			// Full 21-slot attenuator image in the layout getDspVolume reads; every slot starts at
			// 12 and later assignments override it, so slots 2 and 3 end as 15.
			int[] sw = new int[21];
			// 全アッテネータを初期値に設定
			for (int i = 0; i < sw.length; i++) {
				sw[i] = 12;
			}

			sw[0] = 12;
			sw[2] = 12;
			sw[3] = 12;
			sw[4] = 12;
			sw[5] = 12;

			sw[6] = DefineDsp.HANDSET_ATT[h_vol - 1];

			sw[19] = DefineDsp.HANDTONE_ATT_OUT[h_vol - 1];
			sw[20] = DefineDsp.HANDTONE_ATT_OUT[h_vol - 1];

			// Slot 1 takes the transmit level mapped by getTxLevel, a value from 5 to 9.
			sw[1] = getTxLevel();
			sw[2] = 15;
			sw[3] = 15;

			sw[4] = DefineDsp.SPEAKER_ATT[s_vol - 1];
			sw[5] = DefineDsp.SPEAKER_ATT[s_vol - 1];
			sw[7] = 15;

			sw[17] = 13;
			sw[18] = 13;
			sw[9] = DefineDsp.CALLING_ATT_OUT[c_vol - 1];
			sw[10] = DefineDsp.CALLING_ATT_OUT[c_vol - 1];

			sw[11] = 10;
			sw[12] = 10;
			sw[14] = 10;
			sw[15] = 10;

			if (sideToneLevel != -1) {
				sw[8] = DefineDsp.SIDETONE_ATT[sideToneLevel];
			}
			// The whole array is written in one native call, and success here is the only way the
			// method returns 0.
			if (NativeIf.nDSPSetAttenuator(sw)) {
				error = 0;
			} else {
				LogWrapper.e(10, tag, "setAttenuator ERROR!!!");
			}
			// The echo canceller is reset to its EC_SETTING_INIT preset whatever the attenuator
			// result, and the three volumes are cached in SoundManager under the same codes
			// setDspVolume uses.
			setEchoCanceller(false);
			// 33:HANDSET, 34:SPEAKER, 35:CALLING
			SoundManager.setCurrentVolume(33, h_vol);
			SoundManager.setCurrentVolume(34, s_vol);
			SoundManager.setCurrentVolume(35, c_vol);
		} else {
			// Any other error_speaker value clears DSP control and returns -1 without any native
			// call.
			mDspControl = false;
		}
		return error;
	}

	/**
	 * Returns 0 after a successful native switch write and -1 when it fails; an unknown pass or
	 * channel rewrites the unchanged switch. option needs at least two entries whenever the chosen
	 * helper reads it, which every helper except codec_mic_idle does.
	 */
	public int setDspSwitch(int pass, int channel, int[] option,
			boolean external_mic, boolean chimes) {
		LogWrapper.i(10, tag, "setDspSwitch pass=" + pass
				+ ", channel=" + channel);
		if (dspInit() == false) {
			return -1;
		}
		int ret = -1;
		int org_sw = 0;
		int new_sw = 0;

		// 現在のSwitchを取得し、回路を切り替える
		org_sw = NativeIf.nDSPGetRouteSwitch();
		current_pass = (org_sw & PASS_HAND_FREE);

		// 48は記憶済みのチャンネルを使用
		if (channel == 48) {
			// For example, after a pass 36 switch to channel 33 has been recorded, pass 36 with
			// channel 48 routes as channel 33.
			channel = spc_channel;
		}
		LogWrapper.d(10, tag, "setDspSwitch pass=" + pass
				+ ", channel=" + channel);
		// Channels 38 and 66 under pass 33 share codec_spk_sdp_yb8.
		if (pass == 32) {
			if (channel == 32) {
				new_sw = codec_onhk_idl_yb8(org_sw, option);
			} else if (channel == 50) {
				new_sw = codec_onhk_ch1_yb8(org_sw, option);
			} else {
				new_sw = org_sw;
			}
		} else if (pass == 36) {
			if (channel == 32) {
				new_sw = codec_hd_idl_yb8(org_sw, option);
			} else if (channel == 33) {
				new_sw = codec_hd_ch1_yb8(org_sw, option, chimes);
			} else if (channel == 38) {
				new_sw = codec_hd_hold_yb8(org_sw, option, chimes);
			} else if (channel == 66) {
				new_sw = codec_hd_sdp_yb8(org_sw, option, chimes);
			} else {
				new_sw = org_sw;
			}
		} else if (pass == 33) {
			if (channel == 32) {
				new_sw = codec_spk_idl_yb8(org_sw, option, external_mic);
			} else if (channel == 33) {
				new_sw = codec_spk_ch1_yb8(org_sw, option);
			} else if (channel == 50) {
				new_sw = codec_spk_ch1sowa_yb8(org_sw, option, external_mic);
			} else if (channel == 38) {
				new_sw = codec_spk_sdp_yb8(org_sw, option);
			} else if (channel == 66) {
				new_sw = codec_spk_sdp_yb8(org_sw, option);
			} else {
				new_sw = org_sw;
			}
		} else if (pass == 34) {
			if (channel == 32) {
				new_sw = codec_mic_idle(org_sw);
			} else if (channel == 33) {
				new_sw = codec_mic_open(org_sw, option);
			} else {
				new_sw = org_sw;
			}
		} else {
			new_sw = org_sw;
		}
		LogWrapper.d(10, tag,
				"Switch old=0x" + Integer.toHexString(org_sw) + ", new=0x"
						+ Integer.toHexString(new_sw));

		// Because both values use the 0x8 mask, the echo canceller changes only when that bit
		// differs between the old and the new switch.
		ec_pass = (new_sw & PASS_HAND_FREE);
		ret = NativeIf.nDSPSetRouteSwitch(new_sw);

		if (ret == 0) { // S/W成功
			LogWrapper.d(10, "TEST",
					"setRouteSwitch1 sw=0x" + Integer.toHexString(new_sw));
			// Bit went from 8 to 0: the speaker volume (code 34) is reapplied and the canceller is
			// reset to its initial preset.
			if ((current_pass > 0) && (ec_pass == 0)) {
				// ECキャンセラ_OFF
				// スピーカボリュームを再設定する
				setDspVolume(34, SoundManager
						.getCurrentVolume(34));
				setEchoCanceller(false);
			}
			
			// Bit went from 0 to 8: the transmit slot 1 is zeroed first, and a background thread
			// enables the canceller after 200 ms and restores the transmit level after another 800
			// ms; this method returns before that thread finishes.
			if ((current_pass == 0) && (ec_pass > 0)) {
				// ECキャンセラ_ON
				// 送話レベルを0にしてから切り替える
				int[] eqvol = getDspVolume();
				if (eqvol != null) {
					eqvol[1] = 0;
					NativeIf.nDSPSetAttenuator(eqvol);
				}
				
				// The thread re-reads the attenuators instead of reusing eqvol, so volume changes
				// made in the meantime are kept and only slot 1 is rewritten.
				new Thread() {
					public void run() {
						// ECキャンセラ_ON
						try {
							sleep(200);
						} catch (InterruptedException e) {
						}
						setEchoCanceller(true);
						LogWrapper.d(10, "TEST", "setEchoCanceller");

						try {
							sleep(800);
						} catch (InterruptedException e) {
						}
						// 送話レベルを元に戻す
						int[] eqvol = getDspVolume();
						if (eqvol != null) {
							eqvol[1] = getTxLevel();
							NativeIf.nDSPSetAttenuator(eqvol);
						}
					}
				}.start();
			}

			// チャンネルの切り替わりに合わせてボリュームの再設定
			if (pass == 36) {
				// Only these channels reapply a volume: the handset (code 33) under pass 36 here,
				// and the speaker (code 34) under pass 33 below.
				if ((channel == 33)
						|| (channel == 32)
						|| (channel == 66)) {
					// ミキサーボリューム設定
					setDspVolume(33, SoundManager
							.getCurrentVolume(33));
				}
			}

			if (pass == 33) {
				if ((channel == 33)
						|| (channel == 32)
						|| (channel == 66)) {
					// ミキサーボリューム設定
					setDspVolume(34, SoundManager
							.getCurrentVolume(34));
				}
			}
			// Recorded only after a successful write, so a failed switch leaves spc_pass and
			// spc_channel unchanged.
			savePassChannel(pass, channel);
			ret = 0;
		} else { // サウンド回路作成失敗
			ret = -1;
		}
		return ret;
	}

	/**
	 * SDP用の回路切り替え前処理
	 * A1mobileでこのメソッドは使用しない
	 * 
	 * @param org_sw
	 * @return 新しいミキサースイッチ
	 */
	private int codec_ngn_sdp_swclr_yb8(int org_sw) {
		int new_sw = org_sw;
		new_sw &= ~0xccfe1f;
		return new_sw;
	}

	/**
	 * 共通の回路切り替え前処理
	 * 
	 * @param org_sw
	 * @return 新しいミキサースイッチ
	 */
	private int codec_swclr_yb8(int org_sw) {
		// Clears every bit of 0xccff9f; for example, org_sw 0xffffff becomes 0x330060, so only
		// those bits and anything above 0xffffff reach the per-circuit helpers.
		int new_sw = org_sw;
		new_sw &= ~0xccff9f;
		return new_sw;
	}

	/**
	 * アイドル
	 * 
	 * @param org_sw
	 * @param option
	 * @return 新しいミキサースイッチ
	 */
	private int codec_onhk_idl_yb8(int org_sw, int[] option) {
		int new_sw = codec_swclr_yb8(org_sw);
		new_sw &= ~0x1910060;

		// The nesting reduces to two independent rules: option[0] == 0 clears 0x20000 and
		// option[1] == 0 clears 0x200000; other values keep what the earlier masks left.
		if (option[0] == 0) {
			new_sw &= ~0x20000;
			if (option[1] == 0) {
				new_sw &= ~0x200000;
			}
		} else {
			if (option[1] == 0) {
				new_sw &= ~0x200000;
			}
		}
		return new_sw;
	}

	/**
	 * 内線1CH
	 * 
	 * @param org_sw
	 * @param option
	 * @return 新しいミキサースイッチ
	 */
	private int codec_onhk_ch1_yb8(int org_sw, int[] option) {
		int new_sw = codec_swclr_yb8(org_sw);

		// Values 1 and 64 turn on that side's bit; any other value leaves the bit from org_sw,
		// because codec_swclr_yb8 does not clear 0x20000 or 0x200000.
		if ((option[0] == 1)
				|| (option[0] == 64)) {
			new_sw |= 0x20000;
		}
		if ((option[1] == 1)
				|| (option[1] == 64)) {
			new_sw |= 0x200000;
		}

		new_sw &= ~0x110000;

		return new_sw;
	}

	/**
	 * アイドル、HANDS_FREE回路
	 * 
	 * @param org_sw
	 * @param option
	 * @return 新しいミキサースイッチ
	 */
	private int codec_hd_idl_yb8(int org_sw, int[] option) {
		int new_sw = codec_swclr_yb8(org_sw);

		new_sw &= ~0x330060;

		// If both options are 16 or 64, option[1] wins: {16, 64} ends with 0x200000 set and
		// 0x20000 cleared.
		if ((option[0] == 16) || (option[0] == 64)) {
			new_sw &= ~0x200000;
			new_sw |= 0x20000;
		}
		if ((option[1] == 16) || (option[1] == 64)) {
			new_sw &= ~0x20000;
			new_sw |= 0x200000;
		}

		new_sw |= 0x800000;

		return new_sw;
	}

	/**
	 * 内線1CH
	 * 
	 * @param org_sw
	 * @param option
	 * @param chimes
	 * @return 新しいミキサースイッチ
	 */
	private int codec_hd_ch1_yb8(int org_sw, int[] option, boolean chimes) {
		int new_sw = codec_swclr_yb8(org_sw);

		// For option {1, 16}: 0x8500 is set and 0x220000 cleared, then 0x200000 is set again
		// because option[1] is 16. Later 0x800006 is added, and because option[0] is 1, 0x100000
		// is cleared and 0x10000 set.
		if ((option[0] == 1) || (option[0] == 32)) {
			new_sw |= 0x8500;
			new_sw &= ~0x220000;
			if ((option[1] == 16) || (option[1] == 64)) {
				new_sw |= 0x200000;
			}
		}

		if ((option[1] == 1) || (option[1] == 32)) {
			new_sw |= 0x81100;
			new_sw &= ~0x220000;
			if ((option[0] == 16) || (option[0] == 64)) {
				new_sw |= 0x20000;
			}
		}

		new_sw |= 0x800006;

		// option[0] == 1 takes precedence over option[1] == 1 when choosing between 0x10000 and
		// 0x100000.
		if (option[0] == 1) {
			new_sw = (new_sw & ~0x100000) | 0x10000;
		} else if (option[1] == 1) {
			new_sw = (new_sw & ~0x10000) | 0x100000;
		}

		new_sw &= ~0x1000000;

		// チャイム
		if (chimes) {
			// codec_swclr_yb8 has already cleared bit 1, so it is on only when chimes is true.
			new_sw |= 1;
		}

		return new_sw;
	}

	/**
	 * 内線保留 ch
	 *  
	 * @param org_sw
	 * @param option
	 * @param chimes
	 * @return 新しいミキサースイッチ
	 */
	private int codec_hd_hold_yb8(int org_sw, int[] option, boolean chimes) {
		int new_sw = codec_swclr_yb8(org_sw);

		if ((option[0] == 1) || (option[0] == 32)) {
			new_sw = (new_sw & ~0x200000) | 0x20000;
			if ((option[1] == 16) || (option[1] == 64)) {
				new_sw |= 0x200000;
			}
		}

		if ((option[1] == 1) || (option[1] == 32)) {
			new_sw = (new_sw & ~0x20000) | 0x200000;
			if ((option[0] == 16) || (option[0] == 64)) {
				new_sw |= 0x20000;
			}
		}

		// Clears 0x40 and sets 4 whatever the options.
		new_sw = (new_sw & ~0x40) | 4;

		// チャイム
		if (chimes) {
			new_sw |= 1;
		}
		return new_sw;
	}

	/**
	 * SDP回路
	 * 		
	 * @param org_sw
	 * @param option
	 * @param chimes
	 * @return 新しいミキサースイッチ
	 */
	private int codec_hd_sdp_yb8(int org_sw, int[] option, boolean chimes) {
		int new_sw = codec_swclr_yb8(org_sw);

		// Equivalent to two independent checks: option[0] == 0 clears 0x20000, and option[1] == 0
		// clears 0x200000.
		if (option[0] == 0) {
			new_sw &= ~0x20000;
			if (option[1] == 0) {
				new_sw &= ~0x200000;
			}
		} else if (option[1] == 0) {
			new_sw &= ~0x200000;
		}

		new_sw &= ~0x110000;
		new_sw &= ~0x40;
		new_sw |= 0x1000004;

		// チャイム
		if (chimes) {
			new_sw |= 1;
		}

		return new_sw;
	}

	/**
	 * 放送
	 * @param org_sw
	 * @param option
	 * @param external_mic
	 * @return 新しいミキサースイッチ
	 */
	private int codec_spk_idl_yb8(int org_sw, int[] option, boolean external_mic) {
		LogWrapper.d(10, tag,	"codec_spk_idl_yb8");
		int new_sw = codec_swclr_yb8(org_sw);

		// Both side bits are cleared here, so only the checks below can set them; when both sides
		// are 16 or 64, option[1] wins and only 0x200000 stays set.
		new_sw &= ~0x1b30000;

		if ((option[0] == 16) || (option[0] == 64)) {
			new_sw = (new_sw & ~0x200000) | 0x20000;
		}

		if ((option[1] == 16) || (option[1] == 64)) {
			new_sw = (new_sw & ~0x20000) | 0x200000;
		}

		new_sw |= 0x20;

		// 0x40 passes through codec_swclr_yb8 untouched, so without an external mic it keeps its
		// value from org_sw.
		if (external_mic == true) {
			new_sw &= ~0x40;
		}
		return new_sw;
	}

	/**
	 * 放送（通話時）
	 * 
	 * @param org_sw
	 * @param option
	 * @return 新しいミキサースイッチ
	 */
	private int codec_spk_ch1_yb8(int org_sw, int[] option) {
		LogWrapper.d(10, tag,	"codec_spk_ch1_yb8");
		int new_sw = codec_swclr_yb8(org_sw);

		// A value of 1 or 32 on either side sets 0x100 and clears both side bits; a 16 or 64 on
		// the other side then sets that side's bit again.
		if ((option[0] == 1) || (option[0] == 32)) {
			new_sw |= 0x100;
			new_sw &= ~0x220000;
			if ((option[1] == 16)
					|| (option[1] == 64)) {
				new_sw |= 0x200000;
			}
		}

		if ((option[1] == 1)
				|| (option[1] == 32)) {
			new_sw |= 0x100;
			new_sw &= ~0x220000;
			if ((option[0] == 16)
					|| (option[0] == 64)) {
				new_sw |= 0x20000;
			}
		}

		new_sw |= 0x30;

		if (option[0] == 1) {
			new_sw = (new_sw & ~0x100000) | 0x10000;
		} else if (option[1] == 1) {
			new_sw = (new_sw & ~0x10000) | 0x100000;
		}

		new_sw &= ~0x40;

		return new_sw;
	}

	/**
	 * 放送外線Ch1
	 * @param org_sw
	 * @param option
	 * @param external_mic
	 * @return 新しいミキサースイッチ
	 */
	private int codec_spk_ch1sowa_yb8(int org_sw, int[] option,	boolean external_mic) {
		int new_sw = codec_swclr_yb8(org_sw);

		// A match on both sides sets both bits, so option {1, 16} ends with 0x20000 and 0x200000
		// set.
		if ((option[0] == 1) || (option[0] == 16) || (option[0] == 64)) {
			new_sw = (new_sw & ~0x200000) | 0x20000;
			if ((option[1] == 1) || (option[1] == 16) || (option[1] == 64)) {
				new_sw |= 0x200000;
			}
		}
		if ((option[1] == 1) || (option[1] == 16) || (option[1] == 64)) {
			new_sw = (new_sw & ~0x20000) | 0x200000;
			if ((option[0] == 1) || (option[0] == 16) || (option[0] == 64)) {
				new_sw |= 0x20000;
			}
		}

		new_sw &= ~0x110000;

		// Unlike codec_spk_idl_yb8, 0x40 is always decided here: set without an external mic and
		// cleared with one.
		if (external_mic == false) {
			new_sw |= 0x40;
		} else {
			new_sw &= ~0x40;
		}

		return new_sw;
	}

	/**
	 * 外部マイク受話
	 * 
	 * @param org_sw
	 * @param option
	 * @return 新しいミキサースイッチ
	 */
	private int codec_spk_sdp_yb8(int org_sw, int[] option) {
		int new_sw = codec_swclr_yb8(org_sw);

		if (option[0] == 0) {
			new_sw &= ~0x20000;
			if (option[1] == 0) {
				new_sw &= ~0x200000;
			}
		} else if (option[1] == 0) {
			new_sw &= ~0x200000;
		}

		// After these steps the result always has 0x40 and 0x10 on and 0x20 off.
		new_sw &= ~0x110020;
		new_sw &= ~0x1000000;
		new_sw |= 0x50;

		return new_sw;
	}

	/**
	 * 外部マイク送話
	 * @param org_sw
	 * @param option
	 * @return 新しいミキサースイッチ
	 */
	private int codec_mic_open(int org_sw, int[] option) {
		// Does not start from codec_swclr_yb8 and only adds bits; the added 0x8 makes setDspSwitch
		// see the bit change and start the echo-canceller sequence if it was off.
		int new_sw = org_sw | 8;
		if ((option[0] == 1)|| (option[0] == 32)) {
			new_sw |= 0x8400;
		}
		if ((option[1] == 1)|| (option[1] == 32)) {
			new_sw |= 0x81000;
		}
		return new_sw;
	}

	/**
	 * 外部マイク送話ミュート時
	 * @param org_sw
	 * @return 新しいミキサースイッチ
	 */
	private int codec_mic_idle(int org_sw) {
		// 0x89400 together with 0x8 is exactly the union of the bits codec_mic_open can add (0x8,
		// 0x8400 and 0x81000); all other bits are kept.
		int new_sw = org_sw & ~8;
		new_sw &= ~0x89400;
		return new_sw;
	}

	/**
	 * pass,channelを記憶
	 * @param pass
	 * @param channel
	 */
	public static void savePassChannel(int pass, int channel) {
		// Pass 34 is never recorded, so channel 48 reuse follows only the other three passes. A
		// change of recorded pass calls SoundController.cancelDialog first. Channel 48 is never
		// stored, so the remembered value is always a concrete channel.
		if ((pass == 32) || (pass == 36) || (pass == 33)) {
			if (pass != spc_pass) {
				SoundController.cancelDialog();
			}
			spc_pass = pass;
			if (channel != 48) {
				spc_channel = channel;
			}
		}
		LogWrapper.d(10, tag, "savePassChannel pass=" + spc_pass + ", channel=" + spc_channel);
	}

	
    /**
     * 
     * @param line
     * @param volume
     * @return int SUCCESS=0, ERROR=-1
     */
    public int setDspVolume(int line, int volume) {
    	LogWrapper.i(10, tag, "setDspVolume line=" + line + ", volume=" + volume);
    	if(!dspInit()) return -1;
        // volume is 1-based: it must be at least 1 and no more than HANDSET_ATT's length (also
        // HANDOUT_ATT's for code 37), otherwise -1 is returned before any native call.
        if(volume < 1)return-1;
        if((line == 37)
        		&& (volume > DefineDsp.HANDOUT_ATT.length))return -1;
        if(volume > DefineDsp.HANDSET_ATT.length)return -1;
        int error = -1;
        
        // When checkToneID reports true for the current ringing tone id, the tone slots are left
        // as read: 17 to 20 for the handset, and 9, 10, 17 and 18 for the speaker.
        boolean tone = ToneController.checkToneID(NativeIf.checkRingingToneFromJava());
        // Only the slots for the chosen code change; the rest are written back exactly as read.
        int[] sw = getDspVolume();
        if (sw == null) {
        	LogWrapper.e(10, tag, "setDspVolume not get CurrentVolume!!!");
        	return error;
        }
        switch(line){
        case 33: // HANDSET
        	// For example, volume 3 puts HANDSET_ATT[2] in slot 6; the handset also forces slots 0
        	// and 2 to 5 to 12, whereas the speaker case sets slots 2, 3 and 7 to 15.
        	sw[6] = DefineDsp.HANDSET_ATT[volume - 1];
        	sw[4] = 12;
        	sw[5] = 12;
        	
        	sw[0] = 12;
        	sw[2] = 12;
        	sw[3] = 12;
        	if(tone == false){
        		sw[17] = 10;
        		sw[18] = 10;
        		sw[19] = DefineDsp.HANDTONE_ATT_OUT[volume - 1]; 
        		sw[20] = DefineDsp.HANDTONE_ATT_OUT[volume - 1]; 
        	}
        	break;
        case 36: // HANDSET OUT
        	sw[0] = DefineDsp.HANDOUT_ATT[volume - 1];
        	break;
        case 34: // SPEAKER
        	sw[7] = 15;
        	sw[4] = DefineDsp.SPEAKER_ATT[volume - 1];
        	sw[5] = DefineDsp.SPEAKER_ATT[volume - 1];
        	
        	sw[1] = getTxLevel();
        	sw[2] = 15;
        	sw[3] = 15;
        	if(tone == false){
        		sw[17] = 13;
        		sw[18] = 13;
        		sw[9] = DefineDsp.SPEAKERTONE_ATT_OUT[volume - 1]; 
        		sw[10] = DefineDsp.SPEAKERTONE_ATT_OUT[volume - 1]; 
        	}
        	break;
        case 35: // CALLING
        	sw[17] = 13;
    		sw[18] = 13;
        	sw[9] = DefineDsp.CALLING_ATT_OUT[volume - 1]; 
    		sw[10] = DefineDsp.CALLING_ATT_OUT[volume - 1]; 
        	break;
        case 37: // SIDE TONE
        	sw[8] = DefineDsp.SIDETONE_ATT[volume - 1];
         	break;
        default :
            return error;
        }
        if(NativeIf.nDSPSetAttenuator(sw)){
            error = 0;
        }else{
        	LogWrapper.e(10, tag, "setAttenuator ERROR!!!");
        }
        return error;
    }
    
    /**
     * 
     * @return int[] ERROR=null
     */
    public int[] getDspVolume() {
    	LogWrapper.i(10, tag, "getDspVolume");
    	if(!dspInit()) return null;
    	int[] vol_data = null;
        vol_data = new int[21];
        // A false native result discards the buffer and returns null, which callers treat as
        // failure.
        if(NativeIf.nDSPGetAttenuator(vol_data) == false){
            LogWrapper.e(10, tag, "getAttenuator ERROR!!!");
        	vol_data = null;
        }
        return vol_data;
    }

    /**
     * エコーキャンセラのON/OFFを設定する
     * @param onoff true : ON， false：OFF
     * @return SUCCESS=0, ERROR=-1
     */
    public int setEchoCanceller(boolean onoff) {
        LogWrapper.i(10, tag, "setEchoCanceller enable=" + onoff);
        if(!dspInit()) return -1;
        int error = -1;
        // The read serves as a success check: all 12 values read are replaced by one of the two
        // DefineDsp presets before the write.
        short[] setting = getEchoCanceller();
        boolean ret = false;
        
        if (setting != null) {
        	if (onoff) {
        		// エコーキャンセラを有効
        		for (int i = 0; i < 12; i++) {
					setting[i] = DefineDsp.EC_SETTING[i];
				}
        	} else {
        		// エコーキャンセラを初期化時に設定した内容に
        		for (int i = 0; i < 12; i++) {
					setting[i] = DefineDsp.EC_SETTING_INIT[i];
				}
        	}
    		ret = NativeIf.nDSPSetEchoCanceller(setting);
    	} else {
    		ret = false;
    	}
        if (ret == false) {
            LogWrapper.e(10, tag, "setEchoCancellerStatus ERROR!!!");
        } else {
        	error = 0;
        }
        return error;
    }
    
    /**
     * エコーキャンセラの設定を取得する
     * @return !=null: SUCCESS, ==null: ERROR!!!
     */
    public short[] getEchoCanceller() {
        LogWrapper.i(10, tag, "getEchoCanceller");
    	if(!dspInit()) return null;
        short[] params = null;
        params = new short[12];
        if (NativeIf.nDSPGetEchoCanceller(params) == false) {
            LogWrapper.e(10, tag, "getEchoCancellerStatus ERROR!!!");
            params = null;
        } else {
        	for (int i = 0; i < params.length; i++) {
        		LogWrapper.d(10, tag, "getEchoCanceller setting[" + i + "]=" + params[i]);
			}
        }
        return params;
    }

    public boolean onDetectedDsp() {
    	// Reports the shared flag that dspInit, dspExit and initDspSetting change.
    	return mDspControl;
    }
    
    /**
     * 送話レベルを取得する
     * @return　送話レベル
     */
	private int getTxLevel() {
		// Native levels 0 to 4 map to 5 to 9; any other value falls back to 7, the same as level
		// 2.
		int ret = 7;
		switch(NativeIf.nTxLevel()) {
		case 0:
			ret = 5;
			break;
		case 1:
			ret = 6;
			break;
		case 2:
			ret = 7;
			break;
		case 3:
			ret = 8;
			break;
		case 4:
			ret = 9;
			break;
		}
		return ret;
	}

}
