/*
 * JSON bean holding update metadata such as version, url, md5, size, changelog and flags. Gson's
 * SerializedName maps snake_case keys such as force_update onto fields, including the one named
 * forceIpdate. All other fields use their own names as keys.
 */
package app.core;

import com.torsazo.android.common.json.JsonBean;

public class UpdateInfo2 implements JsonBean {
    public String app;
    public String changelog;
    public String channel;
    public String compatibility;
    public int counter;
    @com.google.gson.annotations.SerializedName("created_at")
    public String createdAt;
    public String description;
    @com.google.gson.annotations.SerializedName("diff_from")
    public String diffFrom;
    public boolean enabled;
    @com.google.gson.annotations.SerializedName("force_update")
    public boolean forceIpdate;
    public String md5;
    public int number;
    public int size;
    @com.google.gson.annotations.SerializedName("upload_status")
    public String uploadStatus;
    public String url;
    public boolean valid;
    public String version;
}
