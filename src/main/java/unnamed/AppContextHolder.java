/*
 * Static holder for one Context. getContext upgrades a stored base context to the application
 * context once the application exists.
 */
package unnamed;

import android.content.Context;

/**
 * Holds the application context for the whole process; set in BaseApp.attachBaseContext and by the
 * SDK services.
 */
public class AppContextHolder {
    private static Context context;

    /**
     * Each call overwrites the stored context.
     */
    public static void init(Context ctx) {
        context = ctx;
    }

    /** The application once it exists; in attachBaseContext only the base context is there. */
    public static Context getContext() {
        // Gives null when init has never been called.
        Context app = context == null ? null : context.getApplicationContext();
        return app != null ? app : context;
    }

    public static Context getAppContext() {
        return getContext();
    }
}
