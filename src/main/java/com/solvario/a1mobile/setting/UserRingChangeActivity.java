/*
 * Lets the user pick a ringtone file from external storage for one entry, preview each choice, and
 * save the chosen file name. onCreate reads the entry key and index from the intent extras, then
 * either shows the list from the static names/pathes cache or starts ExternalMediaSearchTask,
 * which scans media/audio/ringtones behind a progress dialog and calls searchUserRingFiles again
 * when done. Tapping an item in AudioDialog calls the activity's onClick, which loads that file
 * into a looping MediaPlayer on the chosen stream. OK stores the selection through
 * Setting_func.settingChange and returns RESULT_OK. A background loop polls every 20 ms and
 * finishes the activity when the earpiece state changes from its startup value or the phone state
 * is not idle; the same loop drives vibration while a preview plays in vibrate ringer mode. The
 * static fields hold the list and selection across instances and are cleared in onDestroy.
 */
package com.solvario.a1mobile.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.receiver.AudioStreamControl;
import com.solvario.a1mobile.receiver.NativeInterfaceService;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class UserRingChangeActivity extends FragmentActivity
						implements DialogInterface.OnClickListener{
	
	private static final String tag = "UserRingChangeActivity";
	private static final String TAG = tag;

	/**
	 * Key read from the USERRING_KEY extra; the search task passes it to Setting_func.ReadSetting
	 * to find the saved ring.
	 */
	public String extra_num = "";
	public String extra_index = "";
	public static final String USERRING_KEY = "USERRING_KEY";
	public static final String USERRING_INDEX = "USERRING_INDEX";
	/**
	 * Index into names/pathes of the saved ring, or -1 for none. It is static so the static
	 * AudioDialog can preselect it. It changes only when OK is pressed or the search finds the
	 * saved file.
	 */
	private static int checkedPosition = -1;
	/**
	 * Item currently being previewed; AudioDialog's OK copies it into checkedPosition, and -1
	 * there means nothing to save.
	 */
	public static int tempCheckedPosition = -1;
	
	/**
	 * names[i] is the file name of pathes.get(i). null means no search has finished yet; an empty
	 * array means the search ran and found nothing.
	 */
	private static CharSequence[] names;
	private static List<String> pathes;
	private MediaPlayer player;
	/**
	 * While this is non-null, onCreate finishes any new instance instead of starting a second
	 * search; onDestroy of the owning instance clears it.
	 */
	private static ExternalMediaSearchTask task;
	/**
	 * Lets the static ErrFormatDialog reach the running activity to reopen the list.
	 */
	private static UserRingChangeActivity	mActivity;
	private EventReceiver	mReceiver;
	
	/**
	 * Sleep in milliseconds between polls of the background loop.
	 */
	private final int REPEAT_INTERVAL = 20;
	private Thread thread = null;
	/**
	 * Set by setVolumeControlStream before any player exists, so each new preview player uses the
	 * same stream the volume keys control.
	 */
	private int streamType = 0;
	private Vibrator vibrator = null;
	/**
	 * For a repeating pattern the first value is the delay and the second the on time: wait 800
	 * ms, vibrate 400 ms, repeat.
	 */
	private long[]	pattern = {800, 400};
	private boolean isRepeat = true;
	/**
	 * Earpiece state captured at startup; renewEarpiece finishes the activity once the live state
	 * differs from it.
	 */
	private boolean earpiece_mode = false;
	/**
	 * Lets setVibrator act only on a change, so the 20 ms poll does not restart the pattern each
	 * time.
	 */
	private boolean	runningVibrator = false;
	
	private void setActivity(UserRingChangeActivity activity){
		mActivity=activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utility utili  = new Utility();
        // The theme must be applied before setContentView for it to style the inflated views.
        int style = utili.getTheme(this);
        style = utili.getStyle(style);
        setTheme(style);
        
        setContentView(R.xml.userring_change_activity);
        setActivity(this);
        utili.setActionBarTitle(this, R.string.userring_change_title, 26);

		Bundle extras = this.getIntent().getExtras();
		// Without extras there is no entry key to read or save, so the activity finishes with
		// RESULT_CANCELED.
		if(extras == null){
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
			return;
		}
		else{
			this.extra_num = extras.getString(USERRING_KEY);
			this.extra_index = extras.getString(USERRING_INDEX);
		}
		// Only the first instance does the setup. The receiver is registered here, which later
		// tells onDestroy that this instance owns the static state.
		if(task == null){
			searchUserRingFiles();
			setReceiver();
			thread_init();
			
			setVolumeControlStream();

			return;
		}
		this.finish();
	}

	/**
	 * Counter handed to each dialog's newInstance; it is only stored in the dialog's arguments
	 * under "num".
	 */
	int mStackLevel = 0;
	@Override
	protected void onPause(){
		super.onPause();
		// Stops and releases the preview when leaving the foreground; onClick creates a new player
		// on the next tap.
		if(player != null){
			this.stopAudio();
			player.release();
			player = null;
		}
	}

	/**
	 * Runs twice on a first visit. With names still null it starts the search. onPostExecute then
	 * fills names and calls back here, which shows either the list or the no-audio dialog.
	 */
	private void searchUserRingFiles(){
		if(names != null){
			if(names.length > 0){
				AudioshowDialog();
			}
			else{
				NoAudioshowDialog();
			}
		}
		else{
			task = new ExternalMediaSearchTask();
			task.execute();
		}
	}

	/**
	 * This and the next three show methods share one pattern: remove any fragment with the same
	 * tag, then show a new instance in that transaction, so at most one copy of each dialog
	 * exists.
	 */
	public void AudioshowDialog() {

		mStackLevel++;

		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("Audio_dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// Create and show the dialog.
		DialogFragment newFragment = AudioDialog.newInstance(mStackLevel);
		newFragment.show(ft, "Audio_dialog");
	}
	public void NoAudioshowDialog() {

		mStackLevel++;

		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("NoAudio_dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// Create and show the dialog.
		DialogFragment newFragment = NoAudioDialog.newInstance(mStackLevel);
		newFragment.show(ft, "NoAudio_dialog");
	}
	public void NotMountshowDialog() {

		mStackLevel++;

		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("NotMount_dialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// Create and show the dialog.
		DialogFragment newFragment = NotMountErrorDialog.newInstance(mStackLevel);
		newFragment.show(ft, "NotMount_dialog");
	}
	public void ProgressshowDialog() {

		mStackLevel++;

		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("Progressdialog");
		if (prev != null) {
			ft.remove(prev);
		}

		// Create and show the dialog.
		DialogFragment newFragment = AudioProgressDialog.newInstance(mStackLevel);
		newFragment.show(ft, "Progressdialog");
	}
	/**
	 * Commits only when a fragment with that tag exists; otherwise the begun transaction is
	 * dropped without being committed.
	 */
	public void removeDialog(String Dialogname){

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(Dialogname);
		if (prev != null) {
			ft.remove(prev).commit();
		}
	}
	/**
	 * Shown by playAudioFailed. OK and cancel both rebuild the list, which preselects
	 * checkedPosition, the last saved index, and not the file that failed.
	 */
	public static class ErrFormatDialog extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
			
			.setTitle(getString(R.string.input_error_title))
			.setMessage(getString(R.string.userring_error_not_wav_format))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mActivity.removeDialog("Audio_dialog");
					mActivity.stopAudio();
					mActivity.AudioshowDialog();
				}
			})
			.setCancelable(false)
			.create();
			return dialog;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			dialog.dismiss();
			mActivity.removeDialog("Audio_dialog");
			mActivity.stopAudio();
			mActivity.AudioshowDialog();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return null;
		}
	}

	/**
	 * Receives item taps from AudioDialog, because the activity is passed as its single-choice
	 * listener; whichButton is the item index, so a tap on the third entry gives 2 and plays
	 * pathes.get(2).
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		tempCheckedPosition = whichButton;

		// 再生
		String path = pathes.get(whichButton);
		// Returns a playing player to its idle state so a new data source can be set on it.
		stopAudio();
		try {
			// The player is created lazily with streamType, so each preview plays on the ring or
			// voice-call stream chosen in onCreate.
			if(player == null) {
				player = new MediaPlayer();
				player.setAudioStreamType(this.streamType);
			}
			player.setDataSource(path);
			player.setLooping(true);
			player.prepare();
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
		}
		catch(IllegalArgumentException e) {
			LogWrapper.e(20, tag, "Audio play failed", e);
			playAudioFailed();
		}
		catch(IllegalStateException e) {
			LogWrapper.e(20, tag, "Audio play failed", e);
			playAudioFailed();
		}
		catch(IOException e) {
			LogWrapper.e(20, tag, "Audio play failed", e);
			playAudioFailed();
		}
	}

	/**
	 * Does nothing when there is no player or it is not playing; otherwise it stops and then
	 * resets.
	 */
	private void stopAudio() {
		if (player != null && player.isPlaying()) {
			player.stop();
			player.reset();
		}
	}

	/**
	 * Releases the player and clears the temporary selection, so an OK with no new tap returns
	 * RESULT_CANCELED instead of saving the failed file.
	 */
	private void playAudioFailed() {
		//stop & release
		if(player != null){
			this.stopAudio();
			player.release();
			player = null;
		}
		tempCheckedPosition = -1;
		removeDialog("Audio_dialog");
		// Uses the tag "dialog", which none of the show methods remove, and is shown without the
		// explicit transaction they use.
		DialogFragment newFragment = new ErrFormatDialog();
		newFragment.show(this.getSupportFragmentManager(), "dialog");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shared static state is reset only by the instance that registered the receiver. An
		// instance finished early in onCreate leaves the cache and the running task alone.
		if(mReceiver != null){
			task = null;
			names = null;
			pathes = null;
			checkedPosition = -1;
			tempCheckedPosition = -1;
		}
		
		if(mReceiver != null){
			this.unregisterReceiver(mReceiver);
		}
		// Only clears the loop flag; the thread exits after its current sleep. Vibration is
		// cancelled at once.
		thread_delete();
		closeVibrator();
	}
	
	private class ExternalMediaSearchTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Filled on the background thread and published to the static fields only in
		 * onPostExecute, on the main thread.
		 */
		private List<CharSequence> tempNames = new ArrayList<CharSequence>();
		private List<String> tempPathes = new ArrayList<String>();

		@Override
		protected void onPreExecute() {
			ProgressshowDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Scans <external storage>/media/audio/ringtones.
			File sdcardDir = Environment.getExternalStorageDirectory();
			File mediaDir = new File(sdcardDir, "media");
			File audioDir = new File(mediaDir, "audio");
			File ringtoneDir = new File(audioDir, "ringtones");

			getAudioList(ringtoneDir);

			// A cancel from the progress dialog skips the setting lookup; onCancelled then runs in
			// place of onPostExecute.
			if(isCancelled()) {
				return null;
			}

			// 設定されているユーザーリングを調べる
			String setting_ring = Setting_func.ReadSetting(
				UserRingChangeActivity.this,
				1,
				extra_num, "");
			// Finds the saved ring by comparing its file name with each path's name. If it equals
			// the second file's name, both indices become 1; with no match they stay as they were.
			if(!TextUtils.isEmpty(setting_ring)) {
				for(int i = 0; i < tempPathes.size(); i++) {
					String filename = new File(tempPathes.get(i)).getName();
					if(filename.equals(setting_ring)) {
						checkedPosition = i;
						tempCheckedPosition = i;
						break;
					}
				}
			}

			return null;
		}

		/**
		 * Keeps only entries that are not directories and whose names pass
		 * Setting_func.isURFileName.
		 */
		private final FileFilter filter = new FileFilter() {
			public boolean accept(File pathname) {
				if(pathname.isDirectory()) {
					return false;
				}
				return Setting_func.isURFileName(pathname.getName());
			}
		};

		private void getAudioList(File directory) {
			if(isCancelled()) {
				return;
			}
			// listFiles returns null when the directory is missing or unreadable; the lists then
			// stay empty and the no-audio dialog follows.
			File[] fileList = directory.listFiles(filter);
			if(fileList != null) {
				// Sorting by String.compareTo fixes the list order and thus the indices. It is
				// case-sensitive, so "B" sorts before "a".
				Arrays.sort(fileList, new MediaFileSort());
				for(int i = 0; i < fileList.length; i++) {
					File file_temp = fileList[i];

					if(file_temp.isDirectory()) {
						getAudioList(file_temp);
					}
					else {
						tempNames.add(file_temp.getName());
						tempPathes.add(file_temp.getAbsolutePath());
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			removeDialog("Progressdialog");
			// Setting names non-null is what makes the following searchUserRingFiles call show a
			// dialog instead of searching again.
			names = tempNames.toArray(new CharSequence[tempNames.size()]);
			pathes = tempPathes;
			searchUserRingFiles();
		}

		@Override
		protected void onCancelled() {
			LogWrapper.d(20, tag, "ExternalMediaSearchTask Canceled...");
		}
	}

	/**
	 * Orders files by name alone, ignoring their parent directories.
	 */
	static class MediaFileSort implements Comparator<File> {
		public int compare(File object1, File object2) {
			String str1 = object1.getName();
			String str2 = object2.getName();
			return str1.compareTo(str2);
		}
	}

	/**
	 * Spinner shown while the search runs; it can be cancelled, which stops the search and closes
	 * the activity.
	 */
	public static class AudioProgressDialog extends DialogFragment {

		static AudioProgressDialog newInstance(int num) {
			AudioProgressDialog f = new AudioProgressDialog();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog progress=null;
			progress= new ProgressDialog(getActivity());
			progress.setMessage(getString(R.string.working));
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setCancelable(true);
			return progress;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			if (task != null && ! task.isCancelled()){
				// cancel(true) also interrupts the worker, and getAudioList checks isCancelled
				// before listing.
				task.cancel(true);
			}
			if(getActivity() != null) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return null;
		}
	}

	/**
	 * Shown when the search found no matching files; both OK and cancel end the activity with
	 * RESULT_CANCELED.
	 */
	public static class NoAudioDialog extends DialogFragment {

		static NoAudioDialog newInstance(int num) {
			NoAudioDialog f = new NoAudioDialog();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
			
			.setTitle(getString(R.string.serch_error_title))
			.setMessage(getString(R.string.userring_error_audio_not_found))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					UserRingChangeActivity userring = new UserRingChangeActivity();
					dialog.dismiss();
					userring.removeDialog("NoAudio_dialog");
					getActivity().setResult(Activity.RESULT_CANCELED);
					getActivity().finish();
				}
			})
			.setCancelable(false)
			.create();
			return dialog;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			UserRingChangeActivity userring = new UserRingChangeActivity();
			dialog.dismiss();
			userring.removeDialog("NoAudio_dialog");
			if(getActivity() != null) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return null;
		}
	}
	/**
	 * Error dialog about unmounted media; OK and cancel finish the activity with RESULT_CANCELED.
	 */
	public static class NotMountErrorDialog extends DialogFragment {

		static NotMountErrorDialog newInstance(int num) {
			NotMountErrorDialog f = new NotMountErrorDialog();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
			
			.setTitle(getString(R.string.serch_error_title))
			.setMessage(getString(R.string.error_media_unmounted))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					UserRingChangeActivity userring = new UserRingChangeActivity();
					dialog.dismiss();
					userring.removeDialog("NotMount_dialog");
					getActivity().setResult(Activity.RESULT_CANCELED);
					getActivity().finish();
				}
			})
			.setCancelable(false)
			.create();
			return dialog;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			UserRingChangeActivity userring = new UserRingChangeActivity();
			dialog.dismiss();
			userring.removeDialog("NotMount_dialog");
			if(getActivity() != null) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return null;
		}
	}

	/******************
	 * AudioDialog
	 *****************/
	public static class AudioDialog extends DialogFragment {

		private UserRingChangeActivity userring;

		private static AudioDialog newInstance(int num) {
			AudioDialog f = new AudioDialog();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * Builds the choice list from the static names with checkedPosition preselected. The title
		 * is formatted with the USERRING_INDEX extra. The cast requires the host activity to
		 * implement DialogInterface.OnClickListener, since item taps go to its onClick.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			this.userring = new UserRingChangeActivity();

			Bundle extras = this.getActivity().getIntent().getExtras();

			final String ex_num = extras.getString(USERRING_KEY);
			final String index = extras.getString(USERRING_INDEX);

			AlertDialog dialog = new AlertDialog.Builder(getActivity())
			
			.setSingleChoiceItems(names, checkedPosition, (DialogInterface.OnClickListener) getActivity())
			.setTitle(getString(R.string.userring_dialog_title, index))
			.setCancelable(true)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					//stop & release
					userring.stopAudio();
					dialog.dismiss();

					userring.removeDialog("Audio_dialog");
					// Commits the previewed item. Tapping item 1 and then OK saves the file name
					// of pathes.get(1), not its path, and returns RESULT_OK; -1 returns
					// RESULT_CANCELED with nothing saved.
					checkedPosition = tempCheckedPosition;
					if(!(checkedPosition<0)){
						File f = new File(pathes.get(checkedPosition));
						Setting_func.settingChange(getActivity(),
								1, ex_num, f.getName(), true);
						getActivity().setResult(Activity.RESULT_OK);
					}
					else{
						getActivity().setResult(Activity.RESULT_CANCELED);
					}
					getActivity().finish();
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				// Leaves the saved setting unchanged whatever was previewed.
				public void onClick(DialogInterface dialog, int whichButton) {
					//stop & release
					userring.stopAudio();
					dialog.dismiss();

					userring.removeDialog("Audio_dialog");
					getActivity().setResult(Activity.RESULT_CANCELED);
					getActivity().finish();
				}
			})
			.create();
			return dialog;
		}

		/**
		 * Back or a touch outside acts like Cancel.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			//stop & release
			this.userring.stopAudio();
			dialog.dismiss();

			this.userring.removeDialog("Audio_dialog");
			if(getActivity() != null) {
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return null;
		}
	}
	/**
	 * Listens for the app's ACTIVITY_FINISH broadcast so other components can close this screen;
	 * onDestroy unregisters it.
	 */
	private void setReceiver(){
		LogWrapper.i(20, TAG, "setReceiver");

		mReceiver = new EventReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvario.a1mobile.action.ACTIVITY_FINISH");
		this.registerReceiver(mReceiver, filter);
	}
	private class EventReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			LogWrapper.i(20, TAG, "onReceiver intent="+action);
			if(action.equals("com.solvario.a1mobile.action.ACTIVITY_FINISH"))
				finish();
		}
	}
	/**
	 * The guard keeps a second loop from starting while one is running. Each pass sleeps 20 ms,
	 * then checks the earpiece state, the phone state and the vibration, until isRepeat is false.
	 */
	private void thread_init(){
//thread生成
		if(thread != null)
			return;

		isRepeat = true;
		
		Runnable looper = new Runnable(){
			public void run() {
				while(isRepeat){
						try {
							Thread.sleep(REPEAT_INTERVAL);
						} catch (InterruptedException e) {
							LogWrapper.e(20, TAG, "looper InterruptedException", e);
						}
					// Checked again after the sleep, so no check runs once thread_delete has
					// cleared the flag during it.
					if(!isRepeat)
						break;

					renewEarpiece();
					renewPhoneState();
					renewVibrator();
				}
				thread = null;
			}
		};
		thread = new Thread(looper);
		thread.start();
	}
	
	private void thread_delete(){
		isRepeat = false;
	}
