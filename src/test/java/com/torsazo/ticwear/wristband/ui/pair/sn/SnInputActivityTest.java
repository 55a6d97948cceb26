package com.torsazo.ticwear.wristband.ui.pair.sn;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torsazo.companion.R;
import com.torsazo.ticwear.wristband.standin.BandCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J75 error path: a serial number the assistant server doesn't know shows the inline error and
 * starts no band service.
 */
@RunWith(RobolectricTestRunner.class)
public class SnInputActivityTest {

    @Test
    public void anUnknownSerialNumberShowsTheInlineError() throws Exception {
        BandCloud.start();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The intent PairSelectActivity's serial number entry builds (SnInputActivity.start).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnInputActivity.class);
        SnInputActivity snInput = Robolectric.buildActivity(SnInputActivity.class, intent).setup().get();
        EditText field = snInput.findViewById(R.id.snInput);
        for (char digit : "9999000099990000".toCharArray()) {
            field.append(String.valueOf(digit));
        }
        snInput.findViewById(R.id.snConfirm).performClick();

        waitFor(() -> snInput.findViewById(R.id.snError).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
    }
}
