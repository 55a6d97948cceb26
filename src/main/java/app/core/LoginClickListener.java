/*
 * Click listener that forwards each click, together with the clicked view and the stored activity,
 * to LoginActivity.A.
 */
package app.core;

import android.view.View;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
    public LoginActivity activity;

    public LoginClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.A(this.activity, view);
    }
}
