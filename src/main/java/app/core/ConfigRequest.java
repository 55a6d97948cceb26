package app.core;

import java.util.List;

/**
 * What the plug's /config takes to join the home Wi-Fi and the account: the network, the user,
 * and the time zone with its daylight-saving rule.
 */
public class ConfigRequest {
    @JsonField("wifi_ssid")
    public String wifiSsid;
    @JsonField("wifi_password")
    public String wifiPassword;
    @JsonField("wifi_cipher")
    public int wifiCipher;
    @JsonField("wifi_encrypt")
    public int wifiEncrypt;
    @JsonField("user_id")
    public String userId;
    @JsonField("user_token")
    public String userToken;
    public String timezone;
    public long timestamp;
    @JsonField("time_rule")
    public List<List<Long>> timeRule;
}
