package com.qiniu.logger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.DebugConfig;

/**
 * Appends each line, with time and pid, to "log_<day>.txt" in dir (one file a day). Debug lines
 * (d) go to logcat and reach the file only while DebugConfig.DEBUG is on.
 */
public class FileLog implements ILog {
    private static final String TAG = "Jarvis";
    private final String dir;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    public FileLog(String dir) {
        this.dir = dir;
    }

    @Override
    public void d(String log) {
        d(TAG, log);
    }

    @Override
    public void d(String tag, String log) {
        Log.d(tag, log);
        if (DebugConfig.DEBUG) {
            write("[" + tag + "] " + log);
        }
    }

    @Override
    public void log(String log) {
        Log.i(TAG, log);
        write(log);
    }

    private synchronized void write(String line) {
        Date now = new Date();
        File folder = new File(dir);
        folder.mkdirs();
        String day = dayFormat.format(now);
        String time = timeFormat.format(now);
        try (FileWriter writer = new FileWriter(new File(folder, "log_" + day + ".txt"), true)) {
            writer.write(time + " " + android.os.Process.myPid() + " " + line + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write log failed " + e.getMessage());
        }
    }
}
