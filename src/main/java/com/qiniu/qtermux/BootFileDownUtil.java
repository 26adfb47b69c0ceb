/*
 * Fetches startup archives for a Termux environment over HTTP, at most once per device. The
 * device's primary ABI picks the archive name, and the URL host comes from the system property
 * appstarter.bootFileHost or a built-in default. A file already present at the target path is
 * reused without a download. downLoadBootIfNeed stores the bootstrap zip in the app's files
 * directory and returns its path, or an empty string on failure. downLoadDebianIfNeed stores a
 * Debian archive in the Termux home directory and returns only success. Both write through
 * downloadFileFromUrl.
 */
package com.qiniu.qtermux;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.termux.shared.termux.TermuxConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BootFileDownUtil {
    /**
     * Both the connect and the read timeout take this value as milliseconds, so each waits 10
     * seconds.
     */
    private static final int HTTP_CALL_TIMEOUT_IN_SEC  = 10 * 1000;
    private static String getAbiString() {
        // Only the first, most preferred ABI is checked, and any name outside the four known ones
        // falls back to "arm". E.g. "arm64-v8a" becomes "aarch64".
        String abi = Build.SUPPORTED_ABIS[0];
        if ("armeabi".equals(abi) || "armeabi-v7a".equals(abi)) {
            return "arm";
        }
        if ("arm64-v8a".equals(abi)) {
            return "aarch64";
        }
        if ("x86".equals(abi)) {
            return "i686";
        }
        if ("x86_64".equals(abi)) {
            return "x86_64";
        }
        return "arm";
    }
    private static String getBootstrapUrl(String packagename, String abi) {
        // E.g. package "com.a.b" with abi "aarch64" gives
        // <host>/android/termux/com.a.b/bootstrap-aarch64.zip.
        return String.format(System.getProperty("appstarter.bootFileHost", "https://cdn.example") + "/android/termux/%s/bootstrap-%s.zip", packagename, abi);
    }

    private static String getDebianUrl( String abi) {
        return String.format(System.getProperty("appstarter.bootFileHost", "https://cdn.example") + "/android/termux/proot-distribution/debian-%s-pd-v3.12.1.tar.xz", abi);
    }

    public static String downLoadBootIfNeed(Context context) {
        String abi = getAbiString();
        String downloadUrl = getBootstrapUrl(context.getPackageName(), abi);
        // File.getName takes the last URL segment, so in the example above the zip goes to
        // <filesDir>/bootstrap-aarch64.zip.
        String zipPath = context.getFilesDir().getAbsolutePath() + "/" + new File(downloadUrl).getName();
        File zipFile = new File(zipPath);
        // Existence alone counts as done; the file's size and content are not checked.
        if (zipFile.exists()) {
            return zipFile.getAbsolutePath();
        }
        boolean downloadSuccess = downloadFileFromUrl(downloadUrl, zipFile.getParent(), zipFile.getName());
        if (!downloadSuccess) return "";
        return zipFile.getAbsolutePath();

    }


    public static boolean downLoadDebianIfNeed() {
        String abi = getAbiString();
        String downloadUrl = getDebianUrl(abi);
        String zipPath = TermuxConstants.TERMUX_HOME_DIR_PATH + "/" + new File(downloadUrl).getName();
        File zipFile = new File(zipPath);
        if (zipFile.exists()) {
            return true;
        }
        return downloadFileFromUrl(downloadUrl, zipFile.getParent(), zipFile.getName());

    }

    /**
     * Returns true only when a 200 response has been copied fully to targetDirPath/targetFileName.
     */
    private static boolean downloadFileFromUrl(String fileUrl, String targetDirPath, String targetFileName) {
        // An empty directory or file name fails before any network access. A missing directory is
        // created, and if creating it fails the method returns false.
        if (TextUtils.isEmpty(targetDirPath) || TextUtils.isEmpty(targetFileName)) {
            return false;
        }
        File dir = new File(targetDirPath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return false;
            }
        }
        File file = new File(targetDirPath, targetFileName);
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(fileUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(HTTP_CALL_TIMEOUT_IN_SEC);
            connection.setReadTimeout(HTTP_CALL_TIMEOUT_IN_SEC);

            int responseCode = connection.getResponseCode();
            // Any other status returns false before the target file is opened.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 获取输入流
                inputStream = connection.getInputStream();

                // 创建输出流
                outputStream = new FileOutputStream(file);

                // 读取输入流并写入输出流
                byte[] buffer = new byte[4096];
                int length;
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }

                outputStream.flush();
                inputStream.close();
                outputStream.close();
                return true;
            } else {
                // 下载失败
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so the callers' exists check does not later mistake it
            // for a finished download.
            file.delete();
            return false;
        } finally {
            // Runs on every path, and covers the returns and throws that happen before the
            // explicit closes.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
