package com.torsazo.tickids;

import com.torsazo.tickids.standin.KidsCloud;

import org.robolectric.RuntimeEnvironment;

import com.torsazo.companion.account.network.api.AccountInfo;
import app.core.AccountSettings;

/** The kids-watch tests' start: the kids cloud stand-in up and a parent signed in. */
public final class KidsCloudSignIn {
    private KidsCloudSignIn() {
    }

    public static void start() {
        KidsCloud.start();
        AccountInfo account = new AccountInfo();
        account.setAccountId("parent-1");
        account.setSessionId("session-1");
        AccountSettings.getInstance(RuntimeEnvironment.getApplication()).setAccountInfo(account);
    }
}
