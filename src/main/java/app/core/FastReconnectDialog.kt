package app.core

import android.content.Context
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice

/**
 * The popup for earbuds this phone is bonded with but not connected to: the new-device popup's
 * flow, whose pairing step connects the bonded earbuds again.
 */
class FastReconnectDialog(
    context: Context,
    theme: Int,
    device: PairFilterDevice,
    cancelable: Boolean,
    callback: Runnable
) : FastPairDialog3(context, theme, device, cancelable, callback)
