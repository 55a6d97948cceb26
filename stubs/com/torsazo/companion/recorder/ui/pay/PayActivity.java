package com.torsazo.companion.recorder.ui.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Stand-in for the recorder's purchase screen (buying transcription hours through a payment
 * service, which can't be had here). Every purchase answers unpaid: the screen tells the user,
 * returns RESULT_CANCELED and closes; no time is added to the account.
 */
public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "Payment is not available: nothing was paid.", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
