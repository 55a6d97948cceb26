package app.core;

import java.net.Proxy;

public final class RequestLines {

    /**
     * Builds "<method> <target> HTTP/1.1". The target is the full URL when usesProxy is true,
     * otherwise only the path and query.
     */
    public static String getRequestLine(okhttp3.Request request,
                                   Proxy.Type proxyType) {
        StringBuilder builder = new StringBuilder();
        builder.append(request.method());
        builder.append(' ');
        if (usesProxy(request, proxyType)) {
            builder.append(request.url());
        } else {
            builder.append(getPathAndQuery(request.url()));
        }
        builder.append(" HTTP/1.1");
        return builder.toString();
    }

    public static boolean usesProxy(okhttp3.Request request,
                               Proxy.Type proxyType) {
        // True only when the request is not HTTPS and the proxy type is HTTP.
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }


    /**
     * Returns the path alone when the query is null. For example, "/a" with "x=1" gives "/a?x=1",
     * and an empty query gives "/a?".
     */
    public static String getPathAndQuery(okhttp3.HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? path + "?" + query : path;
    }
}
