/*
 * Base activity that wraps each screen's layout in a shared toolbar layout. onCreate passes
 * getLayoutId to the overridden setContentView, which chooses the wrapping from two hooks. The
 * support action bar shows an up arrow on a white background and hides its own title. setTitle
 * writes to a separate title view, and the up arrow triggers a back press.
 */
package app.core

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.torsazo.companion.R

abstract class BaseToolbarActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    open fun shouldSkipContentAttach(): Boolean {
        return false
    }

    open fun isToolbarEnabled(): Boolean {
        return true
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(getLayoutId())
    }

    override fun setContentView(i: Int) {
        // There are three cases. With the toolbar disabled and no skip, the layout is set
        // directly. With the toolbar disabled and skip set, no content view is set. With the
        // toolbar enabled, the toolbar layout is set and the inflated layout is added into
        // base_root unless skip is set.
        if (isToolbarEnabled() || shouldSkipContentAttach()) {
            if (isToolbarEnabled() || !shouldSkipContentAttach()) {
                super.setContentView(R.layout.activity_base_toolbar_layout)
                setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
                val actionBar: ActionBar? = getSupportActionBar()
                actionBar?.setDisplayHomeAsUpEnabled(true)
                actionBar?.setBackgroundDrawable(ColorDrawable(ColorUtils.getColor(this, R.color.white)))
                actionBar?.setDisplayShowTitleEnabled(false)
                // The layout is inflated with no parent, so its root layout params are dropped.
                // addMatchParentView supplies MATCH_PARENT in both directions.
                val view: View? = LayoutInflater.from(this).inflate(i, null, false)
                if (!shouldSkipContentAttach()) {
                    addMatchParentView(findViewById<LinearLayout>(R.id.base_root), view)
                    return
                }
                return
            }
            return
        }
        super.setContentView(i)
    }

    fun addMatchParentView(viewGroup: ViewGroup?, view: View?) {
        if (viewGroup != null && view != null) {
            // A missing parent or view adds nothing.
            viewGroup.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun setTitle(i: Int) {
        setTitle(getText(i))
    }

    override fun setTitle(charSequence: CharSequence) {
        // The action bar title is hidden, so titles go to title_tv. If that view is missing, the
        // safe call does nothing.
        findViewById<TextView>(R.id.title_tv)?.setText(charSequence)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // Returning true tells AppCompat the up navigation was handled.
        return true
    }
}
