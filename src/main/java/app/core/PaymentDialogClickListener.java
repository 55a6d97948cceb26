/*
 * Dialog click handler that ignores which button was pressed: on every click it passes the
 * activity through PaymentActivity's static e and d accessors, then calls z with true.
 */
package app.core;

import android.content.DialogInterface;

import com.paypal.android.sdk.payments.PaymentActivity;

public final class PaymentDialogClickListener implements DialogInterface.OnClickListener {

    public PaymentActivity activity;

    public PaymentDialogClickListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i){

        PaymentActivity.e(this.activity).z(PaymentActivity.d(this.activity), true);
    }
}
