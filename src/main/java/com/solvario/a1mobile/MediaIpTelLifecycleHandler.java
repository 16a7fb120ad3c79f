/*
 * Keeps a static list of activities that have been resumed and not yet paused, so
 * onDisplayActivity can report the class name of the most recently resumed one. The list is shared
 * by every instance and guarded by synchronizing on the list itself. Only the resume and pause
 * callbacks change it; the other callbacks do nothing or only log.
 */
package com.solvario.a1mobile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.solvario.a1mobile.util.LogWrapper;

import java.util.ArrayList;
import java.util.List;

public class MediaIpTelLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    private static final String tag = "MyLifecycleHandler";
    /**
     * Static, so it is shared with the static onDisplayActivity and with any other registered
     * instance. Entries are appended in resume order, so the last entry is the newest front
     * activity.
     */
    private static List<Activity> _listActivity = new ArrayList<Activity>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogWrapper.i(10, tag,"++onActivityResumed[" + _listActivity.size() + "]: " + activity);

        synchronized (_listActivity) {
            _listActivity.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (_listActivity) {
            // remove returns false when the activity was never added, so the log line only appears
            // for a real removal.
            if (_listActivity.remove(activity)) {
                LogWrapper.i(10, tag, "--onActivityPaused[" + _listActivity.size() + "]: " + activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogWrapper.i(10, tag,"onActivityDestroyed Application destroyed");
    }

    public static String onDisplayActivity() {
        synchronized (_listActivity) {
            int nowActivityonDisplay = _listActivity.size();
            // The list is read under the same lock as the writes. For example, if A is resumed and
            // then B is resumed before A pauses, the size is 2 and B's class name is returned. An
            // empty list gives "".
            return (nowActivityonDisplay == 0) ? "" : _listActivity.get(nowActivityonDisplay - 1).getClass().getName();
        }
    }
}
