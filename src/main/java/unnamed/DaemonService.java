/*
 * A service whose every start, including the system's sticky restarts, asks WakeUpService to wake
 * the app. setEnabled decides whether the system can start it at all, and start and stop go
 * through plain startService and stopService.
 */
package unnamed;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.qiniu.upd.base.manager.WakeUpService;

/**
 * Daemon keep-alive (KeepAliveManager.useDaemonService, off by default): a sticky service in the
 * ":daemon" process that wakes the main process through WakeUpService with fromID "FileLocker".
 */
public class DaemonService extends Service {

    /** Enables or disables the daemon component. */
    public static void setEnabled(Context context, boolean enabled) {
        // DONT_KILL_APP keeps the app's processes running when the state changes; while the
        // component is disabled, start requests find nothing to start.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, DaemonService.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void start(Context context) {
        // startService can throw, for example IllegalStateException when the app is in the
        // background on Android 8 and later; any such failure is only printed.
        try {
            context.startService(new Intent(context, DaemonService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, DaemonService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WakeUpService.Companion.startWakeUpService(this, "FileLocker");
        // START_STICKY has the system recreate the service after its process is killed and call
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is used only through startService.
        return null;
    }
}
