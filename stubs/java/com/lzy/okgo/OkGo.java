// Stand-in for OkGo (com.lzy.okgo), the HTTP client library the app posts its requests through.
// It hands every request to OkHttp and delivers the callbacks on the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private final OkHttpClient client = new OkHttpClient();

    /** Requests whose callbacks have not yet been delivered on the main thread. */
    private final List<Pending> pending = new ArrayList<>();

    private OkGo() {
    }

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Requests need no application; it is not kept. */
    public OkGo init(Application app) {
        return this;
    }

    /** Cancels every pending request carrying this tag; their callbacks are not delivered. */
    public void cancelTag(Object tag) {
        List<Pending> hit = new ArrayList<>();
        synchronized (pending) {
            for (Pending p : pending) {
                if (Objects.equals(p.tag, tag)) hit.add(p);
            }
            pending.removeAll(hit);
        }
        for (Pending p : hit) {
            Call call;
            synchronized (p) {
                p.cancelled = true;
                call = p.call;
            }
            if (call != null) call.cancel();
        }
    }

    /** Number of requests not yet delivered to the main thread (for tests waiting on the network). */
    public static int pending() {
        // This count is not part of the OkGo library; only this stub offers it.
        synchronized (INSTANCE.pending) {
            return INSTANCE.pending.size();
        }
    }

    /**
     * Runs a request: onStart on the main thread, the call on OkHttp's dispatcher, then onSuccess
     * (2xx) or onError, and onFinish, posted to the main thread.
     */
    public <T> void execute(final Request<T, ?> request, final Callback<T> callback) {
        final Pending p = new Pending(request.getTag());
        synchronized (pending) {
            pending.add(p);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable start = () -> {
            if (p.cancelled) return;
            callback.onStart(request);
            Call call = client.newCall(request.generateRequest());
            synchronized (p) {
                if (p.cancelled) return;
                p.call = call;
            }
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(main, p, callback, Response.<T>error(e, null));
                }

                @Override
                public void onResponse(Call call, okhttp3.Response raw) {
                    Response<T> result;
                    try {
                        if (raw.isSuccessful()) {
                            result = Response.success(callback.convertResponse(raw), raw);
                        } else {
                            result = Response.error(new IOException("HTTP " + raw.code() + " " + raw.message()), raw);
                        }
                    } catch (Throwable t) {
                        result = Response.error(t, raw);
                    } finally {
                        raw.close();
                    }
                    deliver(main, p, callback, result);
                }
            });
        };
        if (Looper.myLooper() == Looper.getMainLooper()) start.run();
        else main.post(start);
    }

    private <T> void deliver(Handler main, final Pending p, final Callback<T> callback, final Response<T> result) {
        main.post(() -> {
            try {
                if (p.cancelled) return;
                if (result.isSuccessful()) callback.onSuccess(result);
                else callback.onError(result);
                callback.onFinish();
            } finally {
                synchronized (pending) {
                    pending.remove(p);
                }
            }
        });
    }

    private static final class Pending {
        final Object tag;
        volatile boolean cancelled;
        Call call;

        Pending(Object tag) {
            this.tag = tag;
        }
    }
}
