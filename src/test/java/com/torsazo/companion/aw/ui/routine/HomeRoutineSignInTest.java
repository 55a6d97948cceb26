/*
 * Signs in through AccountUtil.login, opens the home and waits for the routine manager's first
 * load, and only then creates a routine, so that first load cannot have contained it. After
 * logging out and in again, the manager's items must hold exactly that routine, and the device tab
 * must show its name.
 */
package com.torsazo.companion.aw.ui.routine;

import android.app.Application;
import android.content.Intent;

import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.standin.SmartHomeCloud;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AccountUtil;
import app.core.IotApiClient;

/**
 * Across an account change: signing out and in again (AccountUtil.logout/login, what the
 * app's sign-out and sign-in end with) makes the routine card fetch the account's routines anew.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRoutineSignInTest {

    @Test
    public void signingInAgainFetchesTheRoutinesAnew() throws Exception {
        SmartHomeCloud.start();
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-1");
        account.setSessionId("session-1");
        AccountUtil.login(app, account);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(app, HomeActivity.class)).setup().get();
        // Waited on as the sign that the first fetch has answered; a routine created earlier could
        // be picked up by that fetch, and the test would then pass without any refetch.
        KidsCloudSignIn.waitFor(() -> RoutineDeviceManager.getInstance().getExtras() != null);

        ScenariosItem evening = new ScenariosItem();
        evening.scenarioMeta = new ScenariosItem.Meta();
        evening.scenarioMeta.name = "Evening";
        IotApiClient.getInstance().createScenario(evening).toBlocking().first();
        // Here logout and login are given the activity, not the application that the first login
        // used.
        AccountUtil.logout(home);
        AccountUtil.login(home, account);
        // A size of one means the fetch after the new login saw the routine created above.
        KidsCloudSignIn.waitFor(() -> RoutineDeviceManager.getInstance().getItems().size() == 1);

        // The routine card sits on the device tab, so that tab is opened before looking for the
        // name.
        home.findViewById(R.id.aw_home_tab_device).performClick();
        KidsCloudSignIn.waitFor(() -> AwTestViews.findText(home.getWindow().getDecorView(), "Evening") != null);
    }
}
