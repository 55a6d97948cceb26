/*
 * Login screen fragment that hands its work to a LoginPresenterImpl. The presenter is created when
 * the view is made and started with "qq". Activity results are forwarded to it, and its
 * subscriptions are dropped when the view is destroyed.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torsazo.assistant.account.AccountHomeActivity;

public class LoginFragment extends BaseFragment6 implements LoginView {

    public AccountHomeActivity activity;

    public LoginPresenter presenter;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void close() {
        activity.finish();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragmentLogin;
    }

    @Override
    public String getModule() {
        return "login";
    }

    @Override
    public String getPageName() {
        return "login";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
        // The loading dialog is shown after every result, whatever the request or result code.
        showLoadingDialog(getString(TextIds.loadingMessage));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AccountHomeActivity) {
            // Only an AccountHomeActivity host is kept; any other host leaves activity null, which
            // close() and the presenter then receive.
            activity = (AccountHomeActivity) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onAttach runs before this, so activity is already set when the presenter receives it.
        presenter = new LoginPresenterImpl(activity, this);
        presenter.start("qq");
    }
}
