/*
 * Plays one melody, from a bundled raw resource or a URI, through a MediaPlayer on the music
 * stream, and repeats it a set number of times. The constructor turns the play-number code into a
 * repeat count or a looping flag and builds the player. start plays whichever source is set, and
 * onCompletion counts down and either replays from the beginning or calls stop, which releases the
 * player. A Ringtone set through setRingtonePlayer takes priority over the player in start and
 * isPlaying.
 */
package com.solvario.a1mobile.sound;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.solvario.a1mobile.util.LogWrapper;

import java.util.ArrayList;

public class RingtoneController implements MediaPlayer.OnCompletionListener{

	private final static String tag = "RingtoneController";
	
	private Context mContext;
	private Ringtone mRingtone;
	private MediaPlayer mMediaPlayer;
	private Thread tRing;
	private boolean mLooping;
	/**
	 * Plays still owed; onCompletion decrements it before deciding whether to replay, and -1 goes
	 * with looping playback.
	 */
	private int mPlayCount;
	
	public RingtoneController(Context context, String melody, int melody_id, int playNum) {
		LogWrapper.i(10, tag, "RingtoneController melody=" + melody + ", id=" + melody_id);
		
		mContext = context;
		mLooping = false;
		// Codes 40 to 46 give one to seven plays, so 42 gives mPlayCount 3. Any unlisted code
		// gives 0, which still plays once because the first completion drops the count to -1 and
		// stops.
		switch(playNum) {
		case 40:
			mPlayCount = 1;
			break;
		case 41:
			mPlayCount = 2;
			break;
		case 42:
			mPlayCount = 3;
			break;
		case 43:
			mPlayCount = 4;
			break;
		case 44:
			mPlayCount = 5;
			break;
		case 45:
			mPlayCount = 6;
			break;
		case 46:
			mPlayCount = 7;
			break;
		case 33://play continuously
			mPlayCount = -1;
			mLooping = true;
			break;
		default:
			mPlayCount = 0;
			break;
		}
		
		// When DspManager.dspInit() returns true no player is built, so start finds nothing and
		// returns 0. The result of setMediaPlayer is discarded, so a failed create also leaves
		// mMediaPlayer null.
		if(!DspManager.dspInit()){
			if(melody_id<0) {//no bundled resource: play the melody from its URI
				setMediaPlayer(Uri.parse(melody), playNum);
			}else {
				setMediaPlayer(melody_id, playNum);
			}
		}
	}//CONSTRUCTER
	
	/**
	 * With mPlayCount 3, the first completion leaves 2 and replays, the second leaves 1 and
	 * replays, and the third leaves 0 and stops, giving three plays. A looping player does not
	 * report completion, so code 33 plays until stop is called.
	 */
	public void onCompletion(MediaPlayer mp) {
		LogWrapper.i(10, tag, "onCompletion count=" + mPlayCount);
		mPlayCount--;
		if(0<mPlayCount) {
		mp.seekTo(0);
		mp.start();
		}else {
		this.stop();
		}
	}//onCompletion
	
	/**
	 * The Ringtone built here is checked before mMediaPlayer in start and isPlaying, so once set
	 * it shadows any media player.
	 */
	public void setRingtonePlayer(Uri uri) {
		LogWrapper.d(10, tag, "setRingtonePlayer uri=" + uri);
		mRingtone = RingtoneManager.getRingtone(mContext, uri);
	}//setRingtonePlayer
	
