/*
 * Binds the nine views SelectTimeZoneFragment uses and releases them again. The constructor looks
 * up each view by ID, casting eight to their declared widget types and taking the divider as a
 * plain View; a missing required view fails at bind time. unbind detaches the fragment from the
 * binding first, then nulls every view field, and throws if called a second time.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class SelectTimeZoneFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind.
     */
    public SelectTimeZoneFragment target;

    public SelectTimeZoneFragment_ViewBinding(SelectTimeZoneFragment target, View source) {
        this.target = target;

        target.mTimeZoneLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.timezone_ll, "field 'mTimeZoneLl'", LinearLayout.class);
        target.mSelectTimeZone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_timezone, "field 'mSelectTimeZone'", TextView.class);
        target.mTimeTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView.class);
        target.mTimeRl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.time_rl, "field 'mTimeRl'", RelativeLayout.class);
        target.mListRootLl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_timezone_list, "field 'mListRootLl'", LinearLayout.class);
        target.mListView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_time_zone, "field 'mListView'", ListView.class);
        target.mSearchEt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEt'", EditText.class);
        target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
        // Looked up without a type check because the field is declared as a plain View.
        target.mDividerBelow = butterknife.internal.Utils.findRequiredView(source, R.id.divider_below, "field 'mDividerBelow'");
    }

    @Override
    public void unbind() {
        SelectTimeZoneFragment target = this.target;
        // Guards against a repeated unbind, which would otherwise null fields on a fragment
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTimeZoneLl = null;
        target.mSelectTimeZone = null;
        target.mTimeTv = null;
        target.mTimeRl = null;
        target.mListRootLl = null;
        target.mListView = null;
        target.mSearchEt = null;
        target.mButton = null;
        target.mDividerBelow = null;
    }
}
