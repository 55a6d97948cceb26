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
import android.provider.Telephony;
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
    public void withNoOtherSmsAppTheCheckClosesAtOnce() {
        MmsCheckActivity activity = Robolectric.buildActivity(MmsCheckActivity.class, startIntent()).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherSmsReceiverIsNamedAndConfirmingOpensItsUninstall() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.sms";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = "org.example.sms";
        other.applicationInfo.nonLocalizedLabel = "Other SMS";
        pm.installPackage(other);
        ComponentName receiver = new ComponentName("org.example.sms", "org.example.sms.SmsReceiver");
        pm.addReceiverIfNotPresent(receiver);
        pm.addIntentFilterForReceiver(receiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));

        MmsCheckActivity activity = Robolectric.buildActivity(MmsCheckActivity.class, startIntent()).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        assertTrue(findByText(content, activity.getString(R.string.tips_unintall_other_mms, "Other SMS")) != null);
        findByText(content, activity.getString(R.string.common_btn_confirm)).performClick();

        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:org.example.sms", uninstall.getDataString());
        assertTrue(activity.isFinishing());
    }
}
