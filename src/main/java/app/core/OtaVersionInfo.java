package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * The watch's version as the kids cloud caches it (a JSON string), read by the system update page.
 */
public class OtaVersionInfo {
    @SerializedName("version_name")
    public String versionName;
    @SerializedName("version_number")
    public int versionNumber;
}
