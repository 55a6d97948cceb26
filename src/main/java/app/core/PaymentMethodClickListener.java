/*
 * Handles a dialog button press by running a fixed sequence of calls on the wrapped payment-method
 * activity.
 */
package app.core;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentMethodActivity;

public final class PaymentMethodClickListener implements DialogInterface.OnClickListener {
    public PaymentMethodClickListener(PaymentMethodActivity paymentMethodActivity) {
        activity = paymentMethodActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so the same three steps run whichever button was pressed.
        PaymentMethodActivity.n(activity).a0();
        PaymentMethodActivity.n(activity).O().a();
        PaymentMethodActivity.o(activity);
    }

    public PaymentMethodActivity activity;
}
