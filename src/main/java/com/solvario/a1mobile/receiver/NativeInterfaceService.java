/*
 * Android service that hosts the native phone engine loaded from the itron-jni library and keeps
 * the process alive around it. onCreate goes to the foreground, registers the shared Receiver,
 * starts RTP and, when the STATUS preferences file exists, starts the worker threads, the watchdog
 * and a call-state listener. Each worker thread loops on one NativeIf receive call, and all of
 * them share mDisplayElement and the isRepeat flag. The static methods give native code access to
 * audio buffers, the power LED, the DSP reset and the media toggle. onDestroy stops RTP, may
 * schedule a reset broadcast, and always ends by killing its own process.
 */
package com.solvario.a1mobile.receiver;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.database.PreferencesManager;
import com.solvario.a1mobile.define.DefineButton;
import com.solvario.a1mobile.define.DefineElement;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.notify.NotifyIconManager;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import jp.co.dorlelor.android.hardware.KillMedia;
import jp.co.dorlelor.android.hardware.PowerLed;

public class NativeInterfaceService extends Service
{
	/**
	 * Shared by every worker thread as the object each NativeIf receive call works on; created
	 * only once per process, when still null.
	 */
	public static DefineElement						mDisplayElement;
	private static final String						tag							= "NativeInterfaceService";
	// ---
	private static Thread							thread;
	/**
	 * Only the references are kept; onDestroy clears them but does not interrupt the threads,
	 * which run while isRepeat stays true.
	 */
	private static Thread							dispthread;
	private static Thread							dspthread;
	private static Thread							databasethread;
	private static Thread							monitoringThread;
	// ---
	private static Thread							keyprocthread;
	// ---
	private static ComponentName					mToneService;
	/**
	 * Static so only one registration exists per process; onCreate registers it when null, and
	 * onDestroy unregisters it and resets it to null.
	 */
	public static Receiver							mReceiver;
	// ---
	PhoneStateListener								phoneStateListener;					// Phone State Listener
	private static TelephonyManager					mTelephonyManager;					// Telephony Manager
	/**
	 * Written only by the call-state listener; until its first callback it keeps the default 0,
	 * which equals TelephonyManager.CALL_STATE_IDLE, so the state reads as idle.
	 */
	private static int								mPhoneState;						// Phone State
	// ---
	public static Context							setting_ctxt;						// SharedPreferencesへのアクセス
	/**
	 * Loop condition of every worker thread and the watchdog; set to true in onCreate before any
	 * of them starts.
	 */
	public boolean									isRepeat;
	// ---
	static boolean									monitoring					= false;
	// ---
	static final int								DSP_OK						= 1;
	/**
	 * DSP_OK is what DeviceAccess returns for every mode; the UNIT_ values are the set_mode codes
	 * handled by DeviceSet.
	 */
	static final int								DSP_NG						= 0;
	static final int								UNIT_HS_MIC					= 1;
	static final int								UNIT_HS_SPK					= 2;
	static final int								UNIT_MIC					= 3;
	static final int								UNIT_SPK					= 4;
	
	/**
	 * h_buf and s_buf are static and reused by every audio call, so the arrays returned by
	 * HandMicGet and MicGet are overwritten by the next read or write.
	 */
	private static final int						HANDSET_SIZE				= 640;					// ハンドセットフリーサイズ 320 unsigned short
	private static final int						SPEAKER_SIZE				= 512;					// スピーカフリーサイズ 256 unsigned short
	// Static セット・ゲット用データ
	static byte[]									h_buf						= new byte[HANDSET_SIZE];
	static byte[]									s_buf						= new byte[SPEAKER_SIZE];
	static final int								PRINTF_COUNT				= 10;
	
	/**
	 * Mode codes handled by DeviceAccess; any other value matches no case and nothing happens.
	 */
	private static final int						DEVICE_HF_SPK				= 0;
	private static final int						DEVICE_HF_MIC				= 1;
	private static final int						DEVICE_HSET_MICSPK			= 2;
	private static final int						DEVICE_DSP_RETRY			= 20;
	
	// デバッグ用カウンタ
	private static int								mic_get_cnt;
	private static int								spk_set_cnt;
	private static int								handmic_get_cnt;
	private static int								handspk_set_cnt;
	
	// ---
	public native static byte[] StrGet(int in_mode, int get_size);
	
	// ---
	public native static boolean StrSet(int in_mode, byte[] data, int set_size);
	
	// ---
	public native static byte[] HandSpkDataGet(int get_size);
	// ---
	public native static byte[] SpkDataGet(int get_size);
	
	// ---
	public native static boolean DSPSw(int in_dsp_sw);
	
	// ---
	public native boolean RtpStart();
	
