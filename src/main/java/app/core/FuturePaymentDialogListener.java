/*
 * Dialog click listener that, whatever button is pressed, calls e(activity).z with d(activity) and
 * true on the activity passed to the constructor.
 */
package app.core;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PayPalFuturePaymentActivity;

public final class FuturePaymentDialogListener implements DialogInterface.OnClickListener {
    public PayPalFuturePaymentActivity activity;

    public FuturePaymentDialogListener(PayPalFuturePaymentActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PayPalFuturePaymentActivity.e(this.activity).z(PayPalFuturePaymentActivity.d(this.activity), true);
    }
}
