package app.core;

import com.google.gson.annotations.SerializedName;

/**
 * The recorder's newest firmware as the update server lists it: its download URL (empty when the
 * recorder already runs it), version name and number, package size in bytes and change log.
 */
public class FirmwareInfo {
    public String url;
    public String version;
    public int number;
    public long size;
    @SerializedName("changeLog")
    public String description;
}
