/*
 * Shows the recommendation help layout under its title with an immersive status bar, and holds no
 * further logic.
 */
package com.torsazo.tickids.ui;

import android.os.Bundle;

import com.torsazo.tickids.base.BaseActivity2;

import app.core.LayoutIds3;
import app.core.StringIds2;

public class RecommendHelpActivity extends BaseActivity2 {

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_recommend_help;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.recommend_help);
        setImmersiveStatusBar();
    }
}
