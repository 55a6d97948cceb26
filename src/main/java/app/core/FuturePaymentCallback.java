/*
 * On cancel, calls PayPalFuturePaymentActivity's static h with the owner controller's activity.
 */
package app.core;

import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;

public final class FuturePaymentCallback implements CancelCallback {
    public FuturePaymentController owner;

    public FuturePaymentCallback(FuturePaymentController owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel() {
        PayPalFuturePaymentActivity.h(this.owner.activity);
    }
}
