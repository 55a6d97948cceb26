package com.torsazo.companion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Where the app is entered again after sign-in or sign-out: it brings the home screen to the
 * front, on top of nothing else, and leaves.
 */
public class StartEntry extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
