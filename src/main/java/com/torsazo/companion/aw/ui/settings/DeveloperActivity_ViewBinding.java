/*
 * Binds the views of a DeveloperActivity layout to the activity's fields and click handler, and
 * detaches them again. The constructor finds each required view in the given root and stores four
 * widgets on the activity. It routes clicks from five views to the activity's single onClickView
 * method and keeps its own references to those five views so that unbind can clear their
 * listeners. unbind may run only once; afterwards the activity fields and the stored views are
 * null.
 */
package com.torsazo.companion.aw.ui.settings;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;

import app.core.ViewClickListener;

public class DeveloperActivity_ViewBinding implements Unbinder {

    /**
     * Activity being bound. unbind sets it to null, which is how a second unbind is detected.
     */
    public DeveloperActivity target;

    /**
     * Views that received click listeners, kept only so unbind can remove them. Each is null once
     * unbind has run.
     */
    public View developServerView;
    public View developModeView;
    public View watchIdView;
    public View phoneIdView;
    public View healthDbView;

    public DeveloperActivity_ViewBinding(final DeveloperActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an exception that quotes the description string when the id
        // is missing or the view has the wrong type. In that case binding stops at that line and
        // later fields stay unset.
        target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
        target.mWatchIdValue = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.watch_id_value, "field 'mWatchIdValue'", TextView.class);
        target.mPhoneIdValue = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.phone_id_value, "field 'mPhoneIdValue'", TextView.class);
        // The develop-server switch is both a field and a click target. It is found once as a
        // plain view, cast to Switch for the field, and the same view gets the listener.
        view = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.develop_server_switch, "field 'mDevelopServer' and method 'onClickView'");
        target.mDevelopServer = butterknife.internal.Utils.castView(view, com.torsazo.companion.ai.R.id.develop_server_switch, "field 'mDevelopServer'", Switch.class);
        developServerView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClickView(clickView);
            }
        });
        // The remaining four views are click targets only and are not stored on the activity. All
        // five listeners call the same onClickView, which must tell them apart by the clicked
        // view.
        view = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.develop_mode_switch, "method 'onClickView'");
        developModeView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClickView(clickView);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.watch_id_fl, "method 'onClickView'");
        watchIdView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClickView(clickView);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.phone_id_fl, "method 'onClickView'");
        phoneIdView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClickView(clickView);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.R.id.health_db, "method 'onClickView'");
        healthDbView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickView) {
                target.onClickView(clickView);
            }
        });
    }

    @Override
    public void unbind() {
        // Reading and clearing target first makes a second call fail with IllegalStateException
        // instead of dereferencing view fields that are already null.
        DeveloperActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mTitleTv = null;
        target.mWatchIdValue = null;
        target.mPhoneIdValue = null;
        target.mDevelopServer = null;

        // Each listener is removed before its reference is dropped, so the views stop holding the
        // anonymous listeners that capture the activity.
        developServerView.setOnClickListener(null);
        developServerView = null;
        developModeView.setOnClickListener(null);
        developModeView = null;
        watchIdView.setOnClickListener(null);
        watchIdView = null;
        phoneIdView.setOnClickListener(null);
        phoneIdView = null;
        healthDbView.setOnClickListener(null);
        healthDbView = null;
    }
}
