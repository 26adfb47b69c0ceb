package com.qiniu.upd.core;

import android.util.Pair;

import com.qiniu.upd.core.model.JarvisUpdConf;
import com.qiniu.upd.core.model.TimeRange;
import com.qiniu.upd.core.util.NodeIDUtil;

import java.util.Calendar;

import retrofit2.Response;
import unnamed.ApiCreator;
import unnamed.UpdateApi;

/**
 * Fetches the update configuration (the same endpoint as APPUpdater's UpdateApi) and keeps the md5
 * of the plugin package that PluginLoader loaded.
 */
public class AgentLoader {
    private static final AgentLoader INSTANCE = new AgentLoader();

    public volatile String currentMd5 = "";

    public static AgentLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Blocking. first is the configuration, or null with the error text in second.
     */
    public static Pair<JarvisUpdConf, String> getJarvisUpdConf() {
        try {
            Response<JarvisUpdConf> response = ApiCreator.create(UpdateApi.class).getUpdateConfCall(NodeIDUtil.nodeID).execute();
            if (response.isSuccessful() && response.body() != null) {
                return new Pair<>(response.body(), null);
            }
            return new Pair<>(null, "http " + response.code());
        } catch (Exception e) {
            return new Pair<>(null, e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * True when there is no window or now lies inside it. A malformed time throws.
     */
    public static boolean isInTimeRange(TimeRange range) {
        if (range == null) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int start = toMinutes(range.getStart());
        int end = toMinutes(range.getEnd());
        if (start <= end) {
            return minutes >= start && minutes < end;
        }
        return minutes >= start || minutes < end;
    }

    private static int toMinutes(String hhmm) {
        String[] parts = hhmm.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
