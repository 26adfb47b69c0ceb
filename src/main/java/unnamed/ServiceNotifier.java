/*
 * Services are started in foreground mode on Android 8 and later, and each must then call show or
 * startForeground itself. All of them share one notification id and one channel.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starting services that go foreground, and putting a service in the foreground with the given
 * notification (a plain default one when none is given).
 */
public class ServiceNotifier {
    /**
     * Fixed and non-zero, because startForeground rejects id 0.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "jarvis";

    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The started service must call startForeground within a few seconds, or the system
            // stops the app with an error.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * The notification comes from the intent's "notificationConfig" extra (JarvisConfig's
     * NotificationProvider).
     */
    public static void show(Service service, Intent intent) {
        // A missing extra gives null and so the default notification; a Parcelable of another type
        // fails the cast.
        startForeground(service, (Notification) intent.getParcelableExtra("notificationConfig"));
    }

    public static void startForeground(Service service, Notification notification) {
        if (notification == null) {
            notification = defaultNotification(service);
        }
        service.startForeground(NOTIFICATION_ID, notification);
    }

    public static Notification defaultNotification(Context context) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists changes nothing, so calling this each time
            // still leaves one channel; low importance means the notification makes no sound.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Jarvis", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        // A notification without a valid small icon cannot be posted, so an app whose icon is 0
        // falls back to a system sync icon; the title is the app's label.
        return builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_sync)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .build();
    }
}
