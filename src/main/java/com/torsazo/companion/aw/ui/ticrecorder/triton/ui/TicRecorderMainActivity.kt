/*
 * Hosts TicRecorderMainFragment in the container view and hands it the launching intent's extras
 * as its arguments. The fragment is added only on first creation. When savedInstanceState is
 * non-null, the fragment manager restores the existing fragment, so adding it again would stack a
 * second copy.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.os.Bundle
import androidx.fragment.app.Fragment

import com.torsazo.companion.ai.R

import app.core.TicRecorderMainFragment
import app.core.WifiConnectActivity

class TicRecorderMainActivity : WifiConnectActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ticrecorder_main)
        if (savedInstanceState == null) {
            val fragment: Fragment = TicRecorderMainFragment()
            val args = intent.extras
            fragment.arguments = args
            supportFragmentManager.beginTransaction()
                .add(R.id.container, fragment)
                .commit()
        }
    }
}
