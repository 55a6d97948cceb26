/*
 * Supplies the system AudioManager from the app-wide context each time it is invoked.
 */
package app.core

import android.content.Context
import android.media.AudioManager

object AudioManagerProvider : () -> AudioManager {
    override fun invoke(): AudioManager {
        return AppContext.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
}
