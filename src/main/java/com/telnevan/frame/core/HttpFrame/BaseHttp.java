/*
 * Sends JSON requests to the server on a background thread pool and delivers each reply on the
 * main thread. query and write build the body in send, while get fetches a url directly; all three
 * go through run, which calls fetch off the main thread and then deliver on it. write keeps a
 * BaseHttpRequest row per port to block repeats until the reply arrives. deliver caches good JSON
 * replies in BaseHttpCache so fail can replay them.
 */
package com.telnevan.frame.core.HttpFrame;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.BaseApplication;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpCache;
import com.telnevan.frame.comn.model.BaseHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求：POST {"code":接口号,"version":接口版本号,"data":参数} 到 BaseInitData.http_client_url，
 * 在后台线程请求，在主线程回调。返回中带 downloadUrl 表示接口版本已停用。
 */
public class BaseHttp {
    private static final BaseHttp instance = new BaseHttp();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "BaseHttp");
        thread.setDaemon(true);
        return thread;
    });
    /** 未返回的请求数(返回后回调已排入主线程) */
    private final AtomicInteger running = new AtomicInteger();

    public static BaseHttp getInstance() {
        return instance;
    }

    /** 没有未返回的请求 */
    public boolean isIdle() {
        return running.get() == 0;
    }

    /** 查询 */
    public void query(int port, JSONObject params, HttpCallBack callBack) {
        send(port, params, callBack, false);
    }

    /** 提交(activity 可为 null)：同一接口的上次提交未返回时，本次忽略(不请求也不回调)，防止重复提交 */
    public void write(Activity activity, int port, JSONObject params, HttpCallBack callBack) {
        // The pending row is matched by port only, so a second write to that port is dropped even
        // when its params differ; the row is removed in run's main-thread step after the reply.
        if (new Select().from(BaseHttpRequest.class).where("port=?", port).executeSingle() != null) {
            return;
        }
        BaseHttpRequest request = new BaseHttpRequest();
        request.setPort(port);
        request.setRequestParams(params == null ? null : params.toString());
        // Saved before send, so the row exists before the background fetch starts and before any
        // reply can delete it.
        request.save();
        send(port, params, callBack, true);
    }

    /** 下载：new HttpCallBack(1) 返回字节，否则按JSON解析 */
    public void get(String url, HttpCallBack callBack) {
        // Port 0, no body and no cache key: fetch issues a plain GET, and both the write-row
        // cleanup and caching are skipped.
        run(url, null, callBack, 0, false, null);
    }

    private void send(int port, JSONObject params, HttpCallBack callBack, boolean write) {
        JSONObject body = new JSONObject();
        try {
            body.put("code", port);
            body.put("version", BaseInitData.http_client_version);
            // Null params become an empty object, so port 1001 with null params still sends code
            // 1001, the version and an empty data object.
            body.put("data", params == null ? new JSONObject() : params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 缓存按接口号和请求参数保存
        String cacheKey = callBack.isCache() ? (params == null ? "" : params.toString()) : null;
        run(BaseInitData.http_client_url, body.toString().getBytes(StandardCharsets.UTF_8), callBack, port, write, cacheKey);
    }

    private void run(final String url, final byte[] body, final HttpCallBack callBack, final int port,
                     final boolean write, final String cacheKey) {
        // Counted before the task is queued, so isIdle cannot report idle while a request still
        // waits for a thread.
        running.incrementAndGet();
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // fetch turns any Exception into a null reply, so a failed request still posts
                    // and reaches fail through deliver.
                    final byte[] reply = fetch(url, body);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The write row is cleared before the callback runs, so a callback
                            // that writes again to the same port is not dropped.
                            if (write) {
                                new Delete().from(BaseHttpRequest.class).where("port=?", port).execute();
                            }
                            deliver(reply, callBack, port, cacheKey);
                        }
                    });
                } finally {
                    running.decrementAndGet();
                }
            }
        });
    }

    private void deliver(byte[] reply, HttpCallBack callBack, int port, String cacheKey) {
        if (reply == null) {
            fail(callBack, port, cacheKey);
            return;
        }
        if (callBack.getType() == 1) {
            callBack.onSuccess(reply);
            return;
        }
        JSONObject json;
        try {
            // Decoded as UTF-8; text that is not a JSON object is handled like a network failure,
            // including the cache fallback.
            json = new JSONObject(new String(reply, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            fail(callBack, port, cacheKey);
            return;
        }
        if (json.has("downloadUrl")) {
            // 接口版本已停用：提示下载新版本(BaseUI)
            BaseInitData.DownLoadUrl = json.optString("downloadUrl");
            BaseApplication.getContext().sendBroadcast(new Intent("com.telnevan.frame.close_app"));
            callBack.onFail();
            return;
        }
        // Only replies whose result is above 0 are cached. A missing or non-numeric result reads
        // as 0 through optInt and is not stored, though the caller still gets onSuccess.
        if (cacheKey != null && json.optInt("result") > 0) {
            // Deleting first keeps at most one cached reply per port and params pair.
            new Delete().from(BaseHttpCache.class).where("port=? and requestParams=?", port, cacheKey).execute();
            BaseHttpCache stored = new BaseHttpCache();
            stored.setPort(port);
            stored.setRequestParams(cacheKey);
            stored.setResponseParams(json.toString());
            stored.save();
        }
        callBack.onSuccess(json);
    }

    /** 请求失败：有缓存时回放缓存的数据，否则 onFail */
    private void fail(HttpCallBack callBack, int port, String cacheKey) {
        BaseHttpCache stored = cacheKey == null ? null : new Select().from(BaseHttpCache.class)
                .where("port=? and requestParams=?", port, cacheKey).executeSingle();
        if (stored == null) {
            callBack.onFail();
            return;
        }
        try {
            // A replayed entry arrives through onSuccess, so callers cannot tell it from a live
            // reply.
            callBack.onSuccess(new JSONObject(stored.getResponseParams()));
        } catch (JSONException e) {
            callBack.onFail();
        }
    }

    /** 返回内容，失败(网络错误、非200)返回 null */
    private static byte[] fetch(String url, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // A body means a JSON POST; without one the connection keeps its default GET.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any status other than 200, including other 2xx codes, yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
