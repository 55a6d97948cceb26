/*
 * Binds a phone number to the signed-in account using an SMS captcha. initUi attaches textWatcher
 * to both inputs, and its refreshBindState enables the bind button only for a valid number plus a
 * valid captcha. While no countdown runs, refreshBindState also enables the captcha button for a
 * valid number. A successful captcha request starts a 60-second countdown, in which
 * CountdownHandler calls tickCountdown once a second and countdownSeconds == 60 means idle.
 * submitBind sends the number and captcha; on success the number is saved in AccountSettings and
 * PaymentCenterActivity replaces this screen.
 */
package com.torsazo.companion.ticpay.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.BindAccountRequestBean;
import com.torsazo.companion.account.network.api.GetCaptchaRequestBean;
import com.torsazo.companion.account.network.api.ResponseBean;

import java.lang.ref.WeakReference;

import app.core.AccountSettings;
import app.core.BaseAccountUtil;
import app.core.BaseActivity3;
import app.core.LogoutRequestFactory;
import app.core.Logger2;
import app.core.RequestHelper;

public class BindPhoneNumberActivity extends BaseActivity3 implements View.OnClickListener {

    /**
     * Holds the activity only weakly, so pending delayed messages do not keep a destroyed activity
     * reachable. Messages that arrive after the activity is collected are dropped, and only what 1
     * is handled.
     */
    public static class CountdownHandler extends Handler {
        public WeakReference<BindPhoneNumberActivity> activityRef;

        public CountdownHandler(BindPhoneNumberActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BindPhoneNumberActivity activity = activityRef.get();
            if(activity == null){
                return;
            }

            if(msg.what == 1){
                activity.tickCountdown();
            }
        }
    }

    /**
     * Seconds left in the captcha cooldown; 60 doubles as the idle value that refreshBindState
     * checks before touching the captcha button.
     */
    public int countdownSeconds = 60;
    public CountdownHandler countdownHandler;
    /**
     * Set by requestCaptcha and reused by submitBind, so the number that gets bound is the one the
     * captcha was sent to.
     */
    public String phoneNumber;
    public Button captchaButton;
    public Button bindButton;
    public ImageButton phoneClearButton;
    public TextView tipsView;
    public EditText phoneInput;
    public EditText captchaInput;

    public final void onDataLoaded() {
    }

    /**
     * The enabled state and text color change together, so the color shows whether the button can
     * be tapped.
     */
    public final void setCaptchaEnabled(boolean enabled) {
        if (enabled) {
            captchaButton.setEnabled(true);
            captchaButton.setTextColor(getResources().getColor(R.color.black_text_color));
        } else {
            captchaButton.setEnabled(false);
            captchaButton.setTextColor(getResources().getColor(R.color.gray_text_color));
        }
    }

    /**
     * setText fires textWatcher, so refreshBindState runs first. The explicit
     * setCaptchaEnabled(true) after it then enables the button even if the account name fails the
     * phone check. With no account name, the clear button is hidden instead.
     */
    public final void initData() {
        String ticIdName = AccountSettings.getInstance(this).getAccountName();
        if (!TextUtils.isEmpty(ticIdName)) {
            phoneInput.setText(ticIdName);
            phoneInput.setSelection(ticIdName.length());
            setCaptchaEnabled(true);
        } else {
            phoneClearButton.setVisibility(View.GONE);
        }
        setBindButtonEnabled(false);
        countdownHandler = new CountdownHandler(this);
        onDataLoaded();
    }

    @SuppressLint("StringFormatInvalid")
    public final void tickCountdown() {
        // Each tick shows the current count, decrements it and schedules the next tick one second
        // later. The label shows 60 down to 1, then the tick that finds 0 restores the button and
        // resets the count to 60.
        if (countdownSeconds > 0) {
            setCaptchaEnabled(false);
            captchaButton.setText(String.format(getResources().getString(R.string.retry_verify_code), "(" + countdownSeconds + ")"));
            countdownSeconds = countdownSeconds - 1;
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            countdownHandler.removeMessages(1);
            setCaptchaEnabled(true);
            captchaButton.setText(R.string.acquire_verify_code);
            countdownSeconds = 60;
        }
    }

    public final void initUi() {
        phoneInput = (EditText) findViewById(R.id.phone_number);
        captchaButton = (Button) findViewById(R.id.acquire_captcha);
        captchaInput = (EditText) findViewById(R.id.captcha);
        phoneInput = (EditText) findViewById(R.id.phone_number);
        bindButton = (Button) findViewById(R.id.bind);
        phoneClearButton = (ImageButton) findViewById(R.id.phone_clear);
        tipsView = (TextView) findViewById(R.id.tips);
        captchaButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(textWatcher);
        captchaInput.addTextChangedListener(textWatcher);
        setBindButtonEnabled(false);
        setCaptchaEnabled(false);
        phoneInput.addTextChangedListener(textWatcher);
    }

