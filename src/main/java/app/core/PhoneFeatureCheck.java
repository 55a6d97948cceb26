/*
 * Passes devices without telephony at once. On telephony devices the check fails only when a phone
 * type other than none is reported and both the device id and the subscriber id are empty.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneFeatureCheck implements CapabilityTest {
    public Context context;

    public PhoneFeatureCheck(Context context) {
        this.context = context;
    }

    @Override
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public boolean test() throws Throwable {
        if (!(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))) {
            //只要非手机都不受影响
            return true;
        }
        TelephonyManager phoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Any exception from these TelephonyManager calls propagates to the caller, since test
        // declares Throwable.
        if (phoneManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE
                && TextUtils.isEmpty(phoneManager.getDeviceId())
                && TextUtils.isEmpty(phoneManager.getSubscriberId())) {
            return false;
        }
        return true;
    }
}
