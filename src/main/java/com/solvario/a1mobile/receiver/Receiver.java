/*
 * Routes system and app broadcasts to the native phone layer, the native interface service and the
 * audio stream control, and works out the current network type for the native side. The state is
 * shared through static fields: the first Context and Handler seen, the four registered display
 * controllers, the chosen volume stream and the mReadyNativeIf flag. notifyNetWorkSts reads the
 * connectivity and Wi-Fi services and stores the result in NativeIf.mNetWorkState and
 * NativeIf.mBeforeSSID. It then decides whether to notify the native layer. mContext must be set
 * through onReceive or setContext before modeCheck runs.
 */
package com.solvario.a1mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.solvario.a1mobile.R;
import com.solvario.a1mobile.controller.DisplayController;
import com.solvario.a1mobile.define.Setting;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;
import com.solvario.a1mobile.util.Utility;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Receiver extends BroadcastReceiver {
    /**
     * Each controller is null until its setter runs; setVolumeControlStream(int) skips null ones,
     * so the order of registration does not matter.
     */
    public static DisplayController mTabDisplayController;
    public static DisplayController mCallDisplayController;
    public static DisplayController mInComingDisplayController;
    public static DisplayController mDTMFDisplayController;
    /**
     * Only the action_start_phone_application broadcast sets this, and nothing here clears it;
     * notifyNetWorkSts returns without notifying on a same-SSID reconnect while it is false.
     */
    public static boolean mReadyNativeIf = false;
    public static ComponentName mNativeService = null;
    private static final String tag = "Receiver";

    /**
     * The first Context wins and is kept for the life of the process; later broadcasts or
     * setContext calls do not replace it.
     */
    public static Context mContext = null;
    /**
     * new Handler() binds to the Looper of the thread that creates it, which for onReceive is the
     * main thread.
     */
    public static Handler mHandler  = null;
    public static ListenerSample mAudioListener=null;

    /**
     * The stream type is remembered so that a controller registered later gets the latest value,
     * not just the ring default.
     */
    public static int mStreamType = AudioManager.STREAM_RING;

    public Receiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogWrapper.i(10,tag,"onReceive");
        if (intent == null) return;

        String act = intent.getAction();

        // This must run before the shutdown branch below, which reads mContext rather than the
        // context parameter.
        if (mContext == null) {
            LogWrapper.i(10,tag,"set Context");
            mContext = context;
        }

        if (mHandler == null) {
            mHandler = new Handler();
        }

        LogWrapper.i(10,tag,"receive intent="+act);

        if (act.equals("action_start_phone_application")) {
            LogWrapper.v(10,tag,"Application start");
            // The native call comes before the flag is set, so notifyNetWorkSts still treats the
            // app as not ready until this call has returned.
            NativeIf.finishApplicationFromJava();
            mReadyNativeIf = true;
        } else if (act.equals("com.solvario.a1mobile.TEL_RESET")) {
            LogWrapper.i(10,tag,"Start NativeIfService");
            // startService returns the started component or null, and either is stored for
            // getNativeService.
            ComponentName cName = context.startService(new Intent(context, NativeInterfaceService.class));
            setNativeService(cName);
        } else if (act.equals("android.intent.action.ACTION_SHUTDOWN")) {
            LogWrapper.e(30,"TA_STS",mContext.getString(R.string.power_off));
            LogWrapper.outputError(30,"TA_STS",mContext.getString(R.string.power_off));
        } else if (act.equals("com.solvario.a1mobile.action.IM_MAKE")) {
            String telnum = intent.getStringExtra("im_make_num");
            String telname = intent.getStringExtra("im_make_name");
            String teltime = intent.getStringExtra("im_make_time");
            String lookkey  = intent.getStringExtra("im_make_lookup");
            LogWrapper.i(10,tag,"onReceive IMMakeRequest telnum="+telnum+" telname="+telname+" teltime="+teltime+" lookup_key="+lookkey);
            // The first argument is always empty, and the lookup key is only logged and never
            // forwarded.
            NativeIf.reqIMCreateMessageFromJava("",telname,telnum,teltime);
        } else if (act.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
        	notifyNetWorkSts(context);
        } else if (act.equals(Intent.ACTION_HEADSET_PLUG)) {
            // A state extra of 1 means plugged; a missing extra defaults to 0 and is treated as
            // unplugged.
            boolean plugged = intent.getIntExtra("state", 0) == 1;
            if (plugged == true) {
                AudioStreamControl.setEarpieceState(true);
            } else {
                AudioStreamControl.setEarpieceState(false);
            }
        } else if (act.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
            // A missing extra arrives as -1 and is passed on unchanged.
            int ringerMode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
            AudioStreamControl.setRingerModeState(ringerMode);
        }
    }

    /**
     * Each setter stores its controller and then applies the current mStreamType to it at once.
     */
    public static void setTabDisplayController(DisplayController display) {
        mTabDisplayController = display;
        setVolumeControlStream(mTabDisplayController, mStreamType);
    }
    public static void setCallDisplayController(DisplayController display) {
        mCallDisplayController = display;
        setVolumeControlStream(mCallDisplayController, mStreamType);
    }
    public static void setInComingDisplayController(DisplayController display) {
        mInComingDisplayController = display;
        setVolumeControlStream(mInComingDisplayController, mStreamType);
    }
    public static void setDTMFDisplayController(DisplayController display) {
        mDTMFDisplayController = display;
        setVolumeControlStream(mDTMFDisplayController, mStreamType);
    }

    /**
     * Stores the new stream type first, so that controllers registered afterwards also receive it.
     */
    public static void setVolumeControlStream(int streamtype) {
        mStreamType = streamtype;
        setVolumeControlStream(mTabDisplayController, mStreamType);
        setVolumeControlStream(mCallDisplayController, mStreamType);
        setVolumeControlStream(mInComingDisplayController, mStreamType);
        setVolumeControlStream(mDTMFDisplayController, mStreamType);
    }

    /**
     * The null check uses the given controller, but the call goes to the static
     * DisplayController.mActivity, so each registered controller applies the stream to that one
     * shared activity.
     */
    private static void setVolumeControlStream(DisplayController display, int streamtype) {
        if (display != null) {
            Log.i("Volume","activity="+DisplayController.mActivity+" : streamType="+streamtype);
            DisplayController.mActivity.setVolumeControlStream(streamtype);
        }
    }


    public static String getIPAddress() {

        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();

            while(en.hasMoreElements()) {

                NetworkInterface nif = (NetworkInterface)en.nextElement();
                Enumeration inet = nif.getInetAddresses();

                while(inet.hasMoreElements()) {

                    InetAddress ip = (InetAddress)inet.nextElement();
                    String strip = ip.getHostAddress();

                    if(!"127.0.0.1".equals(strip) && !"0.0.0.0".equals(strip)) return strip;
                }
            }
        } catch (SocketException e) {

            e.printStackTrace();
        }

        return "127.0.0.1";
    }

    /**
     * Reads MODE from the STATUS preferences of the package context, defaulting to "0", and
     * returns an empty string if the package cannot be found.
     */
    public String modeCheck(){
    	String mode = "";
    	try{
    		Context pkgContext = mContext.createPackageContext("com.solvario.a1mobile", Context.CONTEXT_RESTRICTED);
    		SharedPreferences sp = pkgContext.getSharedPreferences("STATUS",Context.MODE_PRIVATE);
    		mode = sp.getString("MODE", "0");
    	}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return mode;
    }

    /**
     * Uses the same first-wins rule as onReceive, so callers can supply a context before any
     * broadcast arrives.
     */
    public static void setContext(Context context) {
        if (mContext == null) {
            LogWrapper.i(10,tag,"set Context");
            mContext = context;
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
    }

    public static  void setNativeService(ComponentName name) {

        LogWrapper.i(10,tag,"setNativeService component="+name);

        mNativeService = name;
    }

    public static ComponentName getNativeService() {
        return mNativeService;
    }

    /**
     * Broadcastを受信
     * ネットワーク状態確認を行う
     */
    public static void notifyNetWorkSts(Context context) {

    	ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final boolean mobileConnected = Utility.get3GNetWorkState(connectivityManager);
		// This becomes true only when Wi-Fi is connected and its SSID equals the one recorded on
		// the previous call.
		Boolean sameSsid = false;
		NetworkInfo.State statusWifi = NetworkInfo.State.DISCONNECTED;
		NetworkInfo.State statusWimax = NetworkInfo.State.DISCONNECTED;

		if (Build.VERSION.SDK_INT >= 23) {
			// Each matching network overwrites the state, so when several Wi-Fi networks are
			// present the last one in the array decides.
			Network[] allNetwork = connectivityManager.getAllNetworks();
			if (allNetwork.length > 0) {
				for (Network selectNetwork:allNetwork) {
					NetworkInfo network = connectivityManager.getNetworkInfo(selectNetwork);
					if (network != null) {
						// From API 28 only the Wi-Fi transport is checked, so statusWimax stays
						// DISCONNECTED and state 3 can only occur below 28.
						if (Build.VERSION.SDK_INT >= 28) {
							NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(selectNetwork);
							if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
								statusWifi = network.getState();
							}
						}
						else {
							if (network.getType() == ConnectivityManager.TYPE_WIFI) {
								statusWifi = network.getState();
							} else if (network.getType() == ConnectivityManager.TYPE_WIMAX) {
								statusWimax = network.getState();
							}
						}
					}
				}
			}
		}
		else {
			// Below API 23 the state is queried by legacy type; a null result leaves the
			// DISCONNECTED default in place.
			NetworkInfo network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (network != null) {
				statusWifi = network.getState();
			}
			network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			if (network != null) {
				statusWimax = network.getState();
			}
		}

		WifiManager wfm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wfm.getConnectionInfo();
		// State codes are 2 for Wi-Fi connected, 3 for WiMAX connected, 1 when mobileConnected is true,
		// and 0 otherwise.
		if (NetworkInfo.State.CONNECTED == statusWifi) {
			NativeIf.mNetWorkState = Setting.NETWORK_WIFI;
			// The first Wi-Fi connection only records the SSID, and a different SSID replaces it.
			// Neither case counts as the same SSID, so both lead to a notification.
			if(NativeIf.mBeforeSSID == null) {
			    NativeIf.mBeforeSSID = info.getSSID();
			} else if(NativeIf.mBeforeSSID.equals(info.getSSID())) {
			    sameSsid = true;
			} else {
			    NativeIf.mBeforeSSID = info.getSSID();
			}
		} else if(NetworkInfo.State.CONNECTED == statusWimax) {
			NativeIf.mNetWorkState = Setting.NETWORK_WIMAX;
		} else {
			if (true == mobileConnected) {
				NativeIf.mNetWorkState = Setting.NETWORK_3G;
			} else {
				NativeIf.mNetWorkState = Setting.NETWORK_OUT_RANGE;
			}
		}

    	LogWrapper.i(10,tag,"onReceive notifyNetworkStatusFromJava status="+NativeIf.mNetWorkState);

		// This runs after the log line, so the logged value can differ from the one sent.
		// statusWifi starts as DISCONNECTED, so with no Wi-Fi network found and mobileConnected true the
		// result is 0. State 1 survives only for other Wi-Fi states such as CONNECTING.
		if ((NetworkInfo.State.DISCONNECTED == statusWifi) && (true == mobileConnected)) {
			NativeIf.mNetWorkState = Setting.NETWORK_OUT_RANGE;
		}

	    // Unless the same SSID has reconnected, the state is always sent. On a same-SSID reconnect
	    // it is sent only when the app is ready and either the status is ACTIVE with WIFI_ACTIVE
	    // at "0", or NO_ACTIVE with AUTO_ACTIVE at "0". Otherwise nothing is sent.
	    if (!sameSsid) {	// Not reconnected to the same SSID.
	    	NativeIf.notifyNetworkStatusFromJava(NativeIf.mNetWorkState);
	        return;
	    } else if (!mReadyNativeIf) {	// Application is not started up.
	        return;
	    } else if ((Setting.ACTIVE == NativeIf.mActiveStatus) &&
	            (Setting_func.ReadSetting(context, 1, "WIFI_ACTIVE", "0").equals("0"))) {	// ip新規設定条件がWiFi環境のとき
	    	NativeIf.notifyNetworkStatusFromJava(NativeIf.mNetWorkState);
	        return;
	    }  else if ((Setting.NO_ACTIVE == NativeIf.mActiveStatus) &&
	            (Setting_func.ReadSetting(context, 1, "AUTO_ACTIVE", "0").equals("0"))) {	// ip未登録で、ip接続条件が常時ONのとき
	        NativeIf.notifyNetworkStatusFromJava(NativeIf.mNetWorkState);
	        return;
	    }

    }
}
