/*
 * Fills the view fields of a SettingAboutActivity from a layout root and clears them again. The
 * constructor assigns all fifteen fields and attaches no listeners, because the activity registers
 * its own in initView. unbind nulls the same fields and may run only once.
 */
package com.torsazo.companion.aw.ui.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.companion.R;


public class SettingAboutActivity_ViewBinding implements Unbinder {

    /**
     * Bound activity. It is null after unbind, which is what makes a second unbind throw.
     */
    public SettingAboutActivity target;

    public SettingAboutActivity_ViewBinding(SettingAboutActivity target, View source) {
        this.target = target;

        // Ids come from three resource classes. TextView and Toolbar fields are looked up with a
        // type check, while plain View fields only need to exist. A missing id throws at that
        // line, leaving later fields unset.
        target.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
        target.mVersionTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_version, "field 'mVersionTv'", TextView.class);
        target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.wear.common.R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mCheckUpdateView = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.check_for_update_view, "field 'mCheckUpdateView'");
        target.mScoringStoreView = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.scoring_on_store_view, "field 'mScoringStoreView'");
        target.mPrivacyView = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.privacy_policy_view, "field 'mPrivacyView'");
        target.mConditionsView = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.terms_and_conditions_view, "field 'mConditionsView'");
        target.mOatVersionTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.ota_version_text, "field 'mOatVersionTv'", TextView.class);
        target.mDevelopLine = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.develop_mode_line, "field 'mDevelopLine'");
        target.mDevelopView = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.develop_mode_view, "field 'mDevelopView'");
        target.mCheckUpdateTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.check_for_update_tv, "field 'mCheckUpdateTv'", TextView.class);
        target.mScoringTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.scoring_on_store_tv, "field 'mScoringTv'", TextView.class);
        target.mPrivacyTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.privacy_policy_tv, "field 'mPrivacyTv'", TextView.class);
        target.mConditionsTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.terms_and_conditions_tv, "field 'mConditionsTv'", TextView.class);
        target.mDevelopTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.develop_mode_tv, "field 'mDevelopTv'", TextView.class);
    }

    /**
     * After this call every view field of the activity is null, so any code that reads them must
     * run before unbinding.
     */
    @Override
    public void unbind() {
        SettingAboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTv = null;
        target.mVersionTv = null;
        target.mToolbar = null;
        target.mCheckUpdateView = null;
        target.mScoringStoreView = null;
        target.mPrivacyView = null;
        target.mConditionsView = null;
        target.mOatVersionTv = null;
        target.mDevelopLine = null;
        target.mDevelopView = null;
        target.mCheckUpdateTv = null;
        target.mScoringTv = null;
        target.mPrivacyTv = null;
        target.mConditionsTv = null;
        target.mDevelopTv = null;
    }
}
