/*
 * Wraps OkHttp behind NetworkFactory through one lazily created shared instance. Both start and
 * post_file turn their arguments into a Request: a query or form for start, a multipart body for
 * post_file. Each hands the Request to enqueue, which runs it on OkHttp's threads. Replies, errors
 * and an unparseable address all reach the callbacks only through mainHandler, so success and fail
 * run on the main thread and never inside the call that started the request.
 */
package com.example.eallnetwork.workUtils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.example.eallnetwork.framework.FailCallback;
import com.example.eallnetwork.framework.NetworkFactory;
import com.example.eallnetwork.framework.SuccessfulCallback;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * NetworkFactory on OkHttp. Every callback runs on the main thread.
 */
public class OkhttpFactory implements NetworkFactory {
    /**
     * Created on first use by getInstance and kept for the life of the process.
     */
    private static OkhttpFactory instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp calls back on its own worker threads, so every result is posted through this
     * main-looper handler before any callback runs.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads making the first call cannot each create an instance.
     */
    public static synchronized OkhttpFactory getInstance() {
        if (instance == null) {
            instance = new OkhttpFactory();
        }
        return instance;
    }

    @Override
    public void start(int method, String url, Map<String, Object> params, SuccessfulCallback successfulCallback,
                      FailCallback failCallback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // HttpUrl.parse returns null for text that is not an http or https URL; the failure is
        // posted and no request is made.
        if (httpUrl == null) {
            fail(failCallback, "无效的地址：" + url);
            return;
        }
        Request.Builder builder = new Request.Builder();
        if (method == POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // String.valueOf turns a null value into the text "null" rather than dropping
                    // the field.
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            builder.url(httpUrl).post(form.build());
        } else {
            // newBuilder keeps any query already in the address, and addQueryParameter appends and
            // percent-encodes each pair after it.
            HttpUrl.Builder query = httpUrl.newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    query.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            builder.url(query.build());
        }
        enqueue(builder.build(), successfulCallback, failCallback);
    }

    @Override
    public void post_file(Activity activity, String url, Map<String, Object> fields, File file,
                          SuccessfulCallback successfulCallback, FailCallback failCallback, String fileField) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(failCallback, "无效的地址：" + url);
            return;
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (fields != null) {
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                Object value = entry.getValue();
                // A plain value is wrapped as a one-item list so one loop handles both cases;
                // {tag=[a,b]} gives two parts both named tag.
                for (Object part : value instanceof List ? (List<?>) value : Collections.singletonList(value)) {
                    if (part instanceof File) {
                        addFile(body, entry.getKey(), (File) part);
                    } else {
                        body.addFormDataPart(entry.getKey(), String.valueOf(part));
                    }
                }
            }
        }
        if (file != null) {
            addFile(body, fileField, file);
        }
        // OkHttp refuses to build a multipart body with no parts, so with no file and no fields an
        // empty byte body is posted instead.
        boolean empty = file == null && (fields == null || fields.isEmpty());
        enqueue(new Request.Builder().url(httpUrl).post(empty ? RequestBody.create(null, new byte[0]) : body.build())
                .build(), successfulCallback, failCallback);
    }

    private static void addFile(MultipartBody.Builder body, String name, File file) {
        // The part's file name is the file's own name; the bytes are read from disk when the
        // request is sent, not here.
        body.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    /**
     * Runs the call asynchronously; only the String form of success is ever called from here, with
     * the whole body already read.
     */
    private void enqueue(Request request, final SuccessfulCallback successfulCallback, final FailCallback failCallback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(failCallback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // The body is read here, on OkHttp's thread, because string() does network
                    // I/O; the main thread only receives the finished String.
                    body = response.body().string();
                } catch (IOException e) {
                    fail(failCallback, e.getMessage());
                    return;
                } finally {
                    // Closing in finally releases the connection whether reading succeeded or
                    // threw; code and message stay readable afterwards.
                    response.close();
                }
                if (!response.isSuccessful()) {
                    // A non-2xx reply reports its status line, e.g. "404 Not Found", and its body
                    // is discarded.
                    fail(failCallback, response.code() + " " + response.message());
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            successfulCallback.success(body);
                        } catch (JSONException e) {
                            if (failCallback != null) {
                                failCallback.fail(e.getMessage());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Posted even when failCallback is null; the null check inside simply drops the message.
     */
    private void fail(final FailCallback failCallback, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failCallback != null) {
                    failCallback.fail(message);
                }
            }
        });
    }
}
