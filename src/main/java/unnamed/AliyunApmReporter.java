package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.qiniu.logger.Logger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// log_store address from the setting appstarter.apmUrl
@SuppressLint("ApplySharedPref")
public class AliyunApmReporter {
    public static final AliyunApmReporter INSTANCE = new AliyunApmReporter();

    public static AliyunApmReporter getInstance() {
        return INSTANCE;
    }

    public final LinkedBlockingQueue<Serializable> eventQueue = new LinkedBlockingQueue<>();
    public final HandlerThread handlerThread = new HandlerThread("AliyunAPMReporter");
    public final Handler handler;
    /**
     * Every primitive and boxed number or boolean is written as a JSON string, so an int 42
     * becomes "42" and true becomes "true". Char, float and double keep Gson's default handling.
     */
    public final Gson gson = new GsonBuilder()
            .registerTypeAdapter(byte.class, new ToStringSerializer())
            .registerTypeAdapter(short.class, new ToStringSerializer())
            .registerTypeAdapter(int.class, new ToStringSerializer())
            .registerTypeAdapter(long.class, new ToStringSerializer())
            .registerTypeAdapter(boolean.class, new ToStringSerializer())
            .registerTypeAdapter(Byte.class, new ToStringSerializer())
            .registerTypeAdapter(Short.class, new ToStringSerializer())
            .registerTypeAdapter(Integer.class, new ToStringSerializer())
            .registerTypeAdapter(Long.class, new ToStringSerializer())
            .registerTypeAdapter(Boolean.class, new ToStringSerializer())
            .create();

    /**
     * Starts the worker thread and posts uploadLoop to it. That loop never returns, so nothing
     * else posted to handler afterwards ever runs.
     */
    public AliyunApmReporter() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(
                AliyunApmReporter.this::uploadLoop
        );
    }

    public static class ToStringSerializer implements JsonSerializer<Object> {
        @Override
        public JsonElement serialize(Object o, Type type, JsonSerializationContext jsonSerializationContext) {
            return new JsonPrimitive(o.toString());
        }
    }

    /**
     * The queue is unbounded, so offer does not block and only refuses once Integer.MAX_VALUE
     * events are waiting. Events pile up in memory while sends keep failing. UPD and agent
     * events share the queue; event_layer tells them apart.
     */
    public void enqueue(Serializable event) {
        eventQueue.offer(event);
    }

    /**
     * Sends one event at a time in arrival order. A failed send keeps the same event and retries
     * it every 10 seconds, so later events wait behind it; an event the server refuses with a
     * client error is dropped.
     */
    public final void uploadLoop() {
        Serializable event = null;
        boolean needToGetNewElement = true;
        while (true) {
            try {
                if (needToGetNewElement) {
                    // Returns null after 10 seconds with nothing queued, and the loop simply polls
                    // again.
                    event = eventQueue.poll(10, TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                // Only reachable while polling, so no event is being held here. The sleep keeps a
                // repeatedly throwing poll from spinning.
                Logger.info("AliyunAPMReporter" + "checkAndUpload error = " + e.getMessage());
                SystemClock.sleep(10 * 1000);
                event = null;
                continue;
            }
            if (event != null) {
                String payload = buildPayload(event);
                boolean sent = sendPayload(payload);
                if (sent) {
                    needToGetNewElement = true;
                    event = null;
                } else {
                    needToGetNewElement = false;
                    SystemClock.sleep(10 * 1000);
                }
            }
        }
    }

    /**
     * Wraps a single event as {"__logs__":[event]}, with the event serialized by the
     * string-coercing gson above.
     */
    public final String buildPayload(Serializable event) {
        JsonObject payload = new JsonObject();
        JsonArray logs = new JsonArray();
        logs.add(this.gson.toJsonTree(event));
        payload.add("__logs__", logs);
        return this.gson.toJson(payload);
    }

    /**
     * Returns true for HTTP 200, and for a 4xx status, which refuses this payload for good, so
     * uploadLoop drops it. Any other status, including other 2xx codes, or any exception counts as
     * failure and makes uploadLoop retry. Connect and read each time out after 10 seconds.
     */
    public static boolean sendPayload(String payload) {
        HttpURLConnection connection = null;
        BufferedWriter writer = null;
        try {
            URL url = new URL(System.getProperty("appstarter.apmUrl", "https://apm-logs.example/logstores/apm/track"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("x-log-apiversion", "0.6.0");
            connection.setRequestProperty("x-log-bodyrawsize", "1234");
            connection.setDoOutput(true);

            writer = new BufferedWriter(
                    new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
            writer.write(payload);
            writer.flush();

            int code = connection.getResponseCode();
            if (code != 200) {
                Logger.info("AliyunAPMReporterAPM report failed, code = " + code);
                // 打印错误详情
                InputStream errorStream = connection.getErrorStream();
                if (errorStream != null) {
                    // Reads the error body in 1024-byte chunks only for logging. The result does
                    // not depend on it.
                    byte[] buffer = new byte[1024];
                    StringBuilder errorMessage = new StringBuilder();
                    int bytesRead;
                    while ((bytesRead = errorStream.read(buffer)) != -1) {
                        errorMessage.append(new String(buffer, 0, bytesRead));
                    }
                    Logger.info("AliyunAPMReporterAPM report failed, error message = " + errorMessage.toString());
                }
                return code >= 400 && code < 500;
            } else {
                return true;
            }
        } catch (Exception e) {
            Logger.info("AliyunAPMReporterAPM report failed, error message = " + e.getMessage());
            return false;
        } finally {
            // Runs on every path, whether success, error status or exception. It closes the writer
            // first, then releases the connection.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
