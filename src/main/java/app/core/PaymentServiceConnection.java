/*
 * Connects a payment activity to its bound service. On connect, unless the activity is finishing,
 * it passes the activity and the service held by the PaymentBinder to PaymentActivity's static
 * helpers. It also registers a PaymentServiceCallback built around this connection. On disconnect
 * it passes null in place of the service.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.paypal.android.sdk.payments.PaymentActivity;

public final class PaymentServiceConnection implements ServiceConnection {
    public final PaymentActivity activity;

    public PaymentServiceConnection(PaymentActivity confirmPaymentActivity) {
        this.activity = confirmPaymentActivity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        PaymentActivity.b();
        // A finishing activity gets no service and no callback.
        if (this.activity.isFinishing()) {
            PaymentActivity.b();
            return;
        }
        // The bound binder must be a PaymentBinder, or this cast throws ClassCastException.
        PaymentActivity.a(this.activity, ((PaymentBinder) service).service);
        if (PaymentActivity.e(this.activity).E(new PaymentServiceCallback(this))) {
            PaymentActivity.h(this.activity);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        PaymentActivity.a(this.activity, null);
        PaymentActivity.b();
    }
}
