/*
 * Connects PlugStep5Fragment's description, rename input, input layout and Next button to an
 * inflated layout. On unbind it clears them. validateName and initView write to these fields, so
 * they are usable only between construction and unbind.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torsazo.companion.ai.R;


public class PlugStep5Fragment_ViewBinding implements Unbinder {
    public PlugStep5Fragment target;

    /**
     * Each field is found by id under the root view and cast to its type. A missing or mistyped
     * view fails with an error naming that field.
     */
    public PlugStep5Fragment_ViewBinding(PlugStep5Fragment plugStep5Fragment, View view) {
        this.target = plugStep5Fragment;
        plugStep5Fragment.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        // The edit text and its surrounding TextInputLayout are bound separately, because
        // validation writes errors to the layout, not the edit text.
        plugStep5Fragment.mRenameEt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.et_rename_device, "field 'mRenameEt'", TextInputEditText.class);
        plugStep5Fragment.mInputLayout = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.input_rename_device, "field 'mInputLayout'", TextInputLayout.class);
        plugStep5Fragment.mNextBt = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.bt_rename_next, "field 'mNextBt'", Button.class);
    }

    @Override
    public void unbind() {
        PlugStep5Fragment plugStep5Fragment = this.target;
        // A repeated unbind throws here instead of clearing twice.
        if (plugStep5Fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the four fields, so the guard above sees every later call.
        this.target = null;
        plugStep5Fragment.mDescTv = null;
        plugStep5Fragment.mRenameEt = null;
        plugStep5Fragment.mInputLayout = null;
        plugStep5Fragment.mNextBt = null;
    }
}
