// Stand-in for OkGo's request base class (com.lzy.okgo.request.base.Request): holds the url, the
// tag and the form fields of one request and runs it through OkGo.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Adds every field of the map; a later value replaces an earlier one of the same name. */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> fields) {
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) params(e.getKey(), e.getValue());
        }
        return (R) this;
    }

    /** A null value adds no field. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (value != null) params.put(key, value);
        return (R) this;
    }

    /** Builds the OkHttp request. */
    public abstract okhttp3.Request generateRequest();

    public void execute(Callback<T> callback) {
        OkGo.getInstance().execute(this, callback);
    }
}
