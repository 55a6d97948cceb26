/*
 * Stores headers per URL, keyed by the URL with its query string removed, so requests that differ
 * only in their query share one header map. add inserts into that map, and getValues returns it,
 * creating an empty map on first access.
 */
package app.core;

import android.text.TextUtils;

import java.util.Map;

public class HttpHeaders {
    public final Map<String, Map<String, String>> mHeaders = new SimpleCache<>();

    public static HttpHeaders create() {
        return new HttpHeaders();
    }

    public void add(String url, String name, String value) {
        if (url == null) {
            return;
        }
        url = normalizeUrl(url);
        Map<String, Map<String, String>> headers = getHeaders();
        Map<String, String> map = headers.get(normalizeUrl(url));
        if (map == null) {
            map = new SimpleCache<>();
        }
        map.put(name, value);
        headers.put(url, map);
    }

    public Map<String, Map<String, String>> getHeaders() {
        return this.mHeaders;
    }

    public Map<String, String> getValues(String url) {
        url = normalizeUrl(url);
        if (mHeaders.get(url) == null) {
            mHeaders.put(url, new SimpleCache<>());
        }
        return mHeaders.get(url);

    }

    /**
     * Cuts at the first "?", so "a/b?q=1" becomes "a/b". An empty string, or one that starts with
     * "?", is returned unchanged.
     */
    public final String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int idx = url.indexOf("?");
        return idx <= 0 ? url : url.substring(0, idx);
    }

    @Override
    public String toString() {
        return "HttpHeaders{mHeaders=" + mHeaders + '}';
    }
}
