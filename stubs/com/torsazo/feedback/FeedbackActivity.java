package com.torsazo.feedback;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the feedback module's form (a separate module with its own feedback service, which
 * can't be had here). It shows the product and topic the caller passed and a text box; nothing is
 * sent.
 */
public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView product = new TextView(this);
        String subType = getIntent().getStringExtra("sub_type");
        product.setText(getIntent().getStringExtra("type") + (subType == null ? "" : " / " + subType));
        content.addView(product);
        content.addView(new EditText(this));
        setContentView(content);
    }
}
