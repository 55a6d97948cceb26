package app.core;

import com.torsazo.android.common.json.JsonBean;

/**
 * Base JSON response; errCode 0 means success, and any other value means failure with errMsg.
 */
public class BaseResponse2 implements JsonBean {
    @JsonKey("errCode")
    public int errCode;
    @JsonKey("errMsg")
    public String errMsg;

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
