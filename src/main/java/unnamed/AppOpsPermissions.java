/*
 * Checks or notes app-op permission state through AppOpsManager, choosing the path by the running
 * SDK level. On Q and later checkPermission runs two checkOpNoThrow calls. Older releases fall
 * back to noteProxyOpNoThrow on M and later, and to MODE_IGNORED below M. The nested Api23Compat
 * and Api29Compat classes hold the direct platform calls for each level.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

public final class AppOpsPermissions {

    public static int checkPermission(Context context, int callingUid, String permission,
                               String callingPackage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppOpsManager appOpsManager = Api29Compat.getAppOpsManager(context);
            // The first check pairs the binder caller's uid, not the callingUid argument, with
            // callingPackage.
            int mode = Api29Compat.checkOpNoThrow(appOpsManager, permission, Binder.getCallingUid(),
                    callingPackage);
            // Any result other than MODE_ALLOWED is returned at once, including MODE_IGNORED from
            // a null manager, so the second check runs only after the first passes.
            if (mode != AppOpsManager.MODE_ALLOWED) {
                return mode;
            }
            // The second check pairs the callingUid argument with this context's own op package
            // name.
            return Api29Compat.checkOpNoThrow(appOpsManager, permission, callingUid,
                    Api29Compat.getOpPackageName(context));
        }
        return checkPermissionLegacy(context, permission, callingPackage);
    }

    public static int checkPermissionLegacy(Context context, String permission, String callingPackage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOpsManager = Api23Compat.getSystemService(context, AppOpsManager.class);
            return Api23Compat.noteProxyOpNoThrow(appOpsManager, permission, callingPackage);
        }
        // With no AppOpsManager path below M, the result there is always MODE_IGNORED.
        return AppOpsManager.MODE_IGNORED;
    }

    public static String toOpString(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Api23Compat.permissionToOp(permission);
        }
        // Below M no permission-to-op lookup is made and null is returned.
        return null;
    }

    public static class Api23Compat {

        public static String permissionToOp(String permission) {
            return AppOpsManager.permissionToOp(permission);
        }

        public static int noteProxyOpNoThrow(AppOpsManager appOpsManager, String op, String callingPackage) {
            return appOpsManager.noteProxyOpNoThrow(op, callingPackage);
        }

        public static int noteProxyOp(AppOpsManager appOpsManager, String op, String callingPackage) {
            return appOpsManager.noteProxyOp(op, callingPackage);
        }

        public static <T> T getSystemService(Context context, Class<T> serviceClass) {
            return context.getSystemService(serviceClass);
        }
    }

    public static class Api29Compat {

        public static String getOpPackageName(Context context) {
            return context.getOpPackageName();
        }

        public static AppOpsManager getAppOpsManager(Context context) {
            return context.getSystemService(AppOpsManager.class);
        }

        public static int checkOpNoThrow(AppOpsManager appOpsManager, String op, int uid, String packageName) {
            // A null manager gives MODE_IGNORED instead of a NullPointerException.
            if (appOpsManager == null) return AppOpsManager.MODE_IGNORED;
            return appOpsManager.checkOpNoThrow(op, uid, packageName);
        }
    }

}
