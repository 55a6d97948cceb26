package app.core

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The music gestures of the earbuds other than Pro+ (which have MusicFragment2): the guide to
 * double-click, scroll and long-press.
 */
class MusicFragment : TouchControlFragment() {

    override val titleRes: Int
        get() = R.string.ticpod_page_music

    override fun createGuide(): Fragment = GestureTutorialFragment.newInstance()

    companion object {
        fun getInstance(type: Int): MusicFragment {
            val fragment = MusicFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            return fragment
        }
    }
}
