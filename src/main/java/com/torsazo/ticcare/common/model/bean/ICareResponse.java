package com.torsazo.ticcare.common.model.bean;

import com.google.gson.annotations.SerializedName;
import com.torsazo.android.common.json.JsonBean;

import java.util.List;

/**
 * The care cloud's answer to /attention/i_care: the devices of the users I care for (the care
 * list); 0 in err_code means the list was read.
 */
public class ICareResponse implements JsonBean {
    @SerializedName("err_code")
    public int errCode;
    public List<TicCareDeviceInfo> data;
}