	/**
	 * Returns -1 without a context or when MediaPlayer.create fails, else 0. The new player
	 * replaces any earlier one in mMediaPlayer.
	 */
	public int setMediaPlayer(int melody_id, int playNum) {
		LogWrapper.i(10, tag, "setMediaPlayer id=" + Integer.toHexString(melody_id));
		if(mContext==null) return -1;
		
		mMediaPlayer = MediaPlayer.create(mContext, melody_id);
		if(mMediaPlayer==null) {
			LogWrapper.e(10, tag, "setMediaPlayer don't create");
			return -1;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
        }else {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
		mMediaPlayer.setOnCompletionListener(this);
		
		return 0;
	}//setMediaPlayer
	
	public int setMediaPlayer(Uri melody_uri, int playNum) {
		LogWrapper.i(10, tag, "setMediaPlayer uri=" + melody_uri);
		if(mContext==null) return -1;

		mMediaPlayer = MediaPlayer.create(mContext, melody_uri);
		if(mMediaPlayer==null) {
			LogWrapper.e(10, tag, "setMediaPlayer don't create");
			return -1;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
        }else {
        	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
		mMediaPlayer.setOnCompletionListener(this);

		return 0;
	}//setMediaPlayer
	
	/**
	 * Only the first source found is used: the thread, then an idle Ringtone, then an idle player.
	 * A source that is already playing is left alone and 0 is returned.
	 */
	public int start() {
		LogWrapper.i(10, tag, "start thread=" + tRing + ", mediaplayer=" + mMediaPlayer);
		if(tRing!=null) {
			tRing.start();
		}else if(mRingtone!=null && !mRingtone.isPlaying()) {
			mRingtone.play();
		}else if(mMediaPlayer!=null && !mMediaPlayer.isPlaying()) {
			try {
				// Rewinds and reapplies the looping flag on every start, so a replay begins at the
				// top in the constructor's play mode.
				mMediaPlayer.seekTo(0);
				mMediaPlayer.setLooping(mLooping);
				mMediaPlayer.start();
			} catch (IllegalStateException e) {
				LogWrapper.e(10, tag, "start IllegalStateException:" + e.toString());
				return -1;
			}
		}
		return 0;
	}//start
	
	/**
	 * Stops every source that is set. The player is released and cleared, so a later start does
	 * nothing until a new player is set. If the player's stop throws, -1 is returned before the
	 * release.
	 */
	public int stop() {
		if(tRing!=null) {
			tRing.stop();
			tRing = null;
		}
		if(mRingtone!=null) {
			mRingtone.stop();
		}
		if(mMediaPlayer!=null) {
			try {
			mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				LogWrapper.e(10, tag, "stop IllegalStateException:" + e.toString());
				return -1;
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		return 0;
	}//stop
	
	public boolean isPlaying() {
		if(mRingtone!=null) {
			return mRingtone.isPlaying();
		}else if(mMediaPlayer!=null) {
			return mMediaPlayer.isPlaying();
		}else {
			return false;
		}
	}//isPlaying
	
	/**
	 * Returns ringtone URIs in cursor order, with index i matching cursor row i, or null without a
	 * context; an empty cursor gives an empty list. Columns 0 to 2 are read only for logging.
	 */
	public ArrayList<String> getRingtoneList() {
		LogWrapper.i(10, tag, "getRingtoneList");
		if(mContext==null) return null;
		
		ArrayList<String> melody_list = new ArrayList<String>();
		RingtoneManager manager = new RingtoneManager(mContext);
		manager.setType(RingtoneManager.TYPE_RINGTONE);
		
		Cursor cur = manager.getCursor();
		cur.moveToFirst();
		int num = cur.getCount();
		LogWrapper.d(10, tag, "RingtoneManager count="+num+", column="+cur.getColumnCount());
		for(int i=0; i<num; i++) {
			Uri uri = manager.getRingtoneUri(i);
			melody_list.add(i, uri.toString());
			
			String id = cur.getString(0);
			String title = cur.getString(1);
			String uri_cur = cur.getString(2);
			LogWrapper.d(10, tag, "getRingtoneUri="+uri);
			LogWrapper.d(10, tag, "getRingtonePath="+uri.getEncodedPath());
			LogWrapper.d(10, tag, "uri="+uri_cur+", id="+id+", title"+title);
			cur.moveToNext();
		}
		cur.close();
		
		return melody_list;
	}//getRingtoneList
	
	/**
	 * Only logs: it writes each internal audio display name and each external audio title and
	 * returns nothing.
	 */
	public void getAudioMediaList() {
		LogWrapper.i(10, tag, "getAudioMediaList");
		if(mContext==null) return;
		
		Uri media_uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		String[] audioColumns = {MediaStore.Audio.Media.DISPLAY_NAME};
		Cursor cur = mContext.getContentResolver().query(media_uri, audioColumns, null, null, null);
		cur.moveToFirst();
		int num = cur.getCount();
		LogWrapper.d(10, tag, "MediaStore INTERNAL count="+num+", column="+cur.getColumnCount());
		for(int i=0; i<num; i++) {
			LogWrapper.d(10, tag, "Internal Media id="+i+", title="+cur.getString(0));
			cur.moveToNext();
		}
		cur.close();
		
		media_uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] audioColumns2 = {MediaStore.Audio.Media.TITLE};
		cur = mContext.getContentResolver().query(media_uri, audioColumns2, null, null, null);
		cur.moveToFirst();
		num = cur.getCount();
		LogWrapper.d(10, tag, "MediaStore EXTERNAL count="+num+", column="+cur.getColumnCount());
		for(int i=0; i<num; i++) {
			LogWrapper.d(10, tag, "External Media id="+i+", title="+cur.getString(0));
			cur.moveToNext();
		}
		cur.close();
		
	}//getAudioMediaList

}
