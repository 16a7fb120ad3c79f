/*
 * Plays tones and melodies and shows a volume dialog. setTone uses the tone number to decide
 * whether to stop sounds or play one. It sets the output volume for that tone through setVolume,
 * then hands tones below 128 to a ToneController, whose resource comes from SoundHelper, and tones
 * from 128 up to a RingtoneController, whose melody comes from stored settings. The players, the
 * dialog, the started service and the toneCalling flag are static, so every instance shares and
 * replaces them. showVolumeDialog lets the user adjust and save a volume setting, and setSound
 * hands playback to SoundOutputService instead.
 */
package com.solvario.a1mobile.sound;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.database.SettingManager;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.util.LogWrapper;

public class SoundController {
	
	private final static String tag = "SoundController";
	private static final int SEEK_PADDING = 24;
	private static final String MELODY_SAMPLE1 = "sample1";
	public static AlertDialog volumeDialog;
	private static ToneController mTone;
	private static RingtoneController mRing;
	private static DtmfController mDtmf;
	private Context mContext;
	private int lineType;
	private int effect;
	private String setVolumeType;
	private int currentSwitch;
	private int currentVolume;
	private int newVolume;
	private static ComponentName mToneService;
	/**
	 * Set after a tone starts and cleared when tones are stopped through setTone; while it is
	 * true, stopToneSwitch leaves the route-switch bit on.
	 */
	private static boolean toneCalling;
	
	private static final SoundHelper S_HELPER = new SoundHelper();
	
	public SoundController(Context context) {
		LogWrapper.i(10, tag, "SoundController context="+context);
		mContext = context;
	}//CONSTRUCTOR
	
	/**
	 * Tone 32 stops every player, while count 32 stops only the player matching the tone's kind.
	 * Otherwise the volume is set first, then a tone above 127 starts a melody and any other
	 * starts a tone. Example: setTone(129, 42) applies the calling volume on path 35 and plays the
	 * stored outside melody three times.
	 */
	public int setTone(int tone, int countnum){
		LogWrapper.i(10, tag, "setTone tone="+tone+", count="+countnum);
	
		if(mContext==null) return -1;
		
		if(tone==32){//DEFAULT ignore
			stopTone();
			stopMelody();
			stopDtmf();
			toneCalling = false;
			// Tone 32 takes setVolume's default branch, so the handset or speaker volume is
			// applied.
			setVolume(mContext, tone);
			
			return 0;
		}else if(countnum == 32){//COUNT NONE
			if(tone>127) {//melody
				stopMelody();
			}else {//ToneNumber
				stopTone();
				toneCalling = false;
			}
			setVolume(mContext, 32);
			return 0;
		}else {
			setVolume(mContext, tone);
		}

		int ret;
		if(tone>127) {//melody
			ret = startMelody(mContext, tone, countnum);
		}else {//ToneNumber
			ret = startTone(mContext, tone, countnum);
			// Set even when startTone returns an error.
			toneCalling = true;
		}
		
		return ret;
	}//setTone
	
	/**
	 * Applies a volume with the fixed arguments 256, 0, 0 before starting, and the new
	 * DtmfController replaces the shared one.
	 */
	public int setDtmf(int dtmf, int on_dur, int off_dur) {
		LogWrapper.i(10, tag, "setDtmf dtmf="+dtmf+", on="+on_dur+"[ms], off="+off_dur+"[ms]");
		if(mContext==null) return -1;
		
		SoundManager sndManager = new SoundManager(mContext);
		sndManager.setVolume(256, 0, 0);
		mDtmf = new DtmfController(mContext, dtmf, on_dur, off_dur);
		return mDtmf.start();
	}//setDtmf
	
	private int startTone(Context context, int tone, int countnum) {
		LogWrapper.i(10, tag, "startTone tone="+tone+", count="+countnum);
		if(context==null) return -1;
		
		// The previous controller is stopped before the shared field is replaced.
		if(mTone!=null) {
			LogWrapper.e(10, tag, "Previous ToneController is Exist!!!");
			mTone.stop();
		}
		// An unmapped tone gives -1, which is passed on unchanged as the resource id.
		int resid = S_HELPER.getToneResourceId(tone);
		mTone = new ToneController(context, resid, countnum);
		return mTone.start();
	}//startTone
	
	private void stopTone() {
		LogWrapper.i(10, tag, "stopTone");
		if(mTone!=null) {
			mTone.stop();
			mTone = null;
		}		
	}//stopTone
	
