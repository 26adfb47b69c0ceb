package unnamed;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application and debug flag given at start, and the callbacks registered for it.
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();
    private static final List<SdkCallback> callbacks = new ArrayList<>();

    private Application app;
    private boolean debug;

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Application app, boolean debug) {
        this.app = app;
        this.debug = debug;
    }

    /** A callback is kept only when registration is enabled. */
    public static void register(boolean enable, SdkCallback callback) {
        if (enable) {
            callbacks.add(callback);
        }
    }
}
