/*
 * With no recorder linked, the Bluetooth status screen is built from a bare intent. The test
 * checks its disconnected text and colour, then closes it through its back view.
 */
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
public class BluetoothStatusTest {

    @Test
    public void withNoRecorderLinkedTheStatusReadsDisconnectedAndBackCloses() {
        // The intent DeviceInfoActivity builds when the Bluetooth row is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluetoothStatusActivity.class);
        BluetoothStatusActivity activity =
                Robolectric.buildActivity(BluetoothStatusActivity.class, intent).setup().get();

        TextView status = activity.findViewById(R.id.status);
        assertEquals(activity.getString(R.string.triton_disconnected), status.getText().toString());
        // getColor resolves the resource to the same int form that getCurrentTextColor returns, so
        // the two compare directly.
        assertEquals(activity.getColor(R.color.common_text_no), status.getCurrentTextColor());

        activity.findViewById(R.id.back).performClick();
        // isFinishing turns true once the back view finishes the activity, before it is destroyed.
        assertTrue(activity.isFinishing());
    }
}
