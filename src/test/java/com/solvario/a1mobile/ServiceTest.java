/*
 * Robolectric tests that start the app's engine service through ServiceSteps.start() and a Host
 * stub, then act on it the way the system or the engine would: system broadcasts, NativeIf calls
 * from the native side, alarms and debug intents. Each test runs the host's queued work with pump
 * or settle before it checks anything. It then checks the engine calls that
 * FirstRunTest.engineWasTold finds, the shadow notifications, alarms and stopped services, and the
 * error-log files under the app's files/err directory. The helpers errorLog and errorLogs read
 * those files, wifi fakes a connected Wi-Fi network, and bytesPassed turns a logged engine call
 * back into bytes.
 */
package com.solvario.a1mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.solvario.a1mobile.data.MessagePopUpData;
import com.solvario.a1mobile.display.IMMakeActivity;
import com.solvario.a1mobile.display.OneTouchDialActivity;
import com.solvario.a1mobile.receiver.AudioStreamControl;
import com.solvario.a1mobile.receiver.NativeIf;
import com.solvario.a1mobile.receiver.NativeInterfaceService;
import com.solvario.a1mobile.receiver.Receiver;
import com.solvario.a1mobile.setting.Setting_func;
import com.solvario.a1mobile.stubs.Host;
import com.solvario.a1mobile.stubs.ShadowNativeIf;
import com.solvario.a1mobile.util.LogWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The engine's service, its notifications, the error log, zip, restart and the debug broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    @After
    public void endProcess() throws Exception {
        ServiceSteps.newProcess();
    }

    /**
     * Joins the contents of every error-log file, decoded as UTF-8, in the name order that
     * errorLogs gives. A contains check therefore finds a line even after it has rotated into an
     * older file.
     */
    private static String errorLog(Context context) throws Exception {
        StringBuilder text = new StringBuilder();
        for (File file : errorLogs(context)) {
            text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    /**
     * listFiles returns null when files/err does not exist, so this may only be called after the
     * service has written at least one error line. Otherwise Arrays.sort throws a
     * NullPointerException.
     */
    private static File[] errorLogs(Context context) {
        File[] files = new File(context.getFilesDir(), "err").listFiles();
        // Sorting by name gives a fixed order. With names of the form a1mobile_err_ plus 17
        // digits, as the rotation test checks, this follows that digit string.
        Arrays.sort(files);
        return files;
    }

    @Test
    public void serviceRunsInTheForegroundAndFollowsTheSystem() throws Exception {
        Host host = ServiceSteps.start();
        NativeInterfaceService service = (NativeInterfaceService) host.services.get(NativeInterfaceService.class);
        // The service must have called startForeground with a notification on the channel
        // "startForeground". It must also have stored a UUID of exactly 12 lowercase hex digits
        // under "UUID" in the STATUS preferences.
        assertEquals("startForeground", shadowOf(service).getLastForegroundNotification().getChannelId());
        String uuid = service.getSharedPreferences("STATUS", Context.MODE_PRIVATE).getString("UUID", "");
        assertTrue(uuid, uuid.matches("[0-9a-f]{12}"));
        assertTrue("engine threads", FirstRunTest.engineWasTold("onStartUnitFromJava"));

        // Clearing the captured log here means the engine calls checked below are the ones these
        // four broadcasts cause, not those from start-up.
        ShadowLog.clear();
        service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Headset plug with state 1 must set the earpiece state. Ringer vibrate must be kept as
        // the ringer mode, and shutdown must leave both "TA_STS" and the power_off string in the
        // error log.
        service.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        service.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE));
        service.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // sendBroadcast only queues delivery. Without this pump, none of the receivers would have
        // run before the assertions.
        host.pump();

        assertTrue(FirstRunTest.engineWasTold("notifyNetworkStatusFromJava(0)"));
        assertTrue(AudioStreamControl.getEarpieceState());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, AudioStreamControl.getRingerModeState());
        assertTrue(errorLog(service).contains("TA_STS"));
        assertTrue(errorLog(service).contains(service.getString(R.string.power_off)));
    }

    /** Wi-Fi connected to that network, as the system reports it. */
    private static void wifi(Context context, String ssid) {
        // Every network that ConnectivityManager reports as TYPE_WIFI is re-added as CONNECTED,
        // with TRANSPORT_WIFI capabilities. This way both the older NetworkInfo checks and the
        // capability checks see Wi-Fi.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : connectivity.getAllNetworks()) {
            if (connectivity.getNetworkInfo(network).getType() == ConnectivityManager.TYPE_WIFI) {
                shadowOf(connectivity).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
                NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
                shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
            }
        }
        // The SSID goes to WifiManager's connection info, so a later broadcast with a different
        // name reads as a move to another network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The broadcast is only queued. Callers must pump the host before they look at what the
        // engine was told.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void wifiReconnectToTheSameNetworkIsReportedAsTheSettingsSay() throws Exception {
        Host host = ServiceSteps.start();
        Application app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        wifi(app, "office");
        host.pump();
        // The first Wi-Fi connection after start-up is reported to the engine with status 2.
        assertTrue(FirstRunTest.engineWasTold("notifyNetworkStatusFromJava(2)"));

        // Registered, with a new IP taken only on a Wi-Fi change: the same network is not reported.
        NativeIf.setActiveFromNative(1);
        NativeIf.updateSettingFromNative(1, "WIFI_ACTIVE", "1");
        // Clearing the log keeps the earlier status-2 call from satisfying the check that follows.
        // After the clear, any notifyNetworkStatusFromJava entry would have to come from this
        // reconnect.
        ShadowLog.clear();
        wifi(app, "office");
        host.pump();
        assertFalse(FirstRunTest.engineWasTold("notifyNetworkStatusFromJava"));
        // Only a change of SSID, here from "office" to "lobby", is reported again with status 2.
        wifi(app, "lobby");
        host.pump();
        assertTrue(FirstRunTest.engineWasTold("notifyNetworkStatusFromJava(2)"));
    }

    @Test
    public void registrationStateShowsTheNotificationAndLeavesTheCallScreens() throws Exception {
        Host host = ServiceSteps.start();
        NotificationManager notifications = (NotificationManager) host.top().getSystemService(Context.NOTIFICATION_SERVICE);

        NativeIf.setActivatingFromNative(1);
        host.pump();
        // Activating state 1 posts notification id 1 on channel "startRegist". Setting it back to
        // 0 must cancel that same id.
        Notification activating = shadowOf(notifications).getNotification(1);
        assertNotNull(activating);
        assertEquals("startRegist", activating.getChannelId());
        NativeIf.setActivatingFromNative(0);
        host.pump();
        assertNull(shadowOf(notifications).getNotification(1));

        // The tab at index 3 holds line key lk_1, which stays disabled until the engine reports
        // active state 1.
        DialTactsActivity.mTabHost.getTabWidget().getChildAt(3).performClick();
        host.pump();
        View lineKey = host.top().findViewById(R.id.lk_1);
        assertFalse(lineKey.isEnabled());
        NativeIf.setActiveFromNative(1);
        host.pump();
        assertTrue(lineKey.isEnabled());

        host.launch(new Intent(host.top(), OneTouchDialActivity.class));
        assertTrue(host.top() instanceof OneTouchDialActivity);
        // Losing the active state while OneTouchDialActivity is on top must return to
        // DialTactsActivity. It must also select tab_dial and show the login button.
        NativeIf.setActiveFromNative(0);
        host.pump();
        assertTrue(host.top() instanceof DialTactsActivity);
        assertEquals("tab_dial", DialTactsActivity.mTabHost.getCurrentTabTag());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.button_login).getVisibility());
    }

    @Test
    public void engineLogLinesGoToTwoRotatingErrorLogs() throws Exception {
        Host host = ServiceSteps.start();
        // The six comma-separated fields of keepAliveTime become the log line's bracketed stamp,
        // year/month/day hour:minute:second, with single digits padded to two as the expected text
        // shows.
        ShadowNativeIf.keepAliveTime = "2024,5,6,7,8,9";
        NativeIf.setLogFromNative("SIP", "register failed");
        assertTrue(errorLog(host.top()), errorLog(host.top()).contains("[2024/05/06 07:08:09][FromNative] SIP ["));
        assertTrue(errorLog(host.top()).contains(": register failed\n"));
        // The log file name is a1mobile_err_ followed by exactly 17 digits and ".log".
        assertTrue(errorLogs(host.top())[0].getName().matches("a1mobile_err_\\d{17}\\.log"));

        // Six lines of 409,600 'x' characters, 2,457,600 in all, force rotation several times.
        // Only two files may remain afterwards.
        char[] big = new char[400 * 1024];
        Arrays.fill(big, 'x');
        for (int i = 0; i < 6; i++) {
            NativeIf.setLogFromNative("SIP", new String(big));
        }
        NativeIf.setLogFromNative("SIP", "last line");
        File[] files = errorLogs(host.top());
        assertEquals(2, files.length);
        // The older kept file has reached at least LOG_MAX_SIZE, and the newer one ends with the
        // last line written.
        assertTrue(files[0].length() >= LogWrapper.LOG_MAX_SIZE);
        assertTrue(new String(Files.readAllBytes(files[1].toPath())).endsWith("last line\n"));
    }

    @Test
    public void zipRoundTripGivesBackTheData() throws Exception {
        byte[] data = "phone book,0123\n".getBytes(StandardCharsets.UTF_8);
        NativeIf.zipCompress(data, "book.csv");
        byte[] zip = bytesPassed("notifyZipComplete");
        // A zip archive begins with the signature bytes 'P' 'K', so the first byte shows the
        // engine received zip data and not the raw input.
        assertEquals('P', zip[0]);
        NativeIf.zipUnCompress(zip);
        assertArrayEquals(data, bytesPassed("notifyUnZipComplete"));
        // Unzipping must hand the engine the original bytes, their length (16 here) and the entry
        // name given to zipCompress.
        assertTrue(FirstRunTest.engineWasTold("notifyUnZipComplete(" + Arrays.toString(data) + ", " + data.length + ", book.csv)"));
    }

    /** The bytes the last call of that name handed to the engine. */
    private static byte[] bytesPassed(String call) {
        // Reads the last logged call of that name and takes the text between its first '[' and
        // first ']'. It splits that text on ", " and parses each part as a signed byte, so "[80,
        // 75, -1]" becomes 80, 75, -1. With no such call, get(-1) throws. An empty array "[]"
        // yields one empty string, which Byte.parseByte rejects.
        List<String> calls = FirstRunTest.engineCalls(call);
        String msg = calls.get(calls.size() - 1);
        String[] values = msg.substring(msg.indexOf('[') + 1, msg.indexOf(']')).split(", ");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String value : values) {
            out.write(Byte.parseByte(value));
        }
        return out.toByteArray();
    }

    @Test
    public void engineSilenceRestartsTheApplication() throws Exception {
        Host host = ServiceSteps.start();
        Application app = RuntimeEnvironment.getApplication();
        NativeInterfaceService service = (NativeInterfaceService) host.services.get(NativeInterfaceService.class);
        String uuid = service.getSharedPreferences("STATUS", Context.MODE_PRIVATE).getString("UUID", "");
        // monitoringThread is a static field, so it is read with a null receiver after
        // setAccessible lifts the private access.
        Field field = NativeInterfaceService.class.getDeclaredField("monitoringThread");
        field.setAccessible(true);
        Thread watchdog = (Thread) field.get(null);
        // Watchdogs of earlier runs end at their next check, taking a keep-alive: let them end first.
        for (Thread other : Thread.getAllStackTraces().keySet()) {
            // Any other live thread with an $aliveMonitoringThread frame on its stack comes from
            // an earlier test. Each is given up to 20 s to end, so it can't take this test's
            // keep-alives.
            if (other != watchdog && Arrays.stream(other.getStackTrace())
                    .anyMatch(frame -> frame.getClassName().endsWith("$aliveMonitoringThread"))) {
                other.join(20000);
            }
        }

        // The engine keeps alive through the watchdog's first 15 s window, then falls silent.
        long start = Instant.now().toEpochMilli();
        while (Instant.now().toEpochMilli() - start < 16000) {
            // Each keep-alive must be accepted with 1. The loop runs 16 s, just past the
            // watchdog's 15 s window, before the engine goes quiet.
            assertEquals(1, NativeIf.setAliveMonitoringFromNative());
            host.settle();
        }
        // The wait ends when Receiver no longer holds a service, or after 90 s from the start, so
        // a missing restart fails the assertions below instead of hanging the test.
        while (Receiver.getNativeService() != null && Instant.now().toEpochMilli() - start < 90000) {
            host.settle();
        }
        assertTrue(new File(app.getFilesDir(), "aliveMonitoring").exists());
        // isRepeat is cleared and the thread interrupted and joined, so this watchdog doesn't keep
        // checking into the next test.
        service.isRepeat = false;
        watchdog.interrupt();
        watchdog.join(20000);
        assertNull("finished with REBOOT", host.find(DialTactsActivity.class));
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(NativeInterfaceService.class.getName(), stopped.getComponent().getClassName());
        // The stopped service is taken out of the host's map and its onDestroy is run here.
        host.services.remove(NativeInterfaceService.class).onDestroy();

        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The restart must schedule exactly two alarms, and the list is sorted into
        // ScheduledAlarm's natural order. The first must start DialTactsActivity and the second
        // must send the TEL_RESET action.
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>(shadowOf(alarmManager).getScheduledAlarms());
        assertEquals(2, alarms.size());
        Collections.sort(alarms);
        assertEquals(DialTactsActivity.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        assertEquals("com.solvario.a1mobile.TEL_RESET", shadowOf(alarms.get(1).operation).getSavedIntent().getAction());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Firing both alarms must bring back the dial screen and a new service instance. The
            // UUID stored before the restart must be unchanged.
            shadowOf(alarmManager).fireAlarm(alarm);
            host.settle();
        }
        assertTrue(host.top() instanceof DialTactsActivity);
        assertNotSame(service, host.services.get(NativeInterfaceService.class));
        assertNotNull(Receiver.getNativeService());
        assertEquals(uuid, service.getSharedPreferences("STATUS", Context.MODE_PRIVATE).getString("UUID", ""));
    }

    @Test
    public void debugBroadcastsPlayTheEngine() throws Exception {
        Host host = ServiceSteps.start();
        Application app = RuntimeEnvironment.getApplication();
        // SETTING_CHANGE writes a key and value into settings, and SET_LKNUM sends LK_NUM to the
        // engine. IM posts notification id 2, and MESSAGE shows the pop-up dialog.
        app.sendBroadcast(new Intent("SETTING_CHANGE").putExtra("key", "DIAL_DISP").putExtra("value", "1"));
        app.sendBroadcast(new Intent("SET_LKNUM"));
        app.sendBroadcast(new Intent("IM").putExtra("fromNum", "201").putExtra("message", "hello"));
        app.sendBroadcast(new Intent("MESSAGE"));
        host.pump();
        assertEquals("1", Setting_func.ReadSetting(app, 1, "DIAL_DISP", ""));
        assertTrue(FirstRunTest.engineWasTold("notifySettingFromJava(LK_NUM, "));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull("unread IM", shadowOf(notifications).getNotification(2));
        assertTrue(MessagePopUpData.mDialog.isShowing());

        // CLOSE_POPUP dismisses the dialog, and MAKE_IM opens IMMakeActivity. IM_CLOSE then closes
        // it and returns to the dial screen.
        app.sendBroadcast(new Intent("CLOSE_POPUP"));
        app.sendBroadcast(new Intent("MAKE_IM"));
        host.pump();
        assertFalse(MessagePopUpData.mDialog.isShowing());
        assertTrue(host.top() instanceof IMMakeActivity);
        app.sendBroadcast(new Intent("IM_CLOSE"));
        host.pump();
        assertTrue(host.top() instanceof DialTactsActivity);

        // FINISH alternates between the dial screen and a restart.
        app.sendBroadcast(new Intent("FINISH"));
        // Two FINISH broadcasts in a row leave no DialTactsActivity in the host.
        app.sendBroadcast(new Intent("FINISH"));
        host.pump();
        assertNull(host.find(DialTactsActivity.class));
    }
}
