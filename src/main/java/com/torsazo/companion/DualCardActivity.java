package com.torsazo.companion;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Tells the user that calls from the watch go out through the phone's default SIM when the phone
 * holds two cards.
 */
public class DualCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage(R.string.dual_card_notice)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dialog -> finish())
                .show();
    }
}
