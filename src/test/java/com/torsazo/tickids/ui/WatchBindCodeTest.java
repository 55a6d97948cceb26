package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.standin.KidsCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ResourceIds5;
import app.core.StringIds2;

/**
 * J39: the watch's bind code screen shows the code the cloud gave the watch, its QR image and
 * the watch's IMEI, for another parent to scan or type.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchBindCodeTest {

    @Test
    public void showsTheWatchsBindCodeAndImei() throws Exception {
        KidsCloud.start();
        String deviceId = "watch-" + System.nanoTime();
        String code = KidsCloud.get().activateWatch(deviceId, "860000000000001", "13700000000");

        DeviceInfo device = new DeviceInfo();
        device.deviceId = deviceId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WatchBindCodeActivity.class).putExtra("params", device);
        WatchBindCodeActivity activity = Robolectric.buildActivity(WatchBindCodeActivity.class, intent).setup().visible().get();
        TextView codeText = activity.findViewById(ResourceIds5.bindCode);
        TextView imeiText = activity.findViewById(ResourceIds5.imeiText);
        String expectedCode = activity.getString(StringIds2.bind_code_format, code);
        String expectedImei = activity.getString(StringIds2.imei_format, "860000000000001");
        waitFor(() -> expectedCode.equals(codeText.getText().toString())
                && expectedImei.equals(imeiText.getText().toString()));

        ImageView qr = activity.findViewById(ResourceIds5.addDeviceQr);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertEquals(16, code.length());
    }
}
