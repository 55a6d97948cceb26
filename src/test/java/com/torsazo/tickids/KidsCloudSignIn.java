package com.torsazo.tickids;

import static org.junit.Assert.assertTrue;

import com.torsazo.tickids.standin.KidsCloud;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import com.torsazo.companion.account.network.api.AccountInfo;
import app.core.AccountSettings;

/** The kids-watch tests' start: the kids cloud stand-in up and a parent signed in. */
public final class KidsCloudSignIn {
    private KidsCloudSignIn() {
    }

    public static void start() {
        signIn("parent-1", "session-1", "wwid-parent");
    }

    /**
     * Signs the app in as a parent: an account, its session and the wwid by which the kids screens
     * and the cloud find the parent in a family.
     */
    public static void signIn(String accountId, String session, String wwid) {
        KidsCloud.start();
        AccountInfo account = new AccountInfo();
        account.setAccountId(accountId);
        account.setSessionId(session);
        account.setWwid(wwid);
        AccountSettings.getInstance(RuntimeEnvironment.getApplication()).setAccountInfo(account);
        KidsCloud.get().signIn(session, wwid);
    }

    /** Runs the main looper until the condition holds (the cloud answers on its own threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
