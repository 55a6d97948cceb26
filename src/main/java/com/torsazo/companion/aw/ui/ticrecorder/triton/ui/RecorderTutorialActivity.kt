/*
 * Presents seven tutorial pages in a ViewPager2, each page a LayoutFragment inflating one of the
 * layout_recorder_tutorial_1 through _7 layouts. A TabLayout is attached to the pager so that the
 * tabs and pages stay in step as the user swipes or taps. The back view finishes the activity.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.core.LayoutFragment
import app.core.WifiConnectActivity

class RecorderTutorialActivity : WifiConnectActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.torsazo.companion.ai.R.layout.activity_recorder_tutorial)

        val pager = findViewById<ViewPager2>(com.torsazo.companion.ai.R.id.pager)!!
        // FragmentStateAdapter creates each page's fragment only when it is needed, by calling
        // createFragment with that page's position.
        pager.adapter = object : FragmentStateAdapter(this) {
            // Each position maps to one layout, 0 to tutorial_1 through 6 to tutorial_7. Any other
            // position throws, so adding a page means adding a branch here and raising
            // getItemCount together.
            override fun createFragment(pos: Int): Fragment = when (pos) {
                0 -> LayoutFragment.newInstance(com.torsazo.companion.ai.R.layout.layout_recorder_tutorial_1)
                1 -> LayoutFragment.newInstance(com.torsazo.companion.ai.R.layout.layout_recorder_tutorial_2)
                2 -> LayoutFragment.newInstance(com.torsazo.companion.ai.R.layout.layout_recorder_tutorial_3)
                3 -> LayoutFragment.newInstance(com.torsazo.companion.ai.R.layout.layout_recorder_tutorial_4)
                4 -> LayoutFragment.newInstance(com.torsazo.companion.ai.R.layout.layout_recorder_tutorial_5)
                5 -> LayoutFragment.newInstance(com.torsazo.companion.ai.R.layout.layout_recorder_tutorial_6)
                6 -> LayoutFragment.newInstance(com.torsazo.companion.ai.R.layout.layout_recorder_tutorial_7)
                else -> throw IllegalArgumentException("Error layout.")
            }

            // Must equal the number of branches in createFragment; the adapter asks only for
            // positions below this count.
            override fun getItemCount() = 7
        }

        // The configuration lambda is empty, so each tab is created with no text or icon. attach()
        // is what builds the tabs from the adapter and links their selection to the pager.
        TabLayoutMediator(findViewById<TabLayout>(com.torsazo.companion.ai.R.id.tab_layout)!!, pager) { tab, position ->

        }.attach()

        findViewById<View>(com.torsazo.companion.ai.R.id.back)!!.setOnClickListener { view ->
            this@RecorderTutorialActivity.onBackClicked(view)
        }
    }

    private fun RecorderTutorialActivity.onBackClicked(view: View?) {
        finish()
    }
}
