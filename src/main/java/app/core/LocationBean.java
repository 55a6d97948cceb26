package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * The payload of a watch push that carries a place: its address.
 */
public class LocationBean implements JsonBean {
    public String address;
}
