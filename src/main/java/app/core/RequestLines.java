package app.core;

import java.net.Proxy;

public final class RequestLines {

    /**
     * Builds "<g()> <target> HTTP/1.1". The target is the full j() value when usesProxy is true,
     * otherwise only the path and query.
     */
    public static String getRequestLine(okhttp3.i request,
                                   Proxy.Type proxyType) {
        StringBuilder builder = new StringBuilder();
        builder.append(request.g());
        builder.append(' ');
        if (usesProxy(request, proxyType)) {
            builder.append(request.j());
        } else {
            builder.append(getPathAndQuery(request.j()));
        }
        builder.append(" HTTP/1.1");
        return builder.toString();
    }

    public static boolean usesProxy(okhttp3.i request,
                               Proxy.Type proxyType) {
        // True only when f() is false and the proxy type is HTTP.
        return !request.f() && proxyType == Proxy.Type.HTTP;
    }


    /**
     * Returns the path alone when the query is null. For example, "/a" with "x=1" gives "/a?x=1",
     * and an empty query gives "/a?".
     */
    public static String getPathAndQuery(RequestUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? path + "?" + query : path;
    }
}
