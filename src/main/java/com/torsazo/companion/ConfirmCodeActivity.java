/*
 * Reads the typed code and sends it, with the signed-in account's token, as a GET to the verify
 * endpoint through the app-wide Volley queue. The reply is parsed into a TaxiResponseBean. The
 * confirm button is disabled while a request is in flight and enabled again on every outcome
 * except success, which finishes the activity. Failure text goes to the tips line.
 */
package com.torsazo.companion;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.torsazo.companion.magic.taxi.TaxiResponseBean;

import app.core.AccountSettings;
import app.core.GsonUtils;
import app.core.Logger2;
import app.core.TextRequest;

/**
 * Opened when the taxi service asks the user, during a booking started on the watch, for the SMS
 * code it sent. The code is checked against the same verify call as the ride-account binding; a
 * verified code closes the screen.
 */
public class ConfirmCodeActivity extends Activity {
    private static final String TAG = "ConfirmCodeActivity";

    private EditText codeInput;
    private TextView tipsView;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_code);
        codeInput = (EditText) findViewById(R.id.confirm_code_input);
        tipsView = (TextView) findViewById(R.id.confirm_code_tips);
        confirmButton = (Button) findViewById(R.id.confirm_code_button);
        confirmButton.setOnClickListener(v -> checkCode());
    }

    private void checkCode() {
        String code = codeInput.getText().toString();
        // Empty input stops here with a hint and sends no request. Input made only of spaces is
        // not empty, so it is sent.
        if (TextUtils.isEmpty(code)) {
            tipsView.setText(R.string.tips_capthca_inconsistancy);
            return;
        }
        // The button stays disabled until the reply or the error arrives, so repeated taps cannot
        // queue duplicate checks. Both failure branches turn it back on.
        confirmButton.setEnabled(false);
        String url = "https://service.example/taxi/didi/verify"
                + "?sms_code=" + Uri.encode(code)
                + "&token=" + AccountSettings.getInstance(this).getToken();
        // The regex replaces everything from token= up to the next & or the end with token=***, so
        // the log keeps the rest of the URL but not the token value.
        Logger2.log(TAG, "checkCode url = " + url.replaceAll("token=[^&]*", "token=***"));
        TextRequest request = new TextRequest(Method.GET, url, null,
                response -> {
                    TaxiResponseBean bean = (TaxiResponseBean) GsonUtils.fromJson(response, TaxiResponseBean.class);
                    if (bean != null && bean.isSuccess()) {
                        finish();
                    } else {
                        confirmButton.setEnabled(true);
                        // A null bean, or one with an empty error message, shows the generic
                        // code_query_error text. Otherwise the service's own message is shown.
                        tipsView.setText(bean == null || TextUtils.isEmpty(bean.getErrorMsg())
                                ? getString(R.string.code_query_error) : bean.getErrorMsg());
                    }
                },
                error -> {
                    confirmButton.setEnabled(true);
                    tipsView.setText(R.string.magic_network_error);
                });
        // Uses the queue created in CompanionApplication.onCreate. Volley delivers responses on
        // the main thread, so both listeners touch views directly.
        CompanionApplication.getInstance().appRequestQueue.add(request);
    }
}
