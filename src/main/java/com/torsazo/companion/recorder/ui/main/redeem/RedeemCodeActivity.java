/*
 * Takes a redeem code from a text field, shows the current user's phone number, and sends the
 * trimmed code to SoundViewModel.redeem. The accountResult observer opens RedeemResultActivity
 * when the response's error code is 0. Otherwise it disables submit and shows the server's error
 * message until the user edits the code.
 */
package com.torsazo.companion.recorder.ui.main.redeem;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.AccountProto;

import app.core.ClipboardUtil;
import app.core.BaseToolbarActivity;
import app.core.SoundViewModel;
import app.core.UserInfo2;

public class RedeemCodeActivity extends BaseToolbarActivity implements View.OnClickListener {

    public Button submitButton;
    public TextView errorView;
    public TextView accountView;
    public EditText redeemCodeInput;
    public SoundViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.activity_redeem_code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.record_redeem_title);
        initViews();
        // initViews runs before the view model exists. This order works because viewModel is only
        // read in onClick, which can fire only after onCreate returns.
        viewModel = ViewModelProviders.of(this).get(SoundViewModel.class);
        observeResult();
    }

    public final void observeResult() {
        viewModel.accountResult.observe(this, new Observer<AccountProto.SoundAccountResp>() {
            @Override
            public void onChanged(AccountProto.SoundAccountResp netConvertResult) {
                if (netConvertResult.getErrCode() == 0) {
                    Intent intent = new Intent(RedeemCodeActivity.this, RedeemResultActivity.class);
                    // Inside this branch the expression is true, so the result screen is always
                    // told the redemption succeeded.
                    intent.putExtra("success",netConvertResult.getErrCode() == 0);
                    startActivity(intent);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bg_record_order_btn_disable));
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(netConvertResult.getErrMsg());
                }
            }
        });
    }

    public final void initViews() {
        errorView = findViewById(R.id.tv_error);
        accountView = findViewById(R.id.tv_account);
        submitButton = findViewById(R.id.btn_submit);
        redeemCodeInput = findViewById(R.id.et_redeem_code);
        UserInfo2 userInfo2 = ClipboardUtil.getUserInfo();
        submitButton.setOnClickListener(this);
        // The background is captured before any error response swaps it for the disabled one, so
        // the original enabled look can be restored later.
        final Drawable enabledBackground = submitButton.getBackground();
        redeemCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit after an error re-enables submit and restores the saved background. The
                // check skips this work when the button is already enabled.
                if (!submitButton.isEnabled()) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(enabledBackground);
                }
            }
        });
        accountView.setText(getString(R.string.record_redeem_text_account, userInfo2.phoneNumber));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Leading and trailing whitespace is stripped; an empty field still sends an empty
            // string.
            viewModel.redeem(redeemCodeInput.getText().toString().trim());
        }
    }
}
