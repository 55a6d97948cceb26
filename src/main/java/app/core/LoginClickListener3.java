/*
 * Click listener that passes each click, with the clicked view, to LoginActivity's static x for
 * the held activity.
 */
package app.core;

import android.view.View;

import com.paypal.android.sdk.payments.LoginActivity;

public final class LoginClickListener3 implements View.OnClickListener
{
  public LoginActivity activity;

  public LoginClickListener3(LoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    LoginActivity.x(activity, view);
  }
}
