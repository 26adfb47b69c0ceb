/*
 * Registers at most one receiver instance, on the application context, and forwards both
 * broadcasts to KeepAliveManager.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen keep-alive: while started, screen-on and unlock broadcasts (which only a registered
 * receiver gets) notify KeepAliveManager's listener with source "ScreenReceiver".
 */
public class ScreenReceiver extends BroadcastReceiver {
    /**
     * Kept so that unregistering uses the same context the receiver was registered on.
     */
    private static Context registeredIn;
    private static ScreenReceiver receiver;

    public static synchronized void register(Context context) {
        // A second register call while already registered does nothing.
        if (receiver != null) return;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The application context outlives the activity or service that calls register.
        registeredIn = context.getApplicationContext();
        receiver = new ScreenReceiver();
        registeredIn.registerReceiver(receiver, filter);
    }

    public static synchronized void unregister() {
        // A no-op when nothing is registered.
        if (receiver == null) return;
        registeredIn.unregisterReceiver(receiver);
        receiver = null;
        registeredIn = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions report the same source.
        KeepAliveManager.notifyListener(context, "ScreenReceiver");
    }
}
