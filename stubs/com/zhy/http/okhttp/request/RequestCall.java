// Stand-in for okhttputils' RequestCall: runs the built request asynchronously and reports to a Callback.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    /**
     * Every callback gets id 0, whereas okhttputils passes the id set on the request builder.
     */
    private static final int ID = 0;
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    @SuppressWarnings("unchecked")
    public void execute(final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(main, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        error(main, callback, call, new IOException("Canceled!"));
                    } else if (!response.isSuccessful()) {
                        error(main, callback, call, new IOException("request failed, response's code is: " + response.code()));
                    } else {
                        final Object result = callback == null ? null : callback.parseNetworkResponse(response, ID);
                        if (callback != null) {
                            main.post(() -> callback.onResponse(result, ID));
                        }
                    }
                } catch (Exception e) {
                    error(main, callback, call, e);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void error(Handler main, final Callback callback, final Call call, final Exception e) {
        if (callback != null) {
            main.post(() -> callback.onError(call, e, ID));
        }
    }
}
