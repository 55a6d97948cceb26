/*
 * Binds HeartRateRemindActivity's btn_switch to mSwitch and forwards each checked change to
 * onCompoundButtonSwitched, which ignores any other id. switchView keeps the view so unbind can
 * remove the listener once the activity field is gone.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.view.View;
import android.widget.CompoundButton;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;


public class HeartRateRemindActivity_ViewBinding extends BaseActivity_ViewBinding{
    public HeartRateRemindActivity target;

    public View switchView;

    public HeartRateRemindActivity_ViewBinding(final HeartRateRemindActivity activity, View source){
        super(activity, source);
        this.target = activity;

        View view;
        // findRequiredView throws when btn_switch is missing from source. castView then requires
        // the view to be a SwitchButton.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_switch, "field 'mSwitch' and method 'onCompoundButtonSwitched'");
        activity.mSwitch = butterknife.internal.Utils.castView(view, R.id.btn_switch, "field 'mSwitch'", SwitchButton.class);
        switchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked){
                activity.onCompoundButtonSwitched(compoundButton, isChecked);
            }

        });


    }

    /**
     * Throws IllegalStateException on a second call, since target is nulled on the first. The
     * activity field is cleared and the checked listener removed before super.unbind runs.
     */
    @Override
    public void unbind(){
        HeartRateRemindActivity activity = this.target;
        if (activity == null){
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.mSwitch = null;
            ((CompoundButton) switchView).setOnCheckedChangeListener(null);
            switchView = null;
            super.unbind();
        }
    }

}
