/*
 * Static steps of the Alipay binding flow. They build the entry and not-installed dialogs, check
 * for the app through the package manager and open its store page when it is missing. They also
 * send the sign request and the bind-status check through LogoutRequestFactory, and open the
 * redirect URL. Both requests carry the same payment type and the current user's id, so the check
 * asks about the binding the sign request started. Every URL goes through one helper that opens it
 * with ACTION_VIEW and only logs a warning when no app can handle it.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torsazo.companion.R;
import com.torsazo.companion.payment.BindPaymentBean;
import com.torsazo.companion.payment.BindPaymentResponseBean;
import com.torsazo.companion.payment.CheckBindPaymentBean;
import com.torsazo.companion.payment.CheckBindPaymentResponse;

/**
 * Steps of Alipay password-free binding that BindAlipayActivity chains: its dialogs, whether
 * Alipay is on the phone, the sign request to the payment server, opening the signing page in
 * Alipay and the check of the result.
 */
public final class AlipayHelper {
    /**
     * The same package name serves both the installed check and the store link.
     */
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String PAYMENT_TYPE = "alipay";

    /**
     * Only static methods, so no instances are needed.
     */
    private AlipayHelper() {
    }

    public static ConfirmDialog createBindEntryDialog(Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleAndContentRes(R.string.alipay_bind_entry_title, R.string.alipay_bind_entry_desc);
        dialog.setButtons(activity.getString(R.string.common_btn_cancel),
                activity.getString(R.string.alipay_bind_entry_ok));
        return dialog;
    }

    public static boolean isAlipayAvailable(Context context) {
        // getPackageInfo throws NameNotFoundException when the package is not installed; flags 0
        // asks for no extra details, so this call only tests whether the package exists.
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static ConfirmDialog createUnavailableDialog(Activity activity) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleAndContentRes(R.string.alipay_unavailable_title, R.string.alipay_unavailable_desc);
        dialog.setButtons(activity.getString(R.string.common_btn_cancel),
                activity.getString(R.string.alipay_unavailable_ok));
        return dialog;
    }

    /** Opens Alipay's page in the app store so the user can install it. */
    public static void handleUnavailable(Activity activity) {
        open(activity, "market://details?id=" + ALIPAY_PACKAGE);
    }

    /**
     * The server's reply reaches the caller only through the listener.
     */
    public static void requestSign(Context context,
                                   RequestHelper.ResponseListener<BindPaymentResponseBean> listener) {
        BindPaymentBean bean = new BindPaymentBean();
        bean.type = PAYMENT_TYPE;
        // The current user's id; checkBindStatus sends the same id and type.
        bean.wwid = UserManager.getUserId();
        LogoutRequestFactory.send(context, bean, listener);
    }

    /**
     * Goes through open, so a URL that no app handles is logged and ignored instead of throwing.
     */
    public static void openRedirect(Activity activity, String url) {
        open(activity, url);
    }

    public static void checkBindStatus(Context context,
                                       RequestHelper.ResponseListener<CheckBindPaymentResponse> listener) {
        CheckBindPaymentBean bean = new CheckBindPaymentBean();
        bean.type = PAYMENT_TYPE;
        bean.wwid = UserManager.getUserId();
        LogoutRequestFactory.send(context, bean, listener);
    }

    private static void open(Activity activity, String url) {
        try {
            // ACTION_VIEW lets the system choose whichever app handles the URL's scheme, such as
            // the store for market links.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // The caller gets no signal that nothing opened.
            Logger2.warn("AlipayHelper", "nothing opens %s", url);
        }
    }
}