	// ---
	public native boolean RtpStop();
	
	// ---
	static PowerLed									powerLed;
	
	// ---
	// ロード部
	static
	{
		// Runs once when the class loads, so the native methods declared above resolve before any
		// instance or static call uses them.
		LogWrapper.i ( 10 , tag , "loadLibrary" );
		// ---
		System.loadLibrary ( "itron-jni" );
	}
	
	/**
	 * 電話状態がアイドルかどうかを判定する<br>
	 * 
	 * @return アイドルの場合はtrue、アイドル以外の場合はfalse
	 */
	public static boolean isPhoneStateIdle ()
	{
		// Compares against the last state seen by the call-state listener, not a fresh
		// TelephonyManager query.
		if ( mPhoneState == TelephonyManager.CALL_STATE_IDLE )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 待ち受け着信/閉塞中どうかを判定する<br>
	 * 
	 * @return アイドルの場合はtrue、アイドル以外の場合はfalse
	 */
	public static boolean isPhoneStateIdleRing ()
	{
		// Native call status is read up front because the RINGING case depends on it.
		int call_status =  NativeIf.getCallStatusFromJava ();
		boolean ret = true;
		switch ( mPhoneState )
		{
			// 待ち受け状態
			case TelephonyManager.CALL_STATE_IDLE :
			{
				break;
			}
			// RINGING counts as idle only while the native side is not in its incoming-call state;
			// when it is STAT_ICOMING the case falls through into default and returns false.
			case TelephonyManager.CALL_STATE_RINGING :
			{
				// 着信状態
				if ( Setting.STAT_ICOMING != call_status )
				{
					break;
				}
			}
			// Reached by OFFHOOK, by any unknown state, and by the RINGING fall-through above.
			default :
			{
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 電話状態がオフフックかどうかを判定する<br>
	 * 
	 * @return オフフックの場合はtrue、オフフック以外の場合はfalse
	 */
	public static boolean isPhoneStateOffhook ()
	{
		if ( mPhoneState == TelephonyManager.CALL_STATE_OFFHOOK )
		{
			return true;
		}
		return false;
	}
	
	/**
	 * サービス生成時の処理<br>
	 */
	@Override
	public void onCreate ()
	{
		super.onCreate ();
		LogWrapper.i ( 10 , tag , "onCreate" );
		// ---
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
		{
			// From Android O a started service must call startForeground soon after start, so a
			// notification on the "startForeground" channel is built first.
			Notification.Builder notificationBuilder = new Notification.Builder ( this , "startForeground" )//
			        .setSmallIcon ( R.drawable.ap_icon_call_clear )//
			        .setContentText ( "起動中" );
			// The notification id is the current time truncated to int, so each creation uses a
			// new id.
			this.startForeground ( ( int ) System.currentTimeMillis () , notificationBuilder.build () );
		}
		// ---
		System.gc ();
		// Settings context is shared statically with prefInit; whichever runs first initializes it
		// and the other skips.
		if ( null == setting_ctxt )
		{
			setting_ctxt = PreferencesManager.setInitSettingContext ( this );
			PreferencesManager.setInitSharedPreferences ( setting_ctxt );
		}
		// 電話
		isRepeat = true;
		if ( null == mDisplayElement )
		{
			mDisplayElement = new DefineElement ();
		}
		// ---
		if ( null == mReceiver )
		{
			// Besides system broadcasts, the filter includes the custom start action that this
			// method broadcasts below, so the receiver must be registered before that send.
			IntentFilter mIntentFilter = new IntentFilter ();
			mIntentFilter.addAction ( "action_start_phone_application" );
			mIntentFilter.addAction ( Intent.ACTION_SHUTDOWN );
			mIntentFilter.addAction ( ConnectivityManager.CONNECTIVITY_ACTION );
			mIntentFilter.addAction ( Intent.ACTION_HEADSET_PLUG );
			mIntentFilter.addAction ( AudioManager.RINGER_MODE_CHANGED_ACTION );
			mReceiver  = new Receiver ();
			this.registerReceiver ( mReceiver , mIntentFilter );
		}
		// set uuid
		this.setUUID ();
		// main処理開始
		this.sendBroadcast ( new Intent ( "action_start_phone_application" ) );
		// The Receiver gets this service as its context; static callers such as prefInit and
		// SetAliveMonitoring later use Receiver.mContext.
		Receiver.setContext ( this );
		// RTPの処理を実行
		this.RtpStart ();
		// アプリ停止状態の場合はネイティブ機能を無効
		if ( this.fileCheck_status () )
		{
			// setUUID runs before this check and commits to the same STATUS preferences when no
			// UUID is stored.
			LogWrapper.i ( 10 , tag , "mode != 0" );
			// 各Thread起動処理
			this.nativeCall ();
			this.nativeCallDisp ();
			this.nativeCallDsp ();
			this.nativeCallDatabase ();
			this.nativeAliveMonitoring ();
			this.nativeCallKeyProc ();
			
			// AudioListener生成
			if ( null == Receiver.mAudioListener )
			{
				LogWrapper.i ( 10 , tag , "onCreate  Receiver.mAudioListener == null" );
				// Created once per process; later creations of the service reuse the existing
				// listener.
				Receiver.mAudioListener = new ListenerSample ();
			}
			Receiver.notifyNetWorkSts ( this );
			// 電話状態の監視用のTelephonyManager取得
			mTelephonyManager = ( TelephonyManager ) getSystemService ( Context.TELEPHONY_SERVICE );
			// 電話状態の監視
			phoneStateListener = new PhoneStateListener ()
			{
				// Runs on each call-state change; status is the native call state read at the time
				// of the change.
				@Override
				public void onCallStateChanged ( int state , String incomingNumber )
				{
					int status  = NativeIf.getCallStatusFromJava ();
					switch ( state )
					{
						/** 待ち受け状態 */
						case TelephonyManager.CALL_STATE_IDLE :
						{
							LogWrapper.i ( 10 , tag , "onCallStateChanged:CALL_STATE_IDLE" );
							break;
						}
						/** 着信中/再着信中 状態 */
						case TelephonyManager.CALL_STATE_RINGING :
						{
							LogWrapper.i ( 10 , tag , "onCallStateChanged:CALL_STATE_RINGING" + " status=" + status );
							// A ringing call while the native side is in its outgoing-call state
							// makes native hang up its own call by sending HOOK_ON.
							if ( Setting.STAT_OGOING == status )
							{
								NativeIf.onClickButtonFromJava ( DefineButton.HOOK_ON , "" , "" , "" , "" );
							}
							break;
						}
						/** オフフック状態 */
						case TelephonyManager.CALL_STATE_OFFHOOK :
						{
							LogWrapper.i ( 10 , tag , "onCallStateChanged:CALL_STATE_OFFHOOK" + " status=" + status );
							// When the phone goes off-hook during an active native call, native
							// first gets KEY_HLD (hold) and then HOOK_ON; during an outgoing
							// native call only HOOK_ON is sent.
							if ( Setting.STAT_CALL == status )
							{
								NativeIf.onClickButtonFromJava ( DefineButton.KEY_HLD , "" , "" , "" , "" );
								NativeIf.onClickButtonFromJava ( DefineButton.HOOK_ON , "" , "" , "" , "" );
							}
							else if ( Setting.STAT_OGOING == status )
							{
								NativeIf.onClickButtonFromJava ( DefineButton.HOOK_ON , "" , "" , "" , "" );
							}
							break;
						}
						default :
						{
							break;
						}
					}
					// The state is stored only after the button events are sent, so
					// isPhoneStateIdle and related methods see the new state afterwards; native
					// gets the same raw value.
					mPhoneState = state;
					NativeIf.set3GApplState ( state );
				}
			};
			// Listening starts only in the branch where the status file exists; otherwise
			// mPhoneState stays at its default.
			mTelephonyManager.listen ( phoneStateListener , PhoneStateListener.LISTEN_CALL_STATE );
		}
		// getComponent returns null when this service is not among the running services it scans,
		// so the stored component can stay null.
		if ( null == Receiver.getNativeService () )
		{
			ComponentName c = getComponent ();
			Receiver.setNativeService ( c );
		}
	}
	
	@Override
	public int onStartCommand ( Intent intent , int flags , int startId )
	{
		super.onStartCommand ( intent , flags , startId );
		LogWrapper.i ( 10 , tag , "onStartCommand flags=" + flags + " id=" + startId );
		// START_NOT_STICKY tells the system not to recreate the service after it kills the
		// process.
		return Service.START_NOT_STICKY;
	}
	
	/**
	 * デストラクタ
	 */
	@Override
	public void onDestroy ()
	{
		// Shutdown order: RTP stop, tone service stop, receiver unregister, thread references
		// cleared, optional alarm, then process kill.
		super.onDestroy ();
		LogWrapper.i ( 10 , tag , "onDestroy" );
		// ＲＴＰの処理を停止
		this.RtpStop ();
		// PhoneToneサービスが起動されていたら停止させる
		if ( mToneService != null )
		{
			// mToneService is stopped only when it holds a component.
			this.stopService ( new Intent ().setComponent ( mToneService ) );
		}
		if ( mReceiver != null )
		{
			this.unregisterReceiver ( mReceiver );
			mReceiver  = null;
		}
		// Only the thread field is checked, and all six references are cleared together.
		if ( thread != null )
		{
			thread = null;
			dispthread = null;
			dspthread = null;
			databasethread = null;
			monitoringThread = null;
			keyprocthread = null;
		}
		try
		{
			AlarmManager alarmManager;
			// The reset broadcast is scheduled only when the LINE_KEY_MODE setting holds a stored
			// value other than the "" default.
			if ( !Setting_func.ReadSetting ( this , 1 , "LINE_KEY_MODE" , "" ).equals ( "" ) )
			{
				alarmManager = ( AlarmManager ) getSystemService ( Context.ALARM_SERVICE );
				// One-shot broadcast about 3000 ms from now; from API 23 FLAG_IMMUTABLE is added.
				// Because the process is killed right after, the alarm is what carries the reset
				// request.
				alarmManager.set ( AlarmManager.RTC , System.currentTimeMillis () + 3000L , PendingIntent.getBroadcast ( this , 0 , new Intent ( "com.solvario.a1mobile.TEL_RESET" ) , Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT ) );
			}
		}
		finally
		{
			// In the finally block, so the native service is cleared and the process killed even
			// if reading settings or setting the alarm throws.
			Receiver.setNativeService ( null );
			android.os.Process.killProcess ( android.os.Process.myPid () );
		}
	}
	
	/**
	 * ネイティブコール
	 * 
	 */
	private void nativeCall ()
	{
		LogWrapper.i ( 10 , tag , "nativeCall" );
		// ---
		NativeIf.onStartUnitFromJava ();
		// NativeIf.onStartUnitFromJava runs before this thread starts, so the unit is set up
		// before the first receive call.
		Runnable runa = new Runnable ()
		{
			public synchronized void run ()
			{
				// Repeats the native receive with the shared display element until isRepeat
				// becomes false; the loop has no sleep, so pacing comes from the native call.
				while ( isRepeat )
				{
					NativeIf.rcvCallFromJava ( mDisplayElement );
				}
			}
		};
		thread = new Thread ( runa );
		thread.start ();
	}
	
	// ---
	/**
	 * ネイティブコール(Disp用)
	 */
	private void nativeCallDisp ()
	{
		LogWrapper.i ( 10 , tag , "nativeCallDisp" );
		// ---
		Runnable runa = new Runnable ()
		{
			// Same loop pattern as nativeCall, but for the display receive entry point.
			public synchronized void run ()
			{
				while ( isRepeat )
				{
					NativeIf.rcvCallDispFromJava ( mDisplayElement );
				}
			}
		};
		dispthread = new Thread ( runa );
		dispthread.start ();
	}
	// ---
	/**
	 * ネイティブコール(Dsp用)
	 */
	private void nativeCallDsp ()
	{
		LogWrapper.i ( 10 , tag , "nativeCallDsp" );
		// ---
		Runnable runa = new Runnable ()
		{
			// Same loop pattern, for the DSP receive entry point.
			public synchronized void run ()
			{
				while ( isRepeat )
				{
					NativeIf.rcvCallDspFromJava ( mDisplayElement );
				}
			}
		};
		dspthread = new Thread ( runa );
		dspthread.start ();
	}
	
	/**
	 * ネイティブコール(問い合わせ処理用)
	 * 
	 */
	private void nativeCallDatabase ()
	{
		LogWrapper.i ( 10 , tag , "nativeCallDatabase" );
		// ---
		Runnable runa = new Runnable ()
		{
			// Same loop pattern, for the query (database) receive entry point.
			public synchronized void run ()
			{
				while ( isRepeat )
				{
					NativeIf.rcvCallDatabaseFromJava ( mDisplayElement );
				}
			}
		};
		databasethread = new Thread ( runa );
		databasethread.start ();
	}
	
	/**
	 * ネイティブコール(キー処理用)
	 * 
	 */
	private void nativeCallKeyProc ()
	{
		LogWrapper.i ( 10 , tag , "nativeCallKeyProc" );
		// ---
		Runnable runa = new Runnable ()
		{
			// Same loop pattern for key processing; unlike the others it passes no display
			// element.
			public synchronized void run ()
			{
				while ( isRepeat )
				{
					NativeIf.rcvCallKeyProcFromJava ();
				}
			}
		};
		keyprocthread = new Thread ( runa );
		keyprocthread.start ();
	}
	
	private void nativeAliveMonitoring ()
	{
		// Starts the watchdog that checks the heartbeat flag set by SetMonitoring.
		LogWrapper.i ( 10 , tag , "nativeAliveMonitoring" );
		// ---
		aliveMonitoringThread run  = new aliveMonitoringThread ();
		// The Runnable is an aliveMonitoringThread instance wrapped in a new Thread, so the work
		// runs on the wrapper thread.
		monitoringThread = new Thread ( run );
		monitoringThread.start ();
	}
	
	/**
	 * Watchdog: every 15 s it checks whether SetMonitoring raised the flag since the last check,
	 * and restarts the application after repeated misses.
	 */
	private class aliveMonitoringThread extends Thread implements Runnable
	{
		/**
		 * Stays false until the first heartbeat, so no restart happens before native has reported
		 * once.
		 */
		boolean	start			= false;
		/**
		 * Counts consecutive 15 s windows without a heartbeat; a heartbeat resets it to 0.
		 */
		int		resetCounter	= 0;
		
		public synchronized void run ()
		{
			while ( isRepeat )
			{
				try
				{
					Thread.sleep ( 15 * 1000 );
					// A heartbeat clears the flag, so the next window needs a new SetMonitoring
					// call.
					if ( monitoring )
					{
						monitoring = false;
						resetCounter = 0;
						if ( !start )
						{
							start = true;
						}
					}
					else if ( start )
					{
						// 3回連続で応答が無い場合はアプリを再起動
						resetCounter++;
						// Example: heartbeats stop after a check at t=0, the checks at 15 s and 30
						// s count 1 and 2, and the check at 45 s reaches 3, writes the log and
						// requests a restart.
						if ( resetCounter >= 3 )
						{
							LogWrapper.i ( 10 , tag , "--- aliveMonitoringThread - makeAliveMonitoringLog ---" );
							makeAliveMonitoringLog ();
							NativeIf.restartApplicationFromNative ();
						}
					}
				}
				catch ( Exception e )
				{
					// Any exception, including an interrupted sleep, also writes the log and
					// requests a restart.
					LogWrapper.e ( 10 , tag , "-- aliveMonitoringThread --  Exception  -- " );
					makeAliveMonitoringLog ();
					NativeIf.restartApplicationFromNative ();
				}
			}
		}
	}
	
	public void makeAliveMonitoringLog ()
	{
		// Writes the current Date text to the private file "aliveMonitoring"; MODE_PRIVATE
		// replaces earlier content, so only the latest time is kept.
		String text = new Date ().toString ();
		FileOutputStream fileOutputstream;
		try
		{
			fileOutputstream = this.openFileOutput ( "aliveMonitoring" , Context.MODE_PRIVATE );
			OutputStreamWriter fileWriter = new OutputStreamWriter ( fileOutputstream );
			fileWriter.write ( text );
			fileWriter.flush ();
			fileWriter.close ();
		}
		catch ( final FileNotFoundException e )
		{
			LogWrapper.e ( 10 , tag , "-- makeAliveMonitoringLog() --  FileNotFoundException  -- " );
			e.printStackTrace ();
		}
		catch ( final IOException e )
		{
			LogWrapper.e ( 10 , tag , "-- makeAliveMonitoringLog() --  IOException  -- " );
			e.printStackTrace ();
		}
	}
	
	public static void SetMonitoring ()
	{
		// The heartbeat: sets the flag that the watchdog reads and clears on its next 15 s check.
		monitoring = true;
	}
	
	public static void SetAliveMonitoring ()
	{
		// With a watchdog running, only the heartbeat is raised; the catch writes the same
		// timestamp file and restarts.
		if ( monitoringThread != null )
		{
			try
			{
				SetMonitoring ();
			}
			catch ( Exception e )
			{
				LogWrapper.e ( 10 , tag , "-- SetAliveMonitoring() --  Exception  -- " );
				String text = new Date ().toString ();
				FileOutputStream fileOutputstream;
				try
				{
					fileOutputstream = Receiver.mContext.openFileOutput ( "aliveMonitoring" , Context.MODE_PRIVATE );
					OutputStreamWriter fileWriter = new OutputStreamWriter ( fileOutputstream );
					fileWriter.write ( text );
					fileWriter.flush ();
					fileWriter.close ();
				}
				catch ( final FileNotFoundException fe )
				{
					LogWrapper.e ( 10 , tag , "-- SetAliveMonitoring() --  FileNotFoundException  -- " );
					fe.printStackTrace ();
				}
				catch ( final IOException ie )
				{
					LogWrapper.e ( 10 , tag , "-- SetAliveMonitoring() --  IOException  -- " );
					ie.printStackTrace ();
				}
				NativeIf.restartApplicationFromNative ();
			}
		}
		else
		{
			// With no watchdog thread, the time is written through Receiver.mContext and a restart
			// is requested right away, so a heartbeat before the watchdog starts leads to a
			// restart.
			LogWrapper.e ( 10 , tag , "-- SetAliveMonitoring() --  monitoringThread == null  -- " );
			String text = new Date ().toString ();
			FileOutputStream fileOutputstream;
			try
			{
				fileOutputstream = Receiver.mContext.openFileOutput ( "aliveMonitoring" , Context.MODE_PRIVATE );
				OutputStreamWriter fileWriter = new OutputStreamWriter ( fileOutputstream );
				fileWriter.write ( text );
				fileWriter.flush ();
				fileWriter.close ();
			}
			catch ( final FileNotFoundException fe )
			{
				LogWrapper.e ( 10 , tag , "-- SetAliveMonitoring() --  FileNotFoundException 2  -- " );
				fe.printStackTrace ();
			}
			catch ( final IOException ie )
			{
				LogWrapper.e ( 10 , tag , "-- SetAliveMonitoring() --  IOException 2  -- " );
				ie.printStackTrace ();
			}
			NativeIf.restartApplicationFromNative ();
		}
	}
	
	/**
	 * Status読み込み チェック <br>
	 * <Br>
	 * 
	 * @return true ON   false OFF
	 */
	public boolean fileCheck_status ()
	{
		boolean exists = false;
		// STATUS.xml in shared_prefs is the file behind the "STATUS" SharedPreferences that
		// setUUID uses; if it exists, native features are enabled.
		File file = new File ( getApplicationInfo ().dataDir , "shared_prefs/STATUS.xml" );
		if ( file.exists () )
		{
			/** ステータスファイル存在 **/
			LogWrapper.i ( 10 , tag , "status true" );
			exists = true;
		}
		return exists;
	}
	// ---
	
	/**
	 * バインドは未対応
	 */
	@Override
	public IBinder onBind ( Intent paramIntent )
	{
		return null;
	}
	
	/**
	 * 
	 * ComponentName取得<br>
	 * 
	 * @return サービスの componentname
	 */
	public ComponentName getComponent ()
	{
		ComponentName name  = null;
		final ActivityManager am = ( ActivityManager ) getSystemService ( Context.ACTIVITY_SERVICE );
		// Checks at most 100 running services and returns null when none matches.
		final List < ActivityManager.RunningServiceInfo > runningServiceList = am.getRunningServices ( 100 );
		if ( runningServiceList != null )
		{
			for ( ActivityManager.RunningServiceInfo info1 : runningServiceList )
			{
				// Match on the full ComponentInfo string of this service class.
				if ( info1.service.toString ().compareTo ( "ComponentInfo{com.solvario.a1mobile/com.solvario.a1mobile.receiver.NativeInterfaceService}" ) == 0 )
				{
					name = info1.service;
					break;
				}
			}
		}
		return name;
	}
	
	public void setUUID ()
	{
		try
		{
			// Context of the same package in multi-process mode, so the STATUS preferences read
			// here show writes from other processes.
			Context ctxt = createPackageContext ( "com.solvario.a1mobile" , Context.MODE_MULTI_PROCESS );
			SharedPreferences pref = ctxt.getSharedPreferences ( "STATUS" , Context.MODE_PRIVATE );
			// A UUID is generated only when none is stored, so an existing value is kept across
			// service restarts.
			if ( "".equals ( pref.getString ( "UUID" , "" ) ) )
			{
				String uuid = UUID.randomUUID ().toString ();
				LogWrapper.i ( 10 , tag , "setUUID before uuid=" + uuid );
				// Example: 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b, the first 12
				// of the 32 hex characters left after removing hyphens.
				uuid = uuid.replaceAll ( "-" , "" ).substring ( 0 , 12 );
				LogWrapper.i ( 10 , tag , "setUUID after uuid=" + uuid );
				SharedPreferences.Editor ed = pref.edit ();
				ed.putString ( "UUID" , uuid );
				ed.commit ();
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace ();
		}
	}
	
	static byte[] HandMicGet ( int mode )
	{
		// mode is not used; reads one handset frame of HANDSET_SIZE (640) bytes into h_buf.
		int ret = AudioTransfer.handset_mic_get ( h_buf , HANDSET_SIZE );
		if ( ret > 0 )
		{
			// The static buffer itself is returned, not a copy; a result of 0 or less returns
			// null.
			return ( h_buf );
		}
		else
		{
			return ( null );
		}
	}
	
	static int HandSpkSet ()
	{
		// Returns -1 when native supplies no speaker data, otherwise the result of
		// handset_spk_set.
		byte[] rcv_data = null;
		int ret = -1;
		if ( ( rcv_data = HandSpkDataGet ( HANDSET_SIZE ) ) != null )
		{
			// Copies into h_buf; a returned array longer than 640 bytes would overflow it, and a
			// shorter one leaves the end of the previous frame in place.
			for ( int index = 0; index < rcv_data.length; index++ )
			{
				h_buf[index] = rcv_data[index];
			}
			// The full HANDSET_SIZE is always written, whatever length native returned.
			ret = AudioTransfer.handset_spk_set ( h_buf , HANDSET_SIZE );
		}
		return ( ret );
	}
	
	// ---
	static byte[] MicGet ( int mode )
	{
		// Handsfree version of HandMicGet, using s_buf and SPEAKER_SIZE (512) bytes; mode is
		// ignored and null means no data.
		int ret = AudioTransfer.handfree_mic_get ( s_buf , SPEAKER_SIZE );
		if ( ret > 0 )
		{
			return ( s_buf );
		}
		else
		{
			return ( null );
		}
	}
	
	// ---
	static int SpkSet ()
	{
		// Handsfree version of HandSpkSet: -1 without native data, otherwise the write result for
		// the full 512 bytes.
		byte[] rcv_data = null;
		int ret = -1;
		if ( ( rcv_data = SpkDataGet ( SPEAKER_SIZE ) ) != null )
		{
			for ( int index = 0; index < rcv_data.length; index++ )
			{
				s_buf[index] = rcv_data[index];
			}
			ret = AudioTransfer.handfree_spk_set ( s_buf , SPEAKER_SIZE );
		}
		return ( ret );
	}
	
	static int DeviceAccess ( int mode , int cmd )
	{
		boolean ret = false;
		// Every call resets the debug counters, whatever the mode.
		debug_count_clear ();
		switch ( mode )
		{
			case DEVICE_HF_SPK :
			{
				if ( 1 == cmd )
				{
					LogWrapper.v ( 10 , tag , "write_init" );
					ret = AudioTransfer.write_init ();
				}
				else
				{
					LogWrapper.v ( 10 , tag , "write_clear" );
					ret = AudioTransfer.write_clear ();
				}
				break;
			}
			case DEVICE_HF_MIC :
			{
				if ( 1 == cmd )
				{
					LogWrapper.v ( 10 , tag , "read_init" );
					ret = AudioTransfer.read_init ();
				}
				else
				{
					LogWrapper.v ( 10 , tag , "read_clear" );
					ret = AudioTransfer.read_clear ();
				}
				break;
			}
			case DEVICE_HSET_MICSPK :
			{
				if ( 1 == cmd )
				{
					LogWrapper.v ( 10 , tag , "handset_init" );
					ret = AudioTransfer.handset_init ();
				}
				else
				{
					LogWrapper.v ( 10 , tag , "handset_clear" );
					ret = AudioTransfer.handset_clear ();
				}
				break;
			}
			case DEVICE_DSP_RETRY :
			{
				DSP_Retry ();
				ret = true;
				break;
			}
			default :
			{
				break;
			}
		}
		// Garbage collection runs only when the selected init, clear or retry step returned true.
		if ( true == ret )
		{
			System.gc ();
		}
		// DSP_OK is returned even when the device call failed or the mode was unknown, so callers
		// cannot detect failure here.
		return ( DSP_OK );
	}
	
	static int DeviceSet ( int set_mode , int set_cmd )
	{
		// The initial 1 is overwritten by every case that reaches the final return.
		int ret = 1;
		switch ( set_mode )
		{
			case UNIT_SPK :
			{
				// Speaker table from native goes to the handsfree speaker; null data returns 0, a
				// positive write result becomes 1, and 0 or a negative value is returned
				// unchanged.
				byte[] s_tbl = StrGet ( set_mode , SPEAKER_SIZE );
				if ( s_tbl != null )
				{
					ret = AudioTransfer.handfree_spk_set ( s_tbl , SPEAKER_SIZE );
					if ( ret > 0 )
					{
						ret = 1;
					}
				}
				else
				{
					return ( 0 );
				}
				break;
			}
			case UNIT_HS_MIC :
			{
				// The handsfree mic is stopped before the handset mic is read, so only one
				// microphone path is active.
				if ( true == AudioTransfer.isHandFreeRuning )
				{
					AudioTransfer.handfree_mic_stop ();
				}
				if ( ( ret = AudioTransfer.handset_mic_get ( h_buf , HANDSET_SIZE ) ) > 0 )
				{
					// When StrSet rejects the data, the positive byte count is returned instead of
					// 1, so callers can tell the two cases apart.
					if ( false == StrSet ( set_mode , h_buf , HANDSET_SIZE ) )
					{
						return ( ret );
					}
					return ( 1 );
				}
				else
				{
					return ( ret );
				}
			}
			case UNIT_HS_SPK :
			{
				byte[] h_tbl = StrGet ( set_mode , HANDSET_SIZE );
				if ( h_tbl != null )
				{
					ret = AudioTransfer.handset_spk_set ( h_tbl , HANDSET_SIZE );
					if ( ret > 0 )
					{
						ret = 1;
					}
				}
				else
				{
					return ( 0 );
				}
				break;
			}
			case UNIT_MIC :
			{
				// Starts the handsfree mic if needed, then reads 512 bytes into s_buf and passes
				// them to native with the same return rules as UNIT_HS_MIC.
				if ( false == AudioTransfer.isHandFreeRuning )
				{
					AudioTransfer.handfree_mic_start ();
				}
				ret = AudioTransfer.handfree_mic_get ( s_buf , SPEAKER_SIZE );
				if ( ret > 0 )
				{
					if ( false == StrSet ( set_mode , s_buf , SPEAKER_SIZE ) )
					{
						return ( ret );
					}
					return ( 1 );
				}
				else
				{
					return ( ret );
				}
			}
			// Unknown set_mode returns 0 without touching any device.
			default :
			{
				return ( 0 );
			}
		}
		return ( ret );
	}
	
	static void debug_count_clear ()
	{
		// These counters are only reset here; nothing shown reads them.
		mic_get_cnt = 0;
		spk_set_cnt = 0;
		handmic_get_cnt = 0;
		handspk_set_cnt = 0;
	}
	
	static int LedInit ()
	{
		// Lazy creation: repeated calls keep the same PowerLed instance.
		if ( null == powerLed )
		{
			powerLed = new PowerLed ();
			Log.w ( "led_init" , "LED_INIT::OK" );
		}
		return ( 0 );
	}
	
	static int LedClear ()
	{
		// After this, LedAct does nothing until LedInit runs again.
		powerLed = null;
		Log.w ( "led_clear" , "OK" );
		return ( 0 );
	}
	
	static int LedAct ( int on_off )
	{
		// on_off 1 turns the LED on, any other value turns it off; every path returns 0.
		if ( null != powerLed )
		{
			if ( on_off == 1 )
			{
				// ON
				powerLed.setPowerLedPattern ( PowerLed.LED_ON );
			}
			else
			{
				powerLed.setPowerLedPattern ( PowerLed.LED_OFF );
			}
		}
		return ( 0 );
	}
	
	static boolean DSP_Retry ()
	{
		// Returns true only if the external DSP kill command ran and waitFor returned; its exit
		// code is not checked.
		boolean ret  = false;
		Runtime runtime = Runtime.getRuntime ();
		try
		{
			LogWrapper.i ( 10 , tag , "DSP_Retry:start" );
			// Blocks the calling thread until the command finishes.
			runtime.exec ( "/system/bin/nyc_killdsp" ).waitFor ();
			ret = true;
		}
		catch ( IOException | InterruptedException e )
		{
			e.printStackTrace ();
		}
		LogWrapper.i ( 10 , tag , "DSP_Retry:return" );
		return ( ret );
	}
	
	/**
	 * Sets MEDIA_OFF and then MEDIA_ON at once, and always returns false.
	 */
	static boolean kill_media ()
	{
		boolean ret  = false;
		KillMedia mKill;
		mKill = new KillMedia ();
		if ( null != mKill )
		{
			mKill.setKillMedia ( KillMedia.MEDIA_OFF );
			mKill.setKillMedia ( KillMedia.MEDIA_ON );
		}
		LogWrapper.i ( 10 , tag , "kill_media:return" );
		return ( ret );
	}
	
	// -----------------------------------------------------------------------------------
	// Preference 初期化
	// -----------------------------------------------------------------------------------
	public static void prefInit ()
	{
		// Static version of the settings setup in onCreate for callers outside the service; it
		// uses Receiver.mContext, so Receiver.setContext must have run first.
		if ( setting_ctxt == null )
		{
			setting_ctxt = PreferencesManager.setInitSettingContext ( Receiver.mContext );
			PreferencesManager.setInitSharedPreferences ( setting_ctxt );
		}
	}
	
	@Override
	public void onTaskRemoved ( Intent rootIntent )
	{
		super.onTaskRemoved ( rootIntent );
		LogWrapper.i ( 10 , tag , "onTaskRemoved :" + rootIntent );
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
		{
			// From Android O, removing the task stops this service, which leads to onDestroy and
			// the process kill.
			this.stopService ( new Intent ( this , NativeInterfaceService.class ) );
		}
		// The active status notification is removed on every Android version.
		NotifyIconManager.deleteNotify ( NotifyIconManager.STAT_NOTIFY_ACTIVE );
	}
}
