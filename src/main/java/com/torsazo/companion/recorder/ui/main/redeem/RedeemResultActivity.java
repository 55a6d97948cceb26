/*
 * Shows a success or failure image and message based on the boolean "success" extra, and shows a
 * failure reason only in the failure case; the back button just finishes the activity.
 */
package com.torsazo.companion.recorder.ui.main.redeem;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.R;

public class RedeemResultActivity extends AppCompatActivity implements View.OnClickListener {

    public boolean success;
    public Button backButton;
    public ImageView resultImage;
    public TextView resultText;
    public TextView reasonText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.record_redeem_result);
        // This activity extends AppCompatActivity rather than the toolbar base class, so it sets
        // its own content view. That must happen before initViews, or findViewById would return
        // null.
        setContentView(R.layout.activity_redeem_result);
        initViews();
        if (getIntent() != null) {
            // Defaults to false when the extra is missing, so an absent flag shows the failure
            // screen.
            success = getIntent().getBooleanExtra("success", false);
        }

        if (success) {
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_redeem_success));
            resultText.setText(R.string.record_redeem_success_text);
            reasonText.setVisibility(View.GONE);
        } else {
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_redeem_fail));
            resultText.setText(R.string.record_redeem_fail);
            reasonText.setVisibility(View.VISIBLE);
            reasonText.setText(R.string.record_redeem_fail_reason);
        }
    }

    public final void initViews() {
        resultImage = findViewById(R.id.iv_result);
        resultText = findViewById(R.id.tv_result);
        reasonText = findViewById(R.id.tv_reason);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
