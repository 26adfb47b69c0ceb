/*
 * Single callback that receives the context and a source string; ScreenReceiver passes
 * "ScreenReceiver".
 */
package unnamed;

import android.content.Context;

/**
 * Hears every keep-alive wake-up; source names the mechanism that fired.
 */
public interface KeepAliveListener {
    void onWakeUp(Context context, String source);
}
