/*
 * Service connection. On connect it calls the static i, stores the binder's service in owner.a,
 * and, if E returns true for a new PaymentServiceCallback, calls o with the owner. On disconnect
 * it clears owner.a.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

//支付服务连接
public final class PaymentServiceConnection3 implements ServiceConnection {

    public final com.paypal.android.sdk.payments.h owner;

    public PaymentServiceConnection3(com.paypal.android.sdk.payments.h owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        com.paypal.android.sdk.payments.h.i();

        // The binder must be a PaymentBinder, or this cast throws.
        owner.a = ((PaymentBinder) binder).service;

        if (owner.a.E(new PaymentServiceCallback(this))) {
            com.paypal.android.sdk.payments.h.o(owner);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        owner.a = null;
    }
}
