package unnamed;

import android.app.Application;

/** The app's callback for SdkManager; it holds the application. */
public class SdkCallback {
    public final Application app;

    public SdkCallback(Application app) {
        this.app = app;
    }
}