	private int startMelody(Context context, int tone, int countnum) {
		LogWrapper.i(10, tag, "startMelody tone="+tone+", count="+countnum);
		if(context==null) return -1;
		
		// The old melody is stopped before the tone is checked, so an unsupported tone still
		// silences it but leaves mRing set.
		if(mRing!=null) {
			LogWrapper.e(10, tag, "Previous RingtoneController is Exist!!!");
			mRing.stop();
		}
		
		int resid = -1;
		String melody = null;
		String melody_path = null;
		PreferencesManager prefMgr = new PreferencesManager(context);
		// Tones 128 to 132 each select a preference key; any other melody tone returns -1.
		switch(tone) {
		case 128:
			melody_path = "INTERNAL_USERRING";
			break;
		case 129:
			melody_path = "OUTSIDE_USERRING";
			break;
		case 130:
			melody_path = "REPRESENT_USERRING";
			break;
		case 131:
			melody_path = "DOORPHONE_USERRING";
			break;
		case 132:
			melody_path = "HT_USERRING";
			break;
		default:
			return -1;
		}
		// Example: tone 130 reads REPRESENT_USERRING. The value "sample1" plays the bundled
		// resource, and any other value is parsed as a URI because resid stays -1.
		melody = prefMgr.readSetting(1, melody_path);
		
		if(melody==null) return -1;
		if(MELODY_SAMPLE1.equals(melody)) {
			resid = R.raw.grande_valse_brillante_op18;//bundled sample melody
		}
		mRing = new RingtoneController(context, melody, resid, countnum);
		return mRing.start();
	}//startMelody
	
	private void stopMelody() {
		LogWrapper.i(10, tag, "stopMelody");
		if(mRing!=null) {
			mRing.stop();
			mRing = null;
		}
	}//stopMelody
	
	
	private void stopDtmf() {
		LogWrapper.i(10, tag, "stopDtmf");
	}//stopDtmf
	
	/**
	 * Chooses an output path (33, 34 or 35) and a level from the tone, with path 35 and level 5 as
	 * the defaults.
	 */
	private void setVolume(Context context, int tone) {
		LogWrapper.i(10, tag, "setVolume tone="+tone);
		SoundManager sndManager = new SoundManager(context);
		SettingManager settingManager = new SettingManager();
		int path = 35;
		int vol = 5;
		
		switch(tone) {
		case 42://fixed default volume on path 34
			path = 34;
			break;
			
		// These tones use the stored CALLING_VOLUME on path 35. Tone 132 is not listed, so it
		// takes the default branch.
		case 55:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 90:
		case 91:
		case 92:
		case 94:
		case 96:
		case 97:
		case 98:
		case 99:
		case 100:
		case 101:
		case 102:
		case 103:
		case 104:
		case 105:
		case 106:
		case 107:
		case 112:
		case 113:
		case 128:
		case 129:
		case 130:
		case 131:
			vol = settingManager.readIntSetting(context, "CALLING_VOLUME");
			break;
			
		case 89://fixed default volume on path 35
			break;

		// Any unlisted tone, 32 included, uses the handset volume on path 33 when spc_pass is
		// 0x24, else the speaker volume on path 34.
		default:{//handset or speaker volume
			String volumeKey;
			if(DspManager.spc_pass==0x24){
				volumeKey = "HANDSET_VOLUME";
				path = 33;
			}else{
				volumeKey = "SPEAKER_VOLUME";
				path = 34;
			}
			vol = settingManager.readIntSetting(context, volumeKey);
		}
		}
		
		// A level of zero or below leaves the current volume unchanged.
		if(0<vol){
			sndManager.setVolume(path, vol, 0);
		}
			
	}//setVolume
	
