/*
 * Shows a BLE device's number while the host activity searches, and lets the user close the host
 * or restart the search. The device comes from the arguments in onCreate and the views are bound
 * in onViewCreated. Keep-screen-on is held from onResume to onPause. showResearchButton releases
 * it early and shows the retry button, which onResume hides again.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torsazo.companion.ai.R
import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice
import com.torsazo.companion.aw.ui.ticrecorder.triton.ui.BlePairActivity

class FindDeviceFragment : Fragment() {
    /**
     * Assigned in onViewCreated, so calling showResearchButton before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var researchBtn: Button
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    private var device: BleDevice? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the arguments or the "bleDevice" parcelable are missing; tv_name then keeps
        // its layout text.
        device = arguments?.getParcelable("bleDevice")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_find_device, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onPause() {
        super.onPause()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onResume() {
        super.onResume()
        // Hidden on every resume, so the button appears only after showResearchButton is called
        // again.
        researchBtn.visibility = View.GONE
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        researchBtn = root.findViewById(R.id.btn_research)

        val tvName = root.findViewById<TextView>(R.id.tv_name)
        device?.let {
            // The resource string is a format pattern that receives the device number.
            tvName.text = String.format(resources.getString(R.string.triton_device_number), it.getNumber())
        }

        root.findViewById<View>(R.id.ib_close).setOnClickListener {
            onCloseClick(it)
        }

        root.findViewById<View>(R.id.btn_research).setOnClickListener {
            onResearchClick(it)
        }
    }

    fun clearViews() {
        viewCache.clear()
    }

    /**
     * The host must be a BlePairActivity, or the cast throws ClassCastException; a detached
     * fragment does nothing.
     */
    private fun onCloseClick(view: View) {
        (activity as BlePairActivity?)?.finish()
    }

    private fun onResearchClick(view: View) {
        (activity as BlePairActivity?)?.restartSearch()
    }

    fun showResearchButton() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        researchBtn.visibility = View.VISIBLE
    }
}
