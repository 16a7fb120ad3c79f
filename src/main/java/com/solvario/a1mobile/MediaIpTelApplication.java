/*
 * Decides once per process start whether the app's settings must be initialised, by checking the
 * STATUS.xml and SETTING.xml preference files, then prepares process-wide state: the logger's
 * application reference, the icon font shared by LCDView, the debug receiver, and on API 21+ the
 * lifecycle callbacks that track the front activity. Later code reads the decision through
 * isNecessarySettingInit and clears it with setUnnecessarySettingInit. Nothing shown sets it back
 * to true after onCreate.
 */
package com.solvario.a1mobile;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;

import com.solvario.a1mobile.display.LCDView;
import com.solvario.a1mobile.receiver.DebugReceiver;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.util.LogWrapper;

public class MediaIpTelApplication extends Application {
    private static final String TAG = "MediaIpTelApplication";

    /**
     * Becomes true in onCreate only when either settingFileCheck call returns false; it stays true
     * until setUnnecessarySettingInit is called.
     */
    private boolean INIT_FLG = false;

    @Override
    public void onCreate() {
        super.onCreate();
        LogWrapper.i(10, TAG,"onCreate");
        // LogWrapper gets the application before any other step so that the following steps can
        // log through it; onTerminate hands it null again.
        LogWrapper.setApplication(this);
        // The two checks are joined with ||, so a false result from either file is enough to
        // request initialisation.
        if ((Setting_func.settingFileCheck(this, "/data/data/com.solvario.a1mobile/shared_prefs/STATUS.xml") == false) ||
            (Setting_func.settingFileCheck(this, "/data/data/com.solvario.a1mobile/shared_prefs/SETTING.xml") == false)) {
            INIT_FLG = true;
        }

        // The font is loaded once into a static field, so every LCDView shares this one Typeface
        // instead of reading the asset again.
        LCDView.mTypeface = Typeface.createFromAsset(getBaseContext().getAssets(), "NX2MDTELICON.ttf");

        DebugReceiver.setDebugReceiver(this);

        if (Build.VERSION.SDK_INT >= 21) {
            // Below API 21 no callbacks are registered, so
            // MediaIpTelLifecycleHandler.onDisplayActivity keeps returning an empty string there.
            registerActivityLifecycleCallbacks(new MediaIpTelLifecycleHandler());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogWrapper.i(10, TAG,"onTerminate");
        LogWrapper.setApplication(null);
    }

    public boolean isNecessarySettingInit() {
        LogWrapper.i(10, TAG,"isNecessarySettingInit");
        return INIT_FLG;
    }

    public void setUnnecessarySettingInit() {
        LogWrapper.i(10, TAG,"setUnnecessarySettingInit");

        INIT_FLG = false;
    }
}
