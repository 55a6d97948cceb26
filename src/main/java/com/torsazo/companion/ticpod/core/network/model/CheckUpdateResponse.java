package com.torsazo.companion.ticpod.core.network.model;

import com.torsazo.android.common.json.JsonBean;

import java.io.Serializable;

import app.core.JsonName;

/**
 * Serializable because instances travel as the "param" extra in Intents and as a serializable
 * entry in fragment arguments.
 */
public class CheckUpdateResponse implements JsonBean, Serializable {
    /**
     * Each field is filled from the JSON key named in its JsonName annotation, not from the Java
     * field name.
     */
    @JsonName(value = "number")
    public String number;

    /**
     * Holds the version that is shown on the prepare screen and stored as the ignored firmware and
     * touch version.
     */
    @JsonName(value = "app")
    public String app;

    @JsonName(value = "channel")
    public String channel;

    @JsonName(value = "changelog")
    public String changelog;

    @JsonName(value = "description")
    public String description;

    @JsonName(value = "version")
    public String version;

    @JsonName(value = "url")
    public String url;

    @JsonName(value = "md5")
    public String md5;

    /**
     * Kept as a string exactly as received, so it is not parsed as a number here.
     */
    @JsonName(value = "size")
    public String size;

    @JsonName(value = "force_update")
    public boolean forceUpdate;

    @Override
    public String toString() {
        return "CheckUpdateResponse{" +
                "number=" + number +
                "'app='" + app + '\'' +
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
