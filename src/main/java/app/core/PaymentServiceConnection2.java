/*
 * Connects a bound service to a PaymentConfirmActivity. On connect, it passes the activity and the
 * binder's service to PaymentConfirmActivity.b; on disconnect, it passes the activity and null to
 * the same method.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.paypal.android.sdk.payments.PaymentConfirmActivity;

public final class PaymentServiceConnection2 implements ServiceConnection {
	public final PaymentConfirmActivity activity;

	public PaymentServiceConnection2(PaymentConfirmActivity paymentconfirmactivity) {
		activity = paymentconfirmactivity;
	}

	public final void onServiceConnected(ComponentName componentname,
			IBinder ibinder) {
		PaymentConfirmActivity.c();
		// The binder must be a PaymentBinder, or the cast throws ClassCastException.
		PaymentConfirmActivity.b(activity, ((PaymentBinder) ibinder).service);
		// q is called only when E returns true for a new PaymentCallback that holds this
		// connection.
		if (PaymentConfirmActivity.t(activity).E(
				new PaymentCallback(this)))
			PaymentConfirmActivity.q(activity);
	}

	public final void onServiceDisconnected(ComponentName componentname) {
		PaymentConfirmActivity.b(activity, null);
	}
}
