package com.torsazo.companion.account.network.api;

/**
 * Ends the account server's session of the signed-in account; the reply parses into
 * ResponseBean.
 */
public class LogoutRequestBean extends RequestBean<ResponseBean> {
    private String sessionId;

    @Override
    public String restMethod() {
        return "logout";
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
