// Stand-in for CheckVersionLib's downloader (com.allenliu.versionchecklib.v2.net.DownloadMangerV2):
// fetches a url into path/fileName through OkHttp and reports start, progress (0-100), success or
// failure to the listener on the main thread.
package com.allenliu.versionchecklib.v2.net;

import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.callback.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadMangerV2 {

    private static final OkHttpClient client = new OkHttpClient();
    private static final List<Call> running = new ArrayList<>();

    private DownloadMangerV2() {
    }

    public static void download(String url, String path, String fileName, final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(listener::onCheckerStartDownload);
        final Call call;
        try {
            call = client.newCall(new Request.Builder().url(url).build());
        } catch (RuntimeException e) {
            // a missing or malformed url
            main.post(listener::onCheckerDownloadFail);
            return;
        }
        final File file = new File(path, fileName);
        synchronized (running) {
            running.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(call);
                if (!call.isCanceled()) main.post(listener::onCheckerDownloadFail);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) dir.mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    int reported = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            if (progress != reported && progress < 100) {
                                reported = progress;
                                final int p = progress;
                                main.post(() -> {
                                    if (!call.isCanceled()) listener.onCheckerDownloading(p);
                                });
                            }
                        }
                    }
                    finish(call);
                    main.post(() -> {
                        if (call.isCanceled()) return;
                        listener.onCheckerDownloading(100);
                        listener.onCheckerDownloadSuccess(file);
                    });
                } catch (IOException e) {
                    finish(call);
                    file.delete();
                    main.post(() -> {
                        if (!call.isCanceled()) listener.onCheckerDownloadFail();
                    });
                }
            }
        });
    }

    /** Cancels every running download. */
    public static void cancelAll() {
        List<Call> calls;
        synchronized (running) {
            calls = new ArrayList<>(running);
            running.clear();
        }
        for (Call call : calls) call.cancel();
    }

    private static void finish(Call call) {
        synchronized (running) {
            running.remove(call);
        }
    }
}
