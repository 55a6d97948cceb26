package com.pingplusplus.android;

import android.app.Activity;

/**
 * Stand-in for the Ping++ payment SDK's payment screen (a payment service that can't be had
 * here). The app only checks whether a context is this screen; nothing here takes a payment.
 */
public class PaymentActivity extends Activity {
}
