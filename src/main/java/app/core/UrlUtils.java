package app.core;

import okhttp3.HttpUrl;

public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The scheme, host and port of a URL with a trailing slash, e.g. "https://host:8080/".
     */
    public static String getBaseUrl(String url) {
        return HttpUrl.get(url).resolve("/").toString();
    }
}
