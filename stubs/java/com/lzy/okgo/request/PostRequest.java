// Stand-in for OkGo's POST request (com.lzy.okgo.request.PostRequest): sends its fields form-url-
// encoded, or as multipart form data when a file is attached (a file list gives repeated parts
// under the same name).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private final LinkedHashMap<String, List<File>> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        super(url);
    }

    /** Sets the file under this name (replacing files added under it before). */
    public PostRequest<T> params(String key, File file) {
        List<File> list = new ArrayList<>();
        list.add(file);
        files.put(key, list);
        return this;
    }

    /** Adds the files under this name, one part each. */
    public PostRequest<T> addFileParams(String key, List<File> list) {
        List<File> old = files.get(key);
        if (old == null) {
            old = new ArrayList<>();
            files.put(key, old);
        }
        old.addAll(list);
        return this;
    }

    @Override
    public okhttp3.Request generateRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) multi.addFormDataPart(e.getKey(), e.getValue());
            for (Map.Entry<String, List<File>> e : files.entrySet()) {
                for (File f : e.getValue()) {
                    String type = URLConnection.guessContentTypeFromName(f.getName());
                    MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                    multi.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(f, mediaType));
                }
            }
            body = multi.build();
        }
        return new okhttp3.Request.Builder().url(url).tag(tag).post(body).build();
    }
}
