/*
 * Stand-in for the QQ sign-in SDK (a sign-in service that can't be had here). There is no QQ
 * client on this machine, so every sign-in ends at once as failed; no account is ever made up.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.torsazo.companion.account.network.api.AccountInfo;

public final class QqSignIn {

    public interface Listener {
        void onSignedIn(AccountInfo accountInfo);

        void onFailed(String reason);
    }

    private QqSignIn() {
    }

    public static void login(Activity activity, Listener listener) {
        listener.onFailed("QQ is not installed");
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Listener listener) {
        // No QQ screen is ever started, so there is no result to take.
    }
}
