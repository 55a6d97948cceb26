package com.torsazo.tickids.daily.view;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.torsazo.tickids.KidsCloudSignIn;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.core.ViewIds;

/**
 * J44 (voice queries): the parent opens the kid's query history from the home's voice card; the
 * last two weeks of what the kid asked the watch are listed, older questions are not.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceDetailTest {

    @Test
    public void listsTheLastTwoWeeksOfQueries() throws Exception {
        KidsCloudSignIn.start();
        String kidsId = "kid-" + System.nanoTime();
        long now = System.currentTimeMillis();
        KidsCloud.get().asked(kidsId, "how far is the moon", now - TimeUnit.DAYS.toMillis(20));
        KidsCloud.get().asked(kidsId, "what is a koala", now - TimeUnit.DAYS.toMillis(3));
        KidsCloud.get().asked(kidsId, "spell giraffe", now - TimeUnit.HOURS.toMillis(1));

        // As TickidsFragment.openVoiceDetail builds it.
        DeviceInfo device = new DeviceInfo();
        device.kidsId = kidsId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceDetailActivity.class)
                .putExtra("device_info", device);
        VoiceDetailActivity activity = Robolectric.buildActivity(VoiceDetailActivity.class, intent).setup().visible().get();

        waitFor(() -> activity.adapter.getItemCount() == 2);
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        assertEquals("what is a koala", ((TextView) activity.recyclerView.getChildAt(0).findViewById(ViewIds.query_text)).getText().toString());
        assertEquals("spell giraffe", ((TextView) activity.recyclerView.getChildAt(1).findViewById(ViewIds.query_text)).getText().toString());
    }
}
