/*
 * A TimerTask that, each time it fires, calls PaymentActivity.j with the activity held by the
 * PaymentActivityRef.
 */
package app.core;

import com.paypal.android.sdk.payments.PaymentActivity;

import java.util.TimerTask;

public final class PaymentTimerTask extends TimerTask {
	public PaymentActivityRef activity;

	public PaymentTimerTask(PaymentActivityRef paymentactivityref) {
		activity = paymentactivityref;
	}

	public final void run() {
		PaymentActivity.j(activity.activity);
	}
}
