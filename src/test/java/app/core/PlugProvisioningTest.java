package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.torsazo.companion.aw.standin.SmartHomeCloud;
import com.torsazo.companion.aw.standin.SmartPlug;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J24's protocol with the plug on its hotspot (reached through companion.plug.base_url): the plug
 * lists the networks it sees, takes the home network and the account, and then shows up bound in
 * the smart-home cloud; a wrong password leaves it unbound.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugProvisioningTest {

    @Test
    public void plugJoinsTheHomeNetworkAndTheAccount() {
        SmartHomeCloud.start();
        SmartPlug.start();
        // Not valid Base64 as it stands: the plug has to encode it.
        SmartPlug.get().addNetwork("Villa-Rosa", -40, 2, 4, "secret");

        ScanResult2 scan = LocalPlugApi.getInstance().scanWifiNetworks(null).toBlocking().first();
        String ssid = scan.deviceScan.get(0).ssid;
        // As the Wi-Fi step shows it.
        assertEquals("Villa-Rosa", new String(Base64.decode(ssid, Base64.DEFAULT)));
        assertEquals(2, scan.deviceScan.get(0).encryption);

        ConfigRequest wrong = config(ssid, "guess");
        assertEquals(1, LocalPlugApi.getInstance().fetchConfig(wrong, null).toBlocking().first().statusCode);

        PlugConfigResponse joined = LocalPlugApi.getInstance().fetchConfig(config(ssid, "secret"), null)
                .toBlocking().first();
        assertEquals(0, joined.statusCode);
        BindResponse bind = SmartHomeApi.getInstance().queryBindStatus(joined.clientId).toBlocking().first();
        assertTrue(bind.bind);
        assertEquals(joined.clientId, bind.device.clientId);
        assertEquals(ssid, SmartPlug.get().config().get("wifi_ssid").getAsString());
    }

    private static ConfigRequest config(String ssid, String password) {
        ConfigRequest request = new ConfigRequest();
        request.wifiSsid = ssid;
        // The network step sends the password Base64 encoded.
        request.wifiPassword = new String(Base64.encode(password.getBytes(), Base64.DEFAULT));
        request.userId = "user-1";
        request.timezone = "Europe/Berlin";
        return request;
    }
}
