/*
 * Starts and stops a set of keep-alive mechanisms, each gated by a static use flag, and records
 * the stop state as a forceStop entry in the KeepAliveManager preferences. The static started flag
 * guards start, so repeated calls do nothing until stop clears it. In the main process start also
 * schedules a periodic tick that forwards to the listener. All state is static and shared by every
 * caller. The flags should be set before start, since start and stop each read them to decide what
 * to launch or cancel.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qiniu.keepalive.job.AliveWorker;
import com.qiniu.keepalive.job.KeepAliveJobService;
import com.qiniu.upd.base.manager.WakeUpService;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class KeepAliveManager {

    /**
     * Created only by start in the main process, and shut down and cleared by stop; null means no
     * tick is scheduled.
     */
    public static ScheduledExecutorService scheduler;

    public static boolean started = false;
    /**
     * Defaults to starting the wake-up service; setting it to null makes notifyListener do
     * nothing.
     */
    public static KeepAliveListener listener = WakeUpService.Companion::startWakeUpService;
    public static boolean useAlarmKeepAlive = true;
    public static boolean useJobService = true;
    public static boolean useWorkerKeepAlive = true;
    public static boolean useDaemonService = false;

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // An empty name is returned when the manager is null or no running process has this pid.
        return "";
    }

    public static boolean isDaemonProcess(Context context) {
        String processName = getCurrentProcessName(context);
        String daemonFlag1 = context.getPackageName() + ":daemon";
        String daemonFlag2 = context.getPackageName() + ":file_locker";
        // True only for this package's :daemon or :file_locker processes; an unresolved (empty)
        // name matches neither.
        return processName.equals(daemonFlag1) || processName.equals(daemonFlag2);
    }

    public static boolean isMainProcess(Context context) {
        boolean isMain;
        try {
            isMain = isNamedProcess(context, android.os.Process.myPid(),
                    getProcessName(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isMain = false;
        }
        return isMain;
    }

    public static boolean isNamedProcess(Context context, int pid, String processName) {
        if (processName == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == pid) {
                // Only the first entry with this pid is compared, and its name must match exactly.
                return info.processName.equals(processName);
            }
        }
        return false;
    }

    public static String getProcessName(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        // The application's default process name, which isMainProcess treats as the main process
        // name.
        return applicationInfo.processName;
    }

    public static void keepAliveTick(Context context) {
        // Ticks that run after stop has cleared started are dropped.
        if (!started)
            return;
        notifyListener(context, "MainProcessKeepSchedule");
    }

    public static void start(final Context context) {

        if (started) return;

        started = true;

        SharedPreferences sp = context.getSharedPreferences(
                "KeepAliveManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("forceStop", false);
        // apply writes asynchronously, so the entry may not be on disk yet when start returns.
        editor.apply();

        if (useAlarmKeepAlive)
            AlarmKeepAlive.start(context);
        if (useJobService)
            KeepAliveJobService.start(context);
        if (useWorkerKeepAlive)
            AliveWorker.start(context);
        if (useDaemonService) {
            DaemonService.setEnabled(context, true);
            DaemonService.start(context);
        }
        // The null check keeps a second executor from being created while one already exists.
        if (isMainProcess(context) && scheduler == null) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first tick comes after 60 seconds and later ones every 5 minutes, each sending
            // the type MainProcessKeepSchedule.
            scheduler.scheduleAtFixedRate(() -> keepAliveTick(context), 60000, 300000, TimeUnit.MILLISECONDS);
        }

        ScreenReceiver.register(context);
    }

    public static void stop(final Context context) {
        // started is cleared first, so any tick that begins after this point sends nothing.
        started = false;

        SharedPreferences sp = context.getSharedPreferences(
                "KeepAliveManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("forceStop", true);
        editor.apply();

        if (useAlarmKeepAlive)
            AlarmKeepAlive.cancel(context);
        if (useJobService)
            KeepAliveJobService.cancel(context);
        if (useWorkerKeepAlive)
            AliveWorker.cancel(context);
        if (useDaemonService) {
            DaemonService.setEnabled(context, false);
            DaemonService.stop(context);
        }
        if (scheduler != null) {
            try {
                scheduler.shutdownNow();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field lets a later start in the main process create a fresh scheduler.
            scheduler = null;
        }

        ScreenReceiver.unregister();
    }

    public static void notifyListener(Context context, String alarmType) {
        // With a null listener the alarm type is dropped silently.
        if (listener != null)
            listener.onWakeUp(context, alarmType);
    }

    public static boolean isStarted() {
        return started;
    }
}
