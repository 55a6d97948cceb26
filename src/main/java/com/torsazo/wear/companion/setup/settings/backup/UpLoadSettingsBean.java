/*
 * Request body for uploading settings to the "setting" rest path. It carries the session id, the
 * settings string and the app name, which is "companion" unless setApp replaces it.
 */
package com.torsazo.wear.companion.setup.settings.backup;

import com.torsazo.companion.account.network.api.RequestBean;

public class UpLoadSettingsBean extends RequestBean {
    private String session_id;
    private String setting;
    private String app = "companion";

    @Override
    public String restMethod() {
        return "setting";
    }

    public String getApp() {
        return app;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getSetting() {
        return setting;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }
}
