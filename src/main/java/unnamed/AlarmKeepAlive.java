/*
 * Schedules and cancels one repeating wake-up alarm. Both paths build the same PendingIntent, so
 * cancel finds the alarm that start set, and calling start again replaces it rather than adding a
 * second alarm.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.qiniu.upd.base.manager.WakeUpService;

/**
 * Alarm keep-alive: a repeating alarm that starts WakeUpService with fromID "AlarmKeepAlive".
 */
public class AlarmKeepAlive {
    /**
     * 5 × 60 × 1000 = 300,000 ms, used both as the first delay and as the repeat period.
     */
    private static final long INTERVAL = 5 * 60 * 1000L;

    private static PendingIntent operation(Context context) {
        Intent intent = new Intent(context, WakeUpService.class).putExtra("fromID", "AlarmKeepAlive");
        // A fixed request code and an identical intent make every call return the same
        // PendingIntent, which is what lets cancel match it; FLAG_UPDATE_CURRENT refreshes its
        // extras.
        return PendingIntent.getService(context, 0x4e80, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void start(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed realtime keeps counting during deep sleep, and the WAKEUP type wakes the device;
        // the system may batch repeating alarms, so firings can drift from the 5-minute period.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL,
                INTERVAL, operation(context));
    }

    public static void cancel(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(operation(context));
    }
}
