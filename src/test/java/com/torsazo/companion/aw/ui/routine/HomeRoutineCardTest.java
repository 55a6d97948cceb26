/*
 * Seeds one routine named Evening in SmartHomeCloud, stores a signed-in account, opens the home,
 * waits for that name to appear in the home's view tree, taps it and inspects the intent the home
 * starts. The order matters: the cloud runs before the routine is created, and both the routine
 * and the account exist before the home is built.
 */
package com.torsazo.companion.aw.ui.routine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.aw.AwTestViews;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.standin.SmartHomeCloud;
import com.torsazo.companion.aw.ui.main.HomeActivity;
import com.torsazo.companion.aw.ui.routine.add.AddRoutineActivity;
import com.torsazo.tickids.KidsCloudSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AccountSettings;
import app.core.IotApiClient;

/**
 * The routines' entry: a signed-in user's routines show on the home's routine card once they arrive, and a
 * routine opens the routine editor on it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRoutineCardTest {

    @Test
    public void theHomesRoutineCardOpensTheEditorOnARoutine() throws Exception {
        // Started before anything talks to it, since the routine is created and then fetched
        // through it below.
        SmartHomeCloud.start();
        Application app = RuntimeEnvironment.getApplication();
        // The account is put straight into AccountSettings; this test never calls
        // KidsCloudSignIn.start.
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-1");
        account.setSessionId("session-1");
        AccountSettings.getInstance(app).setAccountInfo(account);
        ScenariosItem evening = new ScenariosItem();
        evening.scenarioMeta = new ScenariosItem.Meta();
        evening.scenarioMeta.name = "Evening";
        // toBlocking().first() waits for the create call's first emission, so the routine is
        // stored before the home asks for the list; an error from the call fails the test here.
        IotApiClient.getInstance().createScenario(evening).toBlocking().first();

        // The home asks for the routines as it opens; the card shows once they arrive.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
            new Intent(app, HomeActivity.class)).setup().get();
        // Polled because the routines arrive asynchronously; the check stays false while findText
        // finds no view with that text.
        KidsCloudSignIn.waitFor(() -> AwTestViews.findText(home.getWindow().getDecorView(), "Evening") != null);
        AwTestViews.findText(home.getWindow().getDecorView(), "Evening").performClick();

        // Robolectric records the started intent instead of launching it, so the test reads it
        // back to check the target and extra.
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(AddRoutineActivity.class.getName(), editor.getComponent().getClassName());
        // The routine travels as a Parcelable extra under routine_device; a matching name shows
        // that the seeded routine, the only one, was passed on.
        ScenariosItem opened = editor.getParcelableExtra("routine_device");
        assertEquals("Evening", opened.scenarioMeta.name);
    }
}
