/*
 * Reads hardware identifiers and turns the first usable one into a stable node ID by hashing it
 * with MD5 behind a caller-given prefix.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Device identifiers and the node ID derived from them.
 */
public class DeviceIdUtil {

    /**
     * The IMEI, "" when the device has none or it may not be read (Android 10 and later).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            // Any exception here, such as a SecurityException when the phone-state permission is
            // missing, ends in the catch below.
            TelephonyManager tm = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The ID standing in for the IMEI on devices without one: ANDROID_ID, "" when unset.
     */
    @SuppressLint("HardwareIds")
    public static String getEmulatorId() {
        String id = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * prefix + md5 hex (32 chars) of the IMEI, else ANDROID_ID, else an ID generated once and kept
     * in prefs "device".
     */
    public static String createNodeID(String prefix) {
        String source = getImei();
        // An IMEI that begins with "00000" is treated like no IMEI and falls back to ANDROID_ID.
        if (TextUtils.isEmpty(source) || source.startsWith("00000")) {
            source = getEmulatorId();
        }
        if (TextUtils.isEmpty(source)) {
            // The generated UUID is saved, so later calls on this install give the same node ID;
            // clearing the "device" prefs yields a new one.
            SpHelper sp = SpHelper.getInstance("device");
            source = sp.getString("uuid", "");
            if (TextUtils.isEmpty(source)) {
                source = UUID.randomUUID().toString();
                sp.putString("uuid", source);
            }
        }
        // The hash is always 32 lowercase hex digits, so the result is the prefix length plus 32
        // characters; prefix "n" gives 33.
        return prefix + md5(source);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros: a digest whose first byte is 0x0a would print only 31
            // digits without the width.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // The checked digest exception is rethrown unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
