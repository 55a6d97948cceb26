package app.core

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of a screen's presenter: holds the screen and hears its lifecycle.
 */
open class BasePresenter(val activity: AppCompatActivity) {

    open fun onResume() {}

    open fun onPause() {}

    open fun onWindowFocusChanged(hasFocus: Boolean) {}
}