	/**
	 * Returns -1 without a context or activity, or when the stored volume is negative; otherwise
	 * it returns 0 once the dialog is shown.
	 */
	public int showVolumeDialog(final Activity activity) {
		LogWrapper.i(10, tag, "showVolumeDialog");
		if(mContext==null) return -1;
		if(activity==null) return -1;
		
		final Context context = mContext;
		
		// Outside a call the dialog sets the ringing volume (line 35); in a call the handset (pass
		// 0x24, line 33) or speaker (line 34) volume, as setVolume picks them.
		if (NativeIf.getCallStatusFromJava() == 0) {
			lineType = 35;
			setVolumeType = SettingManager.CALLING_VOL;
		} else if (DspManager.spc_pass == 0x24) {
			lineType = 33;
			setVolumeType = SettingManager.HANDSET_VOL;
		} else {
			lineType = 34;
			setVolumeType = SettingManager.SPEAKER_VOL;
		}
		effect = 0;
		if(lineType == 35) {
			if(isCalling()==false) {
				effect = R.raw.volume;
				currentSwitch = NativeIf.nDSPGetRouteSwitch();
				NativeIf.nDSPSetRouteSwitch(currentSwitch | 0x20);
			}
		}
		
		SeekBar curVolumeBar = new SeekBar(context);
		curVolumeBar.setPadding(SEEK_PADDING, 0, SEEK_PADDING, 0);
		// The range is 0 to 5, and onProgressChanged pushes 0 back to 1, so the lowest level the
		// user can leave is 1.
		curVolumeBar.setMax(5);
		SettingManager settingManager = new SettingManager();
		currentVolume = settingManager.readIntSetting(context, setVolumeType);
		newVolume = currentVolume;
		LogWrapper.d(10, tag, "showVolumeDialog path=" + setVolumeType + ", currentVolume=" + currentVolume);
		// Undoes the route-switch bit before returning, since no dialog will be opened and closed
		// to undo it.
		if(currentVolume<0) {
			stopToneSwitch();
			return -1;
		}
		
		curVolumeBar.setProgress(currentVolume);
		final SoundManager sndManager = new SoundManager(context);
		curVolumeBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(progress<1)	seekBar.setProgress(1);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			// Applies the level to the line as soon as dragging ends, with the effect resource
			// only outside a call; it is saved only on OK.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				LogWrapper.d(10, tag, "showVolumeDialog onStopTrack");
				newVolume = seekBar.getProgress();
				if(isCalling()) {
					sndManager.setVolume(lineType, newVolume, 0);
				}else {
					sndManager.setVolume(lineType, newVolume, effect);
				}
			}

			});
		
		volumeDialog = new AlertDialog.Builder(activity)
						.setTitle("")
						.setView(curVolumeBar)
						.setPositiveButton(context.getString(R.string.KEY_OK), new DialogInterface.OnClickListener() {
							// Reapplies the new level without an effect and saves it only if it
							// differs from the value read when the dialog opened.
							public void onClick(DialogInterface dialog, int which) {
								LogWrapper.d(10, tag, "showVolumeDialog setVolume="+newVolume);
								SoundManager snmMgr = new SoundManager(context);
								snmMgr.setVolume(lineType, newVolume, 0);
								if (newVolume != currentVolume) {
									new SettingManager().updateIntSetting(
											context, setVolumeType, newVolume);
								}
								stopToneSwitch();
							}
						})
						.setNegativeButton(context.getString(R.string.KEY_CANCEL), new DialogInterface.OnClickListener() {
							// Cancel and back both restore the level read when the dialog opened,
							// undoing any change made by dragging.
							public void onClick(DialogInterface dialog, int which) {
								LogWrapper.d(10, tag, "showVolumeDialog cancel");
								SoundManager snmMgr = new SoundManager(context);
								snmMgr.setVolume(lineType, currentVolume , 0);
								stopToneSwitch();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								LogWrapper.d(10, tag, "showVolumeDialog cancel");
								new SoundManager(context).setVolume(lineType, currentVolume, 0);
								stopToneSwitch();
							}
						})
						.show();

		return 0;
	}//showVolumeDialog
	
	/**
	 * Because volumeDialog is static, this can close the dialog from anywhere. cancel() runs the
	 * dialog's cancel listener, which restores the old volume and the route switch.
	 */
	public static void cancelDialog() {
		LogWrapper.d(10, tag, "cancelDialog");
		if (volumeDialog != null) {
			volumeDialog.cancel();
			volumeDialog = null;
		}
	}
	
	private boolean isCalling() {
		LogWrapper.d(10, tag, "isCalling");
		int phoneStatus = NativeIf.getPhoneStatusFromJava();
		// Phone statuses 64, 53 and 73 count as being in a call.
		if (phoneStatus == 64|| phoneStatus == 53|| phoneStatus == 73){
			return true;
		}else {
			return false;
		}
	}

	private void stopToneSwitch() {
		LogWrapper.d(10, tag, "stopToneSwitch");
		// The bit stays set while a tone started by setTone is active, because toneCalling is then
		// true.
		if (effect != 0 && toneCalling!=true) {
			int ret = NativeIf.nDSPGetRouteSwitch();
			NativeIf.nDSPSetRouteSwitch(ret & ~0x20);
		}
	}
	
	public void stopSoundService() {
		if(mToneService!=null) mContext.stopService(new Intent().setComponent(mToneService));
	}
	
	/**
	 * Stops any service started earlier, then, unless the tone is 32, starts SoundOutputService
	 * with the tone and play count as extras. The returned component is kept so the next call or
	 * stopSoundService can stop it. Returns 0 whenever a context exists.
	 */
	public int setSound(int line, int tone, int count) {
		LogWrapper.i(10, tag, "setSound line="+line+", tone="+tone+", index="+count);

		if(mContext==null) return -1;

		if(mToneService!=null) {
			mContext.stopService(new Intent().setComponent(mToneService));
		}

		if(tone!=32) {
			Intent toneintent = new Intent(mContext, com.solvario.a1mobile.sound.SoundOutputService.class);
			toneintent.putExtra("tone_id", tone);
			toneintent.putExtra("tone_play_number", count);
			mToneService = mContext.startService(toneintent);
		}
		return 0;
	}//setSound	
	
}//SoundController
