/*
 * Holds a parsed status code and device details from a JSON response. Each @JsonField maps a
 * snake_case key such as "device_model" onto its field, while v carries no annotation, and
 * toString prints all seven fields.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class PlugConfigResponse implements JsonBean {

    @JsonField("status_code")
    public int statusCode;

    public String v;

    @JsonField("device_type")
    public String deviceType;
    @JsonField("device_version")
    public String deviceVersion;
    @JsonField("device_model")
    public String deviceModel;
    @JsonField("device_channel")
    public String deviceChannel;
    @JsonField("client_id")
    public String clientId;

    @Override
    public String toString() {
        // Null strings print inside the quotes, e.g. v='null'.
        return "PlugConfigResponse{" +
                "statusCode=" + statusCode +
                ", v='" + v + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceVersion='" + deviceVersion + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceChannel='" + deviceChannel + '\'' +
                ", clientId='" + clientId + '\'' +
                '}';
    }
}
