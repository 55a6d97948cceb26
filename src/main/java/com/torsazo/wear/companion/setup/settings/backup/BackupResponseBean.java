/*
 * JSON reply to the backup request, mapped through fastjson field names. result carries a session
 * id and a Settings record whose setting field is itself a JSON string, which
 * RestoreBackupFragment parses into SettingsInfo.
 */
package com.torsazo.wear.companion.setup.settings.backup;

import com.alibaba.fastjson.annotation.JSONField;
import com.torsazo.companion.account.network.api.ResponseBean;

import java.io.Serializable;

public class BackupResponseBean extends ResponseBean {
    @JSONField(name = "redirect_url")
    public String redirectUrl;
    public ResultBean result;

    public static class ResultBean implements Serializable {
        @JSONField(name = "session_id")
        public String sessionId;
        public Settings setting;
    }

    public static class Settings implements Serializable {
        @JSONField(name = "account_id")
        public String accountId;
        public String setting;
    }
}
