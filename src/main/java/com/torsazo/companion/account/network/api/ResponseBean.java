package com.torsazo.companion.account.network.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.SerializedName;

/**
 * The common part of the account server's answers: a status (0 is success) and, otherwise, the
 * message that tells why.
 */
public class ResponseBean {
    public static final int STATUS_SUCCESS = 0;
    /** The session is no longer valid; the user must sign in again. */
    public static final int STATUS_EXPIRED = 401;

    public int status;

    @JSONField(name = "err_msg")
    @SerializedName("err_msg")
    public String errorMsg;

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public boolean isExpired() {
        return status == STATUS_EXPIRED;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
