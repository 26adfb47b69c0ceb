package unnamed;

import android.app.Application;
import android.os.Build;

/**
 * Name of the current process (e.g. "<package>:UPDService"), "" when unknown.
 */
public class ProcessUtil {

    public static String getCurrentProcessName() {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (name == null || name.isEmpty()) {
            name = KeepAliveManager.getCurrentProcessName(AppContextHolder.getContext());
        }
        return name == null ? "" : name;
    }

    public static boolean isMainProcess() {
        return getCurrentProcessName().equals(AppContextHolder.getContext().getPackageName());
    }
}
