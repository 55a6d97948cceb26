/*
 * Lazily created singleton holding a payment open-API handle, built from the application context
 * and an app id, plus the calling PaymentActivity when there is one. release clears the instance
 * and every field, so the next getInstance builds a new one.
 */
package app.core;

import android.content.Context;

import com.pingplusplus.android.PaymentActivity;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

public class QqPayManager {
    public static volatile QqPayManager instance;
    // app id
    public static String appId;

    public PaymentActivity paymentActivity;

    public IOpenApi openApi;

    public QqPayManager(Context ctx, String appId) {
        QqPayManager.appId = appId;
        openApi = OpenApiFactory.getInstance(ctx.getApplicationContext(), appId);
        if (ctx instanceof PaymentActivity) {
            paymentActivity = (PaymentActivity) ctx;
        }
    }

    /**
     * Double-checked locking on the volatile field means only the first call's context and app id
     * are used; later arguments are ignored until release.
     */
    public static QqPayManager getInstance(Context ctx, String appId) {
        if (instance == null) {
            synchronized (QqPayManager.class) {
                if (instance == null) {
                    instance = new QqPayManager(ctx, appId);
                }
            }
        }
        return instance;
    }

    public IOpenApi getOpenApi() {
        return openApi;
    }

    public void release() {
        instance = null;
        openApi = null;
        appId = null;
        paymentActivity = null;
    }
}
