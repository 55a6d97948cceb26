package com.torsazo.companion.account.network.api;

import com.alibaba.fastjson.JSONObject;

/**
 * The account server's answer to a sign-in or account query; result holds the account, which
 * AccountInfo.parseFrom reads.
 */
public class LoginResponseBean extends ResponseBean {
    public JSONObject result;

    public JSONObject getResult() {
        return result;
    }
}
