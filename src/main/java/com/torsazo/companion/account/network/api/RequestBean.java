package com.torsazo.companion.account.network.api;

import com.android.volley.Request;

/**
 * A request to the account server, answered by a T. A request names its path on the server with
 * restMethod(), or its whole address with url(); method() is the Volley HTTP method (POST unless
 * overridden). The request's own fields form its body.
 */
public abstract class RequestBean<T> {
    /**
     * The property that points the account server somewhere else than this machine; the value
     * ends with a slash.
     */
    public static final String BASE_URL_PROPERTY = "companion.account.base_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8091/account/";

    /** The path of the request below the account server's address. */
    public String restMethod() {
        return "";
    }

    /** The full address of the request. */
    public String url() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL) + restMethod();
    }

    public int method() {
        return Request.Method.POST;
    }
}
