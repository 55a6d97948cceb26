/*
 * Holds one update-check reply that Gson fills from JSON. Each JSON key maps onto a public field.
 * The object is Serializable, so the OTA screens can pass it whole through Intent extras and
 * fragment Bundles under the key "param".
 */
package com.torsazo.companion.ticpod.core.network.model;

import com.torsazo.android.common.json.JsonBean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CheckUpdateResponse implements JsonBean, Serializable {
    /**
     * Each field is filled from the JSON key named in its SerializedName annotation, not from the Java
     * field name.
     */
    @SerializedName(value = "number")
    public String number;

    @SerializedName(value = "app")
    public String app;

    @SerializedName(value = "channel")
    public String channel;

    @SerializedName(value = "changelog")
    public String changelog;

    @SerializedName(value = "description")
    public String description;

    @SerializedName(value = "version")
    public String version;

    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "md5")
    public String md5;

    @SerializedName(value = "size")
    public String size;

    /**
     * If the JSON has no "force_update" key, this field keeps Java's default of false.
     */
    @SerializedName(value = "force_update")
    public boolean forceUpdate;

    @Override
    public String toString() {
        // Prints every field, including null ones, which appear as the text null. Strings are
        // quoted; the boolean is not.
        return "CheckUpdateResponse{" +
                "number='" + number + '\'' +
                ", app='" + app + '\'' +
                ", channel='" + channel + '\'' +
                ", changelog='" + changelog + '\'' +
                ", description='" + description + '\'' +
                ", version='" + version + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", size='" + size + '\'' +
                ", forceUpdate=" + forceUpdate +
                '}';
    }
}
