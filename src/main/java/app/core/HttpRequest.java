/*
 * Plain value holder for one request: its client, URL, body, HTTP method and header map, all set
 * by the constructor.
 */
package app.core;

import java.util.Map;

public class HttpRequest {
    public final RequestClient client;
    public Map<String, String> headers;
    public String method;
    public String url;
    public Object body;

    public HttpRequest(RequestClient client, String url, Object body, String method, Map headers, RequestCallback callback) {
        this.client = client;
        this.url = url;
        this.body = body;
        this.method = method;
        this.headers = headers;

    }
}
