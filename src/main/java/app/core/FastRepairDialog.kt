package app.core

import android.content.Context
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice

/**
 * The popup for earbuds of this account that the phone has lost its bond with: the new-device
 * popup's flow, whose pairing step bonds them again.
 */
class FastRepairDialog(
    context: Context,
    theme: Int,
    device: PairFilterDevice,
    cancelable: Boolean,
    callback: Runnable
) : FastPairDialog3(context, theme, device, cancelable, callback)
