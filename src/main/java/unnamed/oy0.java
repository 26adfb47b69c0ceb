package unnamed;

import android.content.Context;

/**
 * Hears every keep-alive wake-up; source names the mechanism that fired.
 */
public interface oy0 {
    void a(Context context, String source);
}
