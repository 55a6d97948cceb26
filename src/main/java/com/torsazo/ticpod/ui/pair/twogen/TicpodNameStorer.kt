/*
 * Response handler that writes the first device name from a bind response into the given
 * SharedPreferences under the given key, using apply(), which writes to disk asynchronously. A
 * null data block or an empty info list leaves the preference unchanged, and each later response
 * overwrites the stored name.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.content.SharedPreferences
import app.core.Logger2
import com.torsazo.be.gondar.GondarProto

class TicpodNameStorer(
    private val preferences: SharedPreferences,
    private val key: String
) : Function1<GondarProto.TicpodResp, Unit> {

    override fun invoke(response: GondarProto.TicpodResp) {
        val ticpodData = response.ticpodData
        val ticpodInfos = ticpodData?.ticpodInfosList
        if (ticpodInfos != null && !ticpodInfos.isEmpty()) {
            val firstInfo = ticpodInfos.get(0)
            val deviceName = firstInfo.deviceName
            Logger2.d("Csr2GenPairController", "stash ticpod name ${firstInfo.deviceName}")
            preferences.edit().putString(key, firstInfo.deviceName).apply()
        }
    }
}
