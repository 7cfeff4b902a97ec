/* Replacement for okhttputils' RequestCall: enqueues the built request on the shared OkHttp client and
 * hands the outcome to the Callback on the main thread (non-2xx and failures go to onError, always with
 * an exception that has a message). */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the request asynchronously on the client from OkHttpUtils and reports on the main thread;
 * cancellation, a non-2xx status and any exception from parsing all go to onError, parsing runs on
 * OkHttp's callback thread, and each branch of onResponse closes the response.
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(call, call.isCanceled() ? new IOException("Canceled!") : e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        error(call, new IOException("Canceled!"), callback);
                    } else if (!response.isSuccessful()) {
                        error(call, new IOException("request failed , reponse's code is : " + response.code()), callback);
                    } else {
                        final T result = callback.parseNetworkResponse(response);
                        OkHttpUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result);
                            }
                        });
                    }
                } catch (Exception e) {
                    error(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void error(final Call call, Exception e, final Callback<?> callback) {
        final Exception ex = e.getMessage() == null ? new IOException(e.toString(), e) : e;
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, ex);
            }
        });
    }
}
