/*
 * Carries one location, with each field mapped by Gson from the JSON key of the same name and all
 * values kept as strings.
 */
package com.torsazo.assistant.data.model.cardstream;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PoiListData$Location
implements Serializable {
    public static final String POI_ALIAS_HOME = "\u5bb6";
    public static final String POI_ALIAS_WORK = "\u516c\u53f8";
    @SerializedName(value="address")
    public String address;
    @SerializedName(value="alias")
    public String alias;
    @SerializedName(value="city")
    public String city;
    /**
     * lat and lng arrive as strings, so callers must parse them and handle empty or malformed
     * values.
     */
    @SerializedName(value="lat")
    public String lat;
    @SerializedName(value="lng")
    public String lng;
    @SerializedName(value="name")
    public String name;
    @SerializedName(value="type")
    public String type;
}
