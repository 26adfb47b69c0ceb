/*
 * Holds one lazily created partial wake lock; start and stop may be called any number of times.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake (a partial wake lock) while UPDService lives, so its agent pings and update
 * checks keep running when the screen is off.
 */
public class ServiceGuard {
    private static PowerManager.WakeLock wakeLock;

    public static synchronized void start(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "jarvis:ServiceGuard");
            // Not reference counted: one release undoes any number of acquires, so three starts
            // followed by one stop leave the CPU free to sleep.
            wakeLock.setReferenceCounted(false);
        }
        // There is no timeout, so the lock is held until stop runs; acquiring it needs the
        // WAKE_LOCK permission.
        wakeLock.acquire();
    }

    public static synchronized void stop() {
        // Nothing happens if start never ran or the lock is already released; the lock object is
        // kept for the next start.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
