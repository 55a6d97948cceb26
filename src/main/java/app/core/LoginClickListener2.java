/*
 * Forwards each click to the static LoginActivity.g, passing the activity given at construction
 * and the clicked view.
 */
package app.core;

import android.view.View;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginClickListener2 implements View.OnClickListener {
    public LoginActivity activity;

    public LoginClickListener2(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LoginActivity.g(this.activity, view);
    }
}
