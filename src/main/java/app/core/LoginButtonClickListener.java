/*
 * Click listener that passes the held LoginActivity and the clicked view to a static method of
 * LoginActivity.
 */
package app.core;

import android.view.View;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginButtonClickListener implements View.OnClickListener
{
    public LoginActivity activity;

    public LoginButtonClickListener(LoginActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        LoginActivity.m(this.activity, view);
    }
}
