package com.torsazo.companion.lpa;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.R;

/**
 * The 3G centre of a watch sold with a carrier plan: opens the carrier's card page for the watch's
 * SIM in the in-app browser, then leaves.
 */
public class SimOpenBaseActivity extends AppCompatActivity {
    public static final String SIM_OPEN_URL = "http://activities.example/carrier-3g/page/sim-open.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", SIM_OPEN_URL);
        intent.putExtra("can_goback", true);
        intent.putExtra("key_title", getString(R.string.item_3g_center));
        startActivity(intent);
        finish();
    }
}
