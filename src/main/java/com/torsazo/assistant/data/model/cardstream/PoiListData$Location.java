package com.torsazo.assistant.data.model.cardstream;

import java.io.Serializable;

import app.core.JsonName;

public class PoiListData$Location
implements Serializable {
    /**
     * Fixed alias values for the home and work locations.
     */
    public static final String POI_ALIAS_HOME = "\u5bb6";
    public static final String POI_ALIAS_WORK = "\u516c\u53f8";
    @JsonName(value="address")
    public String address;
    @JsonName(value="alias")
    public String alias;
    @JsonName(value="city")
    public String city;
    /**
     * Coordinates stay strings exactly as received; parse them before doing arithmetic.
     */
    @JsonName(value="lat")
    public String lat;
    @JsonName(value="lng")
    public String lng;
    @JsonName(value="name")
    public String name;
    @JsonName(value="type")
    public String type;
}
