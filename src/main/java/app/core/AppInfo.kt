package app.core

import com.torsazo.android.common.json.JsonBean

/**
 * One app entry of an AppInfoResponse.
 */
class AppInfo : JsonBean
