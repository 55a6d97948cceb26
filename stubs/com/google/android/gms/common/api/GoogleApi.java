/*
 * Stand-in for Google Play services' api.GoogleApi (11.x era; the Play services host can't be had
 * here): the entry point of one API, known by its key. Calling the API is the service's work and is
 * not rebuilt.
 */
package com.google.android.gms.common.api;

import app.core.ServiceApiKey;

public abstract class GoogleApi<O> {

    private final ServiceApiKey<O> apiKey;

    protected GoogleApi(ServiceApiKey<O> apiKey) {
        this.apiKey = apiKey;
    }

    public ServiceApiKey<O> getApiKey() {
        return apiKey;
    }
}
