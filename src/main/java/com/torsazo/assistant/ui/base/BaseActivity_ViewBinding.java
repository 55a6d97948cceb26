/*
 * Fills the base activity's title label and toolbar fields from the root view and clears them on
 * unbind.
 */
package com.torsazo.assistant.ui.base;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class BaseActivity_ViewBinding implements Unbinder {

    public BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity baseActivity, View view) {
        this.target = baseActivity;
        // Optional lookups: a missing id leaves the field null instead of throwing.
        baseActivity.mTitleTv = butterknife.internal.Utils.findOptionalViewAsType(view, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        baseActivity.mToolbar = butterknife.internal.Utils.findOptionalViewAsType(view, com.torsazo.wear.common.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        BaseActivity baseActivity = this.target;
        // A null target means unbind already ran, so a second call throws IllegalStateException.
        if (baseActivity != null) {
            this.target = null;
            baseActivity.mTitleTv = null;
            baseActivity.mToolbar = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
