/*
 * Stand-in for the framework's HTTP helper: real HTTP to the hospital server off the main thread, the reply
 * handed on the main thread to the handler's @InjectHttpOk method, or to its @InjectHttpErr method when HTTP
 * failed.
 */
package com.android.pc.utilsplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.wellebex.medclientengine.handler.JsonResultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static String getServerHost(String ip, String port) {
        return "http://" + ip + ":" + port;
    }

    public static void sendGetRequest(String url, boolean loading, Context context, JsonResultHandler handler) {
        send("GET", url, null, loading, context, handler);
    }

    /** A GET sends no body: its params are in the url already. */
    public static void sendGetRequest(String url, JSONObject body, boolean loading, Context context,
            JsonResultHandler handler) {
        send("GET", url, null, loading, context, handler);
    }

    public static void sendPostRequest(String url, JSONObject body, boolean loading, Context context,
            JsonResultHandler handler) {
        send("POST", url, body, loading, context, handler);
    }

    public static void sendDeleteRequest(String url, boolean loading, Context context, JsonResultHandler handler) {
        send("DELETE", url, null, loading, context, handler);
    }

    private static void send(final String method, final String url, final JSONObject body, boolean loading,
            Context context, final JsonResultHandler handler) {
        final ProgressDialog dialog = loading ? ProgressDialog.show(context, null, "加载中…") : null;
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            JSONObject reply;
            Class<? extends Annotation> target = InjectHttpOk.class;
            try {
                reply = request(method, url, body);
            } catch (IOException | JSONException e) {
                reply = new JSONObject(Map.of("code", -1, "msg", "网络请求失败：" + e.getMessage()));
                target = InjectHttpErr.class;
            }
            final ResponseEntity entity = new ResponseEntity(reply);
            final Class<? extends Annotation> annotation = target;
            main.post(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                deliver(handler, annotation, entity);
            });
        });
    }

    private static JSONObject request(String method, String url, JSONObject body) throws IOException, JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(10000);
        c.setReadTimeout(10000);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + c.getResponseCode());
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void deliver(Object handler, Class<? extends Annotation> annotation, ResponseEntity entity) {
        for (Class<?> c = handler.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(annotation)) {
                    m.setAccessible(true);
                    Ioc.invoke(m, handler, entity);
                    return;
                }
            }
        }
    }
}
