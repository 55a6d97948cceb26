package com.torsazo.companion.aw.ui.main;

import android.os.Bundle;

import com.torsazo.companion.aw.ui.common.OverseaBrowserActivity;

/**
 * The online store of the multi-device host: the app's browser opened on the store page that the
 * account tab's store panel names under "store_args".
 */
public class StoreTabActivity extends OverseaBrowserActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_URL, getIntent().getStringExtra("store_args"));
        super.onCreate(savedInstanceState);
    }
}
