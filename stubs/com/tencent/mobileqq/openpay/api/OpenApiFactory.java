package com.tencent.mobileqq.openpay.api;

import android.content.Context;

/**
 * Stand-in for QQ Wallet's API factory: one handle per app id, which pays nothing (the QQ Wallet
 * service can't be had here).
 */
public final class OpenApiFactory {
    private static final java.util.Map<String, IOpenApi> APIS = new java.util.HashMap<>();

    private OpenApiFactory() {
    }

    public static synchronized IOpenApi getInstance(Context context, String appId) {
        IOpenApi api = APIS.get(appId);
        if (api == null) {
            api = new IOpenApi() {
            };
            APIS.put(appId, api);
        }
        return api;
    }
}
