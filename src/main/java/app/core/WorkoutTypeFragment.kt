/*
 * A fragment that inflates the workout-type layout and sets up a toolbar with a fixed title as its
 * support action bar.
 */
package app.core

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar

class WorkoutTypeFragment : BaseFragment2() {

    override fun getLayoutId(): Int {
        return LayoutRes2.fragment_workout_type
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(view)
    }

    /**
     * The toolbar is animated in before it becomes the action bar; the !! means a layout missing
     * the title TextView throws a NullPointerException here.
     */
    private fun setupToolbar(view: View) {
        val toolbar = view.findViewById<Toolbar>(IdRes2.toolbar)
        animateIn(toolbar)
        setSupportActionBar(toolbar)
        view.findViewById<TextView>(IdRes2.toolbar_title)!!.setText(StringRes2.workout_type_title)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The type is stored in the arguments Bundle under "type", which Android keeps when it
         * recreates the fragment.
         */
        fun createWithType(type: Int): WorkoutTypeFragment {
            val fragment = WorkoutTypeFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
