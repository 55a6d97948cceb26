/*
 * Builds the request that fetches the stored settings backup. restMethod() puts the session id and
 * the app name into the query string, and the reply is typed as BackupResponseBean.
 */
package com.torsazo.wear.companion.setup.settings.backup;

import com.torsazo.companion.account.network.api.RequestBean;

public class BackupRequestBean extends RequestBean<BackupResponseBean> {
    private String app;
    @Override
    public int method() {
        return 0;
    }

    @Override
    public String restMethod() {
        return "setting?sessionId=" + getSessionId() + "&app=" + getApp();

    }

    /**
     * Always returns "companion", so the value stored by setApp is not read here.
     */
    public String getApp() {
        return "companion";
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    private String sessionId;

}
