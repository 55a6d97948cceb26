/*
 * Watch status record mapped to JSON through the names in its JsonField annotations: version,
 * channel, state, space, electricity and auto-update flag. fromJson parses a string into it with
 * JsonParser and returns null for a null or empty string.
 */
package app.core;

import android.text.TextUtils;

import com.torsazo.android.common.json.JsonBean;

public class WatchInfo implements JsonBean {
    @JsonField("version_name")
    public String versionName;
    @JsonField("version_number")
    public int versionNum;
    @JsonField("channel")
    public String channel;
    @JsonField("state_type")
    public int stateType = 0;
    /**
     * Starts at -1, as does watchElectricity, until a value is set.
     */
    @JsonField("watch_space")
    public long watchSpace = -1;
    @JsonField("watch_electricity")
    public int watchElectricity = -1;
    @JsonField("is_auto_update")
    public boolean isAutoUpdate;

    public static WatchInfo  fromJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            JsonParser parser = new JsonParser();
            return parser.fromJson(json, WatchInfo.class);
        }
        return null;
    }

    @Override
    public String toString() {
        // Only versionNum uses %d; the other values go through %s, which prints numbers and
        // booleans in their string form.
        return String.format("WatchInfo is: versionName: %s , versionNumber: %d , channel: %s" +
                " , stateType: %s , watchSpace: %s , watchElectricity: %s , is_auto_update: %s", versionName, versionNum, channel, stateType, watchSpace, watchElectricity, isAutoUpdate);
    }
}
