/*
 * Stand-in for the part of Android that Robolectric leaves to its caller: the activity stack and
 * the service starts. It launches the manifest's LAUNCHER activity with the permissions a user
 * grants on the device, then, each time it is pumped, runs the main looper, brings up the
 * activities and services the app started, hands a finished activity's result back to the one
 * that asked for it, and resumes the activity below.
 */
package com.solvario.a1mobile.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Host {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Who started each activity that was started for a result. */
    private final Map<Activity, Activity> callers = new LinkedHashMap<>();
    public final Map<Class<?>, Service> services = new LinkedHashMap<>();
    /** Intents that no activity of the app takes (another app would open them). */
    public final List<Intent> outside = new ArrayList<>();

    /** Grants the permissions and the overlay permission, then starts the LAUNCHER activity. */
    public static Host start() throws Exception {
        Host host = new Host();
        PackageInfo info = host.app.getPackageManager().getPackageInfo(host.app.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        shadowOf(host.app).grantPermissions(info.requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        host.launch(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        return host;
    }

    /** The activity on top, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The live activity of that class nearest the top, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T find(Class<T> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (cls.isInstance(stack.get(i).get())) {
                return (T) stack.get(i).get();
            }
        }
        return null;
    }

    /** Starts an activity as if the app or another app had started it, then pumps. */
    public Activity launch(Intent intent) throws Exception {
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        return top();
    }

    /** The back key on the top activity. */
    public void back() throws Exception {
        top().onBackPressed();
        pump();
    }

    /** The device is turned: the top activity is made anew from its saved state, then pumps. */
    public void rotate() throws Exception {
        stack.get(stack.size() - 1).recreate();
        pump();
    }

    /**
     * Runs the main looper and does what the app asked of Android until nothing is left; true
     * when an activity or a service was started or finished.
     */
    public boolean pump() throws Exception {
        boolean changed = false;
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                startService(service);
            } else {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    startActivity(next);
                } else if (!finishOne()) {
                    return changed;
                }
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Pumps while the app's own threads still start or finish activities (1.5 s of quiet), the
     * main looper's clock running with real time. Real time comes from Instant: in this package
     * System.currentTimeMillis() is the looper's clock.
     */
    public void settle() throws Exception {
        long quietSince = Instant.now().toEpochMilli();
        while (Instant.now().toEpochMilli() - quietSince < 1500) {
            if (pump()) {
                quietSince = Instant.now().toEpochMilli();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void startService(Intent intent) throws Exception {
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        Service service = services.get(cls);
        if (service == null) {
            @SuppressWarnings("unchecked")
            ServiceController<? extends Service> controller =
                    Robolectric.buildService((Class<? extends Service>) cls, intent).create();
            service = controller.get();
            services.put(cls, service);
        }
        service.onStartCommand(intent, 0, 1);
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                outside.add(intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        if (!app.getPackageName().equals(component.getPackageName())) {
            outside.add(intent);
            return;
        }
        ActivityInfo info = pm.getActivityInfo(component, 0);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
        Activity caller = top();
        boolean forResult = false;
        if (caller != null) {
            for (ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
                    started != null; started = shadowOf(caller).getNextStartedActivityForResult()) {
                forResult |= started.intent.filterEquals(intent) && started.requestCode >= 0;
            }
        }
        if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            Activity existing = find(cls);
            if (existing != null && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || existing == caller)) {
                while (top() != existing) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    above.pause().stop().destroy();
                }
                ActivityController<? extends Activity> controller = stack.get(stack.size() - 1);
                if (caller != existing) {
                    controller.restart();
                } else {
                    controller.pause();
                }
                controller.newIntent(intent).resume();
                return;
            }
        }
        if (caller != null) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        if (forResult) {
            callers.put(controller.get(), caller);
        }
        controller.setup();
    }

    /** Closes the top-most finishing activity and hands its result to its caller. */
    private boolean finishOne() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            Activity caller = callers.remove(activity);
            if (wasTop) {
                controller.pause();
            }
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                below.restart();
                if (caller == below.get()) {
                    shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                below.resume();
            } else if (caller != null && !caller.isDestroyed()) {
                shadowOf(caller).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
            }
            controller.stop().destroy();
            return true;
        }
        return false;
    }
}
