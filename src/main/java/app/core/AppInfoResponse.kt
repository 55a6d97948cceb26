package app.core

import com.torsazo.android.common.json.JsonBean

class AppInfoResponse : JsonBean {

    /**
     * List read from the "app_infos" JSON key. It is null by default.
     */
    @JsonField("app_infos")
    val data: List<AppInfo>? = null
}
