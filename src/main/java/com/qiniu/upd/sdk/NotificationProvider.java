/*
 * A single-method factory for a foreground-service notification; AppInitializer installs
 * ServiceNotifier::defaultNotification as WakeUpService's provider.
 */
package com.qiniu.upd.sdk;

import android.app.Notification;
import android.content.Context;

/**
 * Supplies the notification UPDService shows while in the foreground.
 */
public interface NotificationProvider {
    Notification create(Context context);
}
