package com.torsazo.assistant.account;

import android.os.Bundle;

import com.torsazo.companion.R;

import app.core.LoadingBaseActivity;
import app.core.LoginFragment;

/**
 * The account screen. It hosts the sign-in page; callers open it with the extra key_type set to
 * key_login, and those that wait for a result get RESULT_OK once a sign-in has succeeded.
 */
public class AccountHomeActivity extends LoadingBaseActivity {
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_LOGIN = "key_login";

    @Override
    public int getLayoutId() {
        return R.layout.common_c_account_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sign-in is the only page this screen has, so it is shown for key_login and for a call
        // without the extra alike. After a re-creation the fragment is already there.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.common_c_account_container, LoginFragment.newInstance())
                    .commit();
        }
    }
}
