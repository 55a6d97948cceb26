/*
 * Returns true only when service.V() is non-empty, service.p0() is true, the app checker accepts
 * the context with service.q0(), and the named SDK activity is found. Every other case gives
 * false.
 */
package app.core;

import android.content.Context;

import com.paypal.android.sdk.payments.PayPalService;

public class PayPalChecker {
    public static boolean isSdkAvailable(Context context, PayPalService service)
    {
        if (StringChecks.isEmpty(service.V()))
        {
            service.V();
        }
        else if (service.p0())
        {
            AppChecker bSdkChecker = new PayPalAppChecker();
            boolean flag = service.q0();
            boolean hasSdkActivity = bSdkChecker.hasActivity(context, "com.paypal.android.p2pmobile.Sdk",  "com.paypal.android.lib.authenticator.activity.SdkActivity");
            if (bSdkChecker.isValid(context, flag) && hasSdkActivity) {
                return true;
            }

        }
        return false;
    }

}
