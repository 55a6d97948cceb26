package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The start-up check for other apps hosting the watch's wearable service (MMS).
 * anotherAppHostingTheWearableServiceIsNamedAndConfirmingOpensItsUninstall walks from the launcher's
 * start, which opens the check; withNoOtherMmsAppTheCheckClosesAtOnce starts the screen by hand to
 * check its rule that it closes at once when no such app is left.
 */
@RunWith(RobolectricTestRunner.class)
public class MmsCheckActivityTest {

    private static Intent startIntent() {
        // StartupChecks opens the screen with a plain intent.
        return new Intent(RuntimeEnvironment.getApplication(), MmsCheckActivity.class);
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void withNoOtherMmsAppTheCheckClosesAtOnce() {
        MmsCheckActivity activity = Robolectric.buildActivity(MmsCheckActivity.class, startIntent()).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherAppHostingTheWearableServiceIsNamedAndConfirmingOpensItsUninstall() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.mms";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = "org.example.mms";
        other.applicationInfo.nonLocalizedLabel = "Other MMS";
        pm.installPackage(other);
        // The other app's wearable service answers the same bind action as this app's.
        ComponentName service = new ComponentName("org.example.mms", "org.example.mms.WearableService");
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter("com.torsazo.android.wearable.BIND"));

        // The app's start checks for such apps (StartupChecks) and opens the check.
        MainActivity home = HomeStart.start();
        Intent check = shadowOf(home).getNextStartedActivity();
        while (check != null && !MmsCheckActivity.class.getName().equals(check.getComponent().getClassName())) {
            check = shadowOf(home).getNextStartedActivity();
        }
        MmsCheckActivity activity = Robolectric.buildActivity(MmsCheckActivity.class, check).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertTrue(findByText(content, activity.getString(R.string.tips_unintall_other_mms, "Other MMS")) != null);
        findByText(content, activity.getString(R.string.common_btn_confirm)).performClick();

        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:org.example.mms", uninstall.getDataString());
        assertTrue(activity.isFinishing());
    }
}
