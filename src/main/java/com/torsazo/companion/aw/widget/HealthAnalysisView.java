/*
 * A clickable health-analysis entry that inflates its own layout and fonts its title. A tap opens
 * an analysis web page when a user id is present, or the account login screen otherwise. It starts
 * the activity from the context the view was built with.
 */
package com.torsazo.companion.aw.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.assistant.account.AccountHomeActivity;
import com.torsazo.companion.ai.R;

import app.core.TextFont;
import app.core.UserManager;

public class HealthAnalysisView extends RelativeLayout {
    public Context context;

    public HealthAnalysisView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthAnalysisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(context).inflate(R.layout.layout_health_analysis, this, true);
        TextView title = findViewById(com.baidu.R.id.title);
        TextFont.applyFont(new TextView[]{title}, "fonts/google_sans_regular.ttf");
        setOnClickListener(this::openAnalysis);
    }

    private void openAnalysis(View v) {
        Intent intent;
        // TextUtils.isEmpty treats a null id and an empty id alike, so both lead to the login
        // branch.
        if (!TextUtils.isEmpty(UserManager.getUserId())) {
            // This is an implicit intent by action name. The page address goes in "url", and
            // "params" is set to true.
            intent = new Intent("com.torsazo.action.OPEN_BROWSER_OVERSEA");
            intent.putExtra("url", "http://h5.shop.example/vpa-user-analysis/dist/#/index");
            intent.putExtra("params", true);
        } else {
            intent = new Intent(context, AccountHomeActivity.class);
            // "key_login" under "key_type" asks the account screen to open in its login mode.
            intent.putExtra("key_type", "key_login");
        }
        context.startActivity(intent);
    }
}