    public final void setBindButtonEnabled(boolean enabled) {
        if (enabled) {
            bindButton.setEnabled(true);
            bindButton.setBackgroundResource(R.drawable.btn_purple_solid_rect_oval_selector);
        } else {
            bindButton.setEnabled(false);
            bindButton.setBackgroundResource(R.drawable.solid_gray_rect_oval_btn_bg_normal);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.acquire_captcha) {
            requestCaptcha();
        } else if (id == R.id.bind) {
            submitBind();
        } else if (id == R.id.phone_clear) {
            phoneInput.setText("");
            phoneClearButton.setVisibility(View.GONE);
        }

    }

    /**
     * Does not disable the captcha button itself: on success the first tick disables it, and on a
     * failure or network error it is enabled again so the user can retry. Responses with changed
     * false are ignored.
     */
    public final void requestCaptcha() {
        phoneNumber = phoneInput.getText().toString();
        GetCaptchaRequestBean captchaRequestBean = new GetCaptchaRequestBean();
        captchaRequestBean.setPhone(phoneNumber);
        captchaRequestBean.setType("bind");

        LogoutRequestFactory.sendCaptchaRequest(this, captchaRequestBean, new RequestHelper.ResponseListener<ResponseBean>() {
            @Override
            public void onResponse(ResponseBean data, boolean changed) {
                if (!changed) {
                    return;
                }

                if (data.isSuccess()) {
                    // Pending ticks are removed before the immediate first tick, so a repeated
                    // request restarts the countdown instead of running two chains of ticks at
                    // once.
                    countdownHandler.removeMessages(1);
                    countdownHandler.sendEmptyMessage(1);
                    Toast.makeText(getApplicationContext(), R.string.verify_code_has_send, Toast.LENGTH_SHORT).show();
                } else {
                    setCaptchaEnabled(true);
                    String errorMsg = data.getErrorMsg();
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.sms_send_fail);
                    }
                    tipsView.setText(errorMsg);
                }
            }

            @Override
            public void onError(VolleyError error, boolean changed) {
                if (!changed) {
                    return;
                }

                setCaptchaEnabled(true);
            }
        });
    }

    /**
     * Runs on every text change in either field and clears any earlier error tip first.
     */
    public final void refreshBindState() {
        tipsView.setText("");
        if (BaseAccountUtil.isValidPhoneNumber(phoneInput.getText().toString()) && BaseAccountUtil.isValidCaptcha(captchaInput.getText().toString())) {
            setBindButtonEnabled(true);
        } else {
            setBindButtonEnabled(false);
        }
        phoneClearButton.setVisibility(TextUtils.isEmpty(phoneInput.getText()) ? View.GONE : View.VISIBLE);
        // Only while no countdown is running.
        if (countdownSeconds == 60) {
            setCaptchaEnabled(BaseAccountUtil.isValidPhoneNumber(phoneInput.getText().toString()));
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshBindState();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_number);
        setTitle(R.string.ticpay_bind_phone_number);
        initUi();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the handler does not call tickCountdown after the screen is gone.
        countdownHandler.removeMessages(1);
    }

    /**
     * Sends the number saved by the last captcha request, or the typed number if none was saved,
     * together with the captcha currently typed.
     */
    public final void submitBind() {
        final String captcha = captchaInput.getText().toString();
        if (phoneNumber == null) {
            phoneNumber = phoneInput.getText().toString();
        }

        BindAccountRequestBean bindAccountRequestBean = new BindAccountRequestBean();
        bindAccountRequestBean.setPhone(phoneNumber);
        bindAccountRequestBean.setUsage("bind");
        bindAccountRequestBean.setCaptcha(captcha);

        LogoutRequestFactory.sendBindRequest(this, bindAccountRequestBean, new RequestHelper.ResponseListener<ResponseBean>() {
            @Override
            public void onResponse(ResponseBean data, boolean changed) {
                if (!changed) {
                    return;
                }

                // On success the number is saved locally before leaving for the payment center.
                if (data.isSuccess()) {
                    Logger2.log("BindPhoneNumber", "bind success!");
                    AccountSettings.getInstance(getApplicationContext()).setPhoneNumber(phoneNumber);
                    Toast.makeText(getApplicationContext(), R.string.ticpay_bind_phone_number_success, Toast.LENGTH_SHORT).show();
                    goToPaymentCenter();
                } else {
                    String errorMsg = data.getErrorMsg();
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getResources().getString(R.string.ticpay_bind_phone_number_error);
                    }
                    Logger2.log("BindPhoneNumber", "bind error!");
                    setCaptchaEnabled(true);
                    tipsView.setText(errorMsg);
                }
            }

            @Override
            public void onError(VolleyError error, boolean changed) {
                // The error is logged even when changed is false, because logging comes before the
                // early return.
                Logger2.log("BindPhoneNumber", "volley error: " + (error != null ? error.getMessage() : ""));
                if (!changed) {
                    return;
                }

                setCaptchaEnabled(true);
                tipsView.setText(getResources().getString(R.string.ticpay_bind_phone_number_error));
            }
        });
    }

    /**
     * Finishes this screen before starting the next one, so going back from the payment center
     * does not return to the bind form.
     */
    public final void goToPaymentCenter() {
        finish();
        startActivity(new Intent(new Intent(this, PaymentCenterActivity.class)));
    }
}
