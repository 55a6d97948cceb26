/*
 * Connects the sign-in page to QqSignIn. start passes this presenter to QqSignIn as the listener,
 * but only for the type "qq", and handleActivityResult does the same with the provider screen's
 * result. The outcome comes back through onSignedIn or onFailed, which both return early once
 * unsubscribed.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.torsazo.assistant.account.AccountHomeActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.AccountInfo;

/**
 * Signs in through QQ: a signed-in account is stored (AccountUtil.login), the account screen
 * answers RESULT_OK and the page closes; a failed sign-in hides the loading dialog and tells the
 * user.
 */
public class LoginPresenterImpl implements LoginPresenter, QqSignIn.Listener {
    private static final String TAG = "LoginPresenterImpl";

    private final AccountHomeActivity activity;
    private final LoginView view;
    /**
     * Starts true. Only unsubscribe changes it, so once it is false this presenter stays silent
     * and a later sign-in needs a new presenter.
     */
    private boolean subscribed = true;

    public LoginPresenterImpl(AccountHomeActivity activity, LoginView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void start(String type) {
        Logger2.log(TAG, "start sign-in: " + type);
        // Any other type, including null, does nothing; calling equals on the literal keeps null
        // from throwing.
        if ("qq".equals(type)) {
            QqSignIn.login(activity, this);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        QqSignIn.handleActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public void unsubscribe() {
        subscribed = false;
    }

    @Override
    public void onSignedIn(AccountInfo accountInfo) {
        if (!subscribed || activity == null) {
            return;
        }
        AccountUtil.login(activity, accountInfo);
        activity.hideLoading();
        activity.setResult(Activity.RESULT_OK);
        view.close();
    }

    @Override
    public void onFailed(String reason) {
        // Logged before the subscription check, so failures are recorded even after unsubscribe.
        Logger2.log(TAG, "sign-in failed: " + reason);
        if (!subscribed || activity == null) {
            return;
        }
        activity.hideLoading();
        Toast.makeText(activity, R.string.home1_login_failed, Toast.LENGTH_SHORT).show();
    }
}
