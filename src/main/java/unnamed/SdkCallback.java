/*
 * Callback object built from the Application and handed to SdkManager.register.
 */
package unnamed;

import android.app.Application;

/** The app's callback for SdkManager. */
public class SdkCallback {
    public SdkCallback(Application app) {
    }
}
