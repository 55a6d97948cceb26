package com.torsazo.companion.magic;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;

import app.core.UberUnbindFragment;

/**
 * The taxi entry of overseas builds: the bound ride account, with unbinding.
 */
public class MagicActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.magic_taxi);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new UberUnbindFragment())
                    .commit();
        }
    }
}
