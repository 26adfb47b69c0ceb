/*
 * getInstance returns a single eagerly created instance; init is an instance method, while
 * register is static and takes the enable flag and the callback.
 */
package unnamed;

import android.app.Application;

/**
 * Started by BaseApp with the application and the debug flag; the app registers its callback.
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Application app, boolean debug) {
    }

    public static void register(boolean enable, SdkCallback callback) {
    }
}
