/*
 * A raw HashSet filled once, at construction, with a() of each dg.values() entry.
 */
package app.core;

import com.paypal.android.sdk.dg;

import java.util.HashSet;

public final class PaymentTypeSet extends HashSet {
    public PaymentTypeSet() {
        for(dg paymentType: dg.values()) {
            add(paymentType.a());
        }
    }
}
