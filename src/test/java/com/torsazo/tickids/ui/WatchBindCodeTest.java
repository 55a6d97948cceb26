package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.R;

/**
 * The watch settings' bind code screen shows the code the cloud gave the watch, its QR image
 * and the watch's IMEI, for another parent to scan or type.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchBindCodeTest {

    @Test
    public void showsTheWatchsBindCodeAndImei() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        Intent open = TickidsSettingsTest.tapRow(kidsId, R.id.bind_code_item);
        // The bound watch comes online again, and the cloud gives it a new code.
        String code = KidsCloud.get().activateWatch("watch-" + kidsId, "860000000000002", "13700000001");

        WatchBindCodeActivity activity = Robolectric.buildActivity(WatchBindCodeActivity.class, open).setup().visible().get();
        TextView codeText = activity.findViewById(R.id.bindCode);
        TextView imeiText = activity.findViewById(R.id.imeiText);
        String expectedCode = activity.getString(R.string.bind_code_format, code);
        String expectedImei = activity.getString(R.string.imei_format, "860000000000002");
        waitFor(() -> expectedCode.equals(codeText.getText().toString())
                && expectedImei.equals(imeiText.getText().toString()));
        ImageView qr = activity.findViewById(R.id.addDeviceQr);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }
}
