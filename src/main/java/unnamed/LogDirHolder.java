/*
 * A single instance that resolves the log folder afresh on each call.
 */
package unnamed;

import android.text.TextUtils;

/**
 * The one log folder: DebugConfig.LOG_DIR when set, else FileUtil's "jarvis_log" folder, which the
 * log viewer lists.
 */
public class LogDirHolder {
    private static final LogDirHolder INSTANCE = new LogDirHolder();

    public static LogDirHolder get() {
        return INSTANCE;
    }

    public String getLogDir() {
        // LOG_DIR is read on every call, so a later assignment takes effect at once; the folder
        // itself is not created here.
        if (!TextUtils.isEmpty(DebugConfig.LOG_DIR)) {
            return DebugConfig.LOG_DIR;
        }
        return FileUtil.getDirPath(AppContextHolder.getContext(), "jarvis_log");
    }
}
