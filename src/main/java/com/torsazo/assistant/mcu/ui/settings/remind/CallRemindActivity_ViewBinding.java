/*
 * Binds CallRemindActivity's vibrate switch for ButterKnife. The constructor looks up
 * vibrate_switch, stores it as mVibrateSwitch and routes every checked change to
 * onCompoundButtonSwitched. The raw view is also kept in vibrateSwitchView, so unbind can detach
 * the listener after the activity field is cleared.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.view.View;
import android.widget.CompoundButton;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;


public class CallRemindActivity_ViewBinding extends BaseActivity_ViewBinding{
    public CallRemindActivity target;

    public View vibrateSwitchView;

    public CallRemindActivity_ViewBinding(final CallRemindActivity activity, View source){
        super(activity, source);
        this.target = activity;

        View view;
        // findRequiredView throws when the id is absent from source. The description string only
        // names the field and method in that error.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.vibrate_switch, "field 'mVibrateSwitch' and method 'onCompoundButtonSwitched'");
        activity.mVibrateSwitch = butterknife.internal.Utils.castView(view, R.id.vibrate_switch, "field 'mVibrateSwitch'", SwitchButton.class);
        // Kept separately because activity.mVibrateSwitch is nulled in unbind before the listener
        // is removed.
        vibrateSwitchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked){
                activity.onCompoundButtonSwitched(compoundButton, isChecked);
            }

        });


    }

    /**
     * A second call throws, because target is already null after the first. The activity field and
     * the checked listener are cleared before super.unbind releases the base bindings.
     */
    @Override
    public void unbind(){
        CallRemindActivity activity = this.target;
        if (activity == null){
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.mVibrateSwitch = null;
            ((CompoundButton) vibrateSwitchView).setOnCheckedChangeListener(null);
            vibrateSwitchView = null;
            super.unbind();
        }
    }

}