//音デバイス制御
	private void setVolumeControlStream(){
		if(AudioStreamControl.getEarpieceState()){
			streamType = AudioManager.STREAM_VOICE_CALL;
			this.setVolumeControlStream(streamType);
			earpiece_mode = true;
		}
		else{
			streamType = AudioManager.STREAM_RING;
			this.setVolumeControlStream(streamType);
			earpiece_mode = false;
		}
	}
	private void renewEarpiece(){
		boolean	earpieceOn = AudioStreamControl.getEarpieceState();
		// Same as earpieceOn != earpiece_mode: any switch in either direction since startup
		// finishes the activity.
		if((earpieceOn == true && earpiece_mode == false)
			|| (earpieceOn == false && earpiece_mode == true))
			finish();
	}
	
	private void renewPhoneState(){
		// Finishes whenever NativeInterfaceService reports the phone state is not idle.
		if(!NativeInterfaceService.isPhoneStateIdle())
			finish();
		return;
	}
	
	/**
	 * Cancels any running pattern and drops the reference; setVibrator fetches the service again
	 * if called later.
	 */
	private void closeVibrator(){
		setVibrator(false);
		vibrator = null;
	}
	
	private void renewVibrator(){	
		// Runs every poll, but setVibrator changes the vibrator only when the wanted state differs
		// from runningVibrator.
		setVibrator(checkVibrator(AudioStreamControl.getRingerModeState()));
		return;
	}
	
	/**
	 * Returns true only when a preview is playing on STREAM_RING while the ringer mode is vibrate.
	 * On the voice-call stream, in normal ringer mode, or with no player it falls through to
	 * false. isPlaying on a released player can throw IllegalStateException, which also gives
	 * false.
	 */
	private boolean checkVibrator(int ringer_mode){
		boolean boolTemp = true;
//バイブ制御
		try{
			// A local copy keeps the null check and isPlaying on the same object even if the main
			// thread sets player to null meanwhile.
			MediaPlayer mp = player;
			if(mp != null ){
				if(mp.isPlaying()){
					if(this.streamType == AudioManager.STREAM_RING){
						switch(ringer_mode){
						case AudioManager.RINGER_MODE_VIBRATE:
							return boolTemp;
						default:
							break;
						}
					}
				}
			}
			boolTemp = false;
		}
		catch(IllegalArgumentException e) {
			LogWrapper.i(20, TAG, "checkVibrator IllegalArgumentException");
			boolTemp = false;
		}
		catch(IllegalStateException e) {
			LogWrapper.i(20, TAG, "checkVibrator IllegalStateException");
			boolTemp = false;
		}
		return boolTemp;
	}

//バイブ制御
	private void setVibrator(boolean isPlay){
		if(this.vibrator == null)
			this.vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);

		if(isPlay){
			if(!runningVibrator){
				LogWrapper.i(20, TAG, "setVibrator:start");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
				} else {
					vibrator.vibrate(pattern, 0);
				}
				runningVibrator = true;
			}
		}
		else{
			if(runningVibrator){
				LogWrapper.i(20, TAG, "setVibrator:cancel");
				vibrator.cancel();
				runningVibrator = false;
			}
		}
	}
}
