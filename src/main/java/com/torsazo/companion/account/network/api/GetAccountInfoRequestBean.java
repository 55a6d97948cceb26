package com.torsazo.companion.account.network.api;

/**
 * Reads the signed-in account for the current session, with the phone and the paired watch; the
 * reply parses into LoginResponseBean.
 */
public class GetAccountInfoRequestBean extends RequestBean<LoginResponseBean> {
    private String sessionId;
    private String phoneId;
    private String watchId;

    @Override
    public String restMethod() {
        return "info";
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
