/*
 * Gson maps the JSON "app_infos" array onto data, which is null when that key is missing.
 */
package app.core

import com.google.gson.annotations.SerializedName

import com.torsazo.android.common.json.JsonBean

class AppInfoResponse : JsonBean {

    @SerializedName("app_infos")
    val data: List<AppInfo>? = null
}
