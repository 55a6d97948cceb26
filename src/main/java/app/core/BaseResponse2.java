/*
 * Gson-mapped base reply that carries a numeric error code and an error message.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import com.torsazo.android.common.json.JsonBean;

public class BaseResponse2 implements JsonBean {
    @SerializedName("errCode")
    public int errCode;
    @SerializedName("errMsg")
    public String errMsg;

    /**
     * Success means errCode is 0. Gson leaves a missing int field at 0, so a reply without errCode
     * also counts as success.
     */
    public boolean isSuccess() {
        return errCode == 0;
    }

    @Override
    public String toString() {
        return "TimeZoneResponseBean{" +
                "errCode=" + errCode +
                ", errMsg='" + errMsg + '\'' +
                '}';
    }
}
