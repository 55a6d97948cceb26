package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.torsazo.companion.ai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiStatusTest {

    @Test
    public void withNoRecorderLinkedTheWifiStatusReadsDisconnectedAndBackCloses() {
        // The intent DeviceInfoActivity builds for its Wi-Fi row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WifiStatusActivity.class);
        WifiStatusActivity activity =
                Robolectric.buildActivity(WifiStatusActivity.class, intent).setup().get();

        TextView status = activity.findViewById(R.id.status);
        assertEquals(activity.getString(R.string.triton_disconnected), status.getText().toString());
        assertEquals(activity.getColor(R.color.common_text_no), status.getCurrentTextColor());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
