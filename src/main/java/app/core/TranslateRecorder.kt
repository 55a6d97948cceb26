package app.core

import androidx.appcompat.app.AppCompatActivity
import com.torsazo.ticpod.ui.tools.ai.translate.presenter.TranslatePresenter

/**
 * The recording the earbuds start and stop for the translator (their voice keys, or the headset
 * side in split mode). It ends the presenter's voice session when the earbuds or the network go,
 * and when it is stopped, reset or released.
 */
class TranslateRecorder(private val activity: AppCompatActivity, private val presenter: TranslatePresenter) {

    @Volatile
    private var modeOn = false

    fun onTranslateModeOn() {
        modeOn = true
    }

    fun onNetworkLost() {
        presenter.reportError(3, "Network lost")
    }

    fun onDeviceDisconnected() {
        modeOn = false
        presenter.stopVoiceService()
    }

    fun stop() {
        presenter.stopRecording()
    }

    fun reset() {
        presenter.stopVoiceService()
    }

    fun release() {
        modeOn = false
        presenter.stopVoiceService()
    }
}
