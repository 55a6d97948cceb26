/*
 * Binds the six toolbar and container views of the activity by id from the given root view,
 * checking each view's type, and releases them on unbind.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;


public class PlugControlActivity_ViewBinding implements Unbinder {
	public PlugControlActivity target;

	public PlugControlActivity_ViewBinding(PlugControlActivity plugControlActivity, View view) {
		this.target = plugControlActivity;
		// The ids come from three different R classes, and all of them must resolve in the
		// inflated layout. findRequiredViewAsType throws IllegalStateException for a missing or
		// wrongly typed view, so construction fails at the first such view.
		plugControlActivity.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		plugControlActivity.mTitleIv = butterknife.internal.Utils.findRequiredViewAsType(view, com.torsazo.companion.ai.R.id.iv_toolbar_title, "field 'mTitleIv'", ImageView.class);
		plugControlActivity.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(view, com.torsazo.companion.R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
		plugControlActivity.mRightIv = butterknife.internal.Utils.findRequiredViewAsType(view, com.torsazo.companion.ai.R.id.iv_toolbar_right, "field 'mRightIv'", ImageView.class);
		plugControlActivity.mContainer = butterknife.internal.Utils.findRequiredViewAsType(view, com.torsazo.companion.ai.R.id.fl_plug_control, "field 'mContainer'", FrameLayout.class);
		plugControlActivity.mSaveTv = butterknife.internal.Utils.findRequiredViewAsType(view, com.torsazo.companion.ai.R.id.tv_toolbar_save, "field 'mSaveTv'", TextView.class);
	}

	@Override
	public void unbind() {
		PlugControlActivity plugControlActivity = this.target;
		if (plugControlActivity == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// target is cleared before the fields are, so a second unbind hits the check above and
		// throws instead of clearing again.
		this.target = null;
		plugControlActivity.mToolbar = null;
		plugControlActivity.mTitleIv = null;
		plugControlActivity.mTitleTv = null;
		plugControlActivity.mRightIv = null;
		plugControlActivity.mContainer = null;
		plugControlActivity.mSaveTv = null;
	}
}
