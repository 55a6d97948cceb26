package com.torsazo.companion.recorder.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.companion.recorder.standin.RecorderCloud;
import com.torsazo.companion.recorder.ui.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AccountSettings;
import app.core.ServerApi;

@RunWith(RobolectricTestRunner.class)
public class AudioDuringActivityTest {

    @Test
    public void theTimeCardsScreenListsTheRedeemedHoursAndOrderingMoreGoesToThePurchase() throws Exception {
        RecorderCloud.start();
        AccountInfo account = new AccountInfo();
        account.setAccountId("user-8");
        account.setSessionId("session-8");
        AccountSettings.getInstance(RuntimeEnvironment.getApplication()).setAccountInfo(account);
        RecorderCloud.get().issueRedeemCode("TWO-HOURS", 7200000L);
        assertEquals(0, ServerApi.getInstance().redeem("session-8", "TWO-HOURS").toBlocking().first().getErrCode());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The recorder home's time card opens the screen with a plain intent.
        AudioDuringActivity activity = Robolectric.buildActivity(AudioDuringActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioDuringActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.during_list);
        for (int i = 0; i < 500 && activity.adapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, activity.adapter.getItemCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView total = list.getChildAt(0).findViewById(R.id.card_type);
        assertEquals(activity.getString(R.string.during_card_total, 2L), total.getText().toString());
        TextView remain = list.getChildAt(0).findViewById(R.id.remain);
        assertTrue(remain.getText().toString().endsWith("120"));

        activity.findViewById(R.id.order).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
    }
}
