/*
 * load first tries update, which replaces the package only with a download whose md5 matches the
 * configuration, then loads whatever package is on disk. A loading failure is logged as a failed
 * EventAgentAPKLoad and yields null; success logs the entry class and md5.
 */
package unnamed;

import android.content.Context;
import android.util.Pair;

import com.qiniu.iplugin.IPlugin;
import com.qiniu.logger.Logger;
import com.qiniu.upd.core.AgentLoader;
import com.qiniu.upd.core.event.EventAgentAPKLoad;
import com.qiniu.upd.core.event.EventAgentAPKUpdate;
import com.qiniu.upd.core.model.AppUpdInfo;
import com.qiniu.upd.core.model.Apps;
import com.qiniu.upd.core.model.JarvisUpdConf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.util.jar.JarFile;

import dalvik.system.DexClassLoader;

/**
 * Loads the node agent plugin: the package files/plugin/plugin.apk, first brought up to the
 * update configuration's "pluginapk" alter entry (downloaded from its url, checked against its
 * md5). The entry class is named by the "Plugin-Class" attribute of the package's
 * META-INF/MANIFEST.MF and loaded with a class loader over the package. The md5 of the loaded
 * package goes to AgentLoader.currentMd5.
 */
public class PluginLoader {
    public static final String PLUGIN_KEY = "pluginapk";
    public static final String ENTRY_ATTRIBUTE = "Plugin-Class";

    /**
     * Null when there is no package or it cannot be loaded.
     */
    public static IPlugin load(Context context) {
        File dir = new File(context.getFilesDir(), "plugin");
        File apk = new File(dir, "plugin.apk");
        try {
            update(apk);
        } catch (Exception e) {
            // The copy already here, if any, is loaded.
            Logger.error("[PluginLoader] update failed " + e);
        }
        try {
            if (!apk.exists()) {
                // A missing package takes the same path as a broken one: a failed load event and
                // null.
                throw new IOException("no plugin package");
            }
            // Hashed before loading.
            String md5 = md5(apk);
            String entry;
            // try-with-resources closes the jar before the class loader opens the file; a package
            // without a manifest fails here with a NullPointerException that the outer catch
            // handles.
            try (JarFile jar = new JarFile(apk)) {
                entry = jar.getManifest().getMainAttributes().getValue(ENTRY_ATTRIBUTE);
            }
            // Android 14 loads code only from a file that is not writable
            apk.setReadOnly();
            // The parent is this class's loader, so the plugin's IPlugin resolves to the host's
            // class and the cast below can succeed; dir receives the optimized output.
            ClassLoader loader = new DexClassLoader(apk.getPath(), dir.getPath(), null, PluginLoader.class.getClassLoader());
            // The entry class needs a public no-argument constructor; a class that does not
            // implement IPlugin fails the cast and lands in the catch.
            IPlugin plugin = (IPlugin) loader.loadClass(entry).newInstance();
            // Set only after instantiation succeeds.
            AgentLoader.getInstance().currentMd5 = md5;
            Logger.event(new EventAgentAPKLoad(true, entry + " md5=" + md5));
            return plugin;
        } catch (Throwable e) {
            Logger.event(new EventAgentAPKLoad(false, e.toString()));
            return null;
        }
    }

    private static void update(File apk) throws Exception {
        Pair<JarvisUpdConf, String> pair = AgentLoader.getJarvisUpdConf();
        // A null configuration, a missing apps map or no pluginapk entry all lead to the
        // IOException below.
        Apps apps = pair.first == null || pair.first.getApps() == null ? null : pair.first.getApps().get(PLUGIN_KEY);
        if (apps == null || apps.getAlter() == null) {
            throw new IOException("no " + PLUGIN_KEY + " in conf: " + pair.second);
        }
        AppUpdInfo info = apps.getAlter();
        // This is an exact string match: info.md5 must be 32 lowercase hex digits, as md5()
        // produces, or the package is downloaded again every time.
        if (apk.exists() && info.md5.equals(md5(apk))) {
            return;
        }
        apk.getParentFile().mkdirs();
        // Downloading to a .tmp sibling keeps the current package intact until the new one is
        // verified.
        File tmp = new File(apk.getPath() + ".tmp");
        try (InputStream in = new URL(info.url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        // Short-circuit: the rename is tried only when the hash matches, and on either failure the
        // temp file is removed.
        if (!info.md5.equals(md5(tmp)) || !tmp.renameTo(apk)) {
            tmp.delete();
            throw new IOException("downloaded package does not match md5 " + info.md5);
        }
        // Logged only after a verified package has replaced the old one.
        Logger.event(new EventAgentAPKUpdate());
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        // %032x keeps leading zeros, so the text always has 32 digits and can be compared with
        // info.md5 as a string.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
