/*
 * Binds NotDisturbActivity's views for ButterKnife. btn_switch becomes mSwitch and sends checked
 * changes to onCompoundButtonSwitched, and the two time labels become mStartTimeTv and mEndTimeTv.
 * The start and end duration rows send their clicks to onClick. Only views that carry a listener
 * are kept in fields, so unbind can detach them; the labels carry none. Every lookup uses
 * findRequiredView or findRequiredViewAsType, which throw when an id is absent.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class NotDisturbActivity_ViewBinding extends BaseActivity_ViewBinding{
    public NotDisturbActivity target;

    public View endDurationView;
    public View startDurationView;
    public View switchView;

    public NotDisturbActivity_ViewBinding(final NotDisturbActivity activity, View source){
        super(activity, source);
        this.target = activity;

        View view;
        view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_switch, "field 'mSwitch' and method 'onCompoundButtonSwitched'");
        activity.mSwitch = butterknife.internal.Utils.castView(view, R.id.btn_switch, "field 'mSwitch'", SwitchButton.class);
        // Kept so that unbind can remove the checked listener after mSwitch on the activity has
        // been nulled.
        switchView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked){
                activity.onCompoundButtonSwitched(compoundButton, isChecked);
            }

        });

        // The labels are bound by type with no listener, so no view reference is stored for them.
        activity.mStartTimeTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mStartTimeTv'", TextView.class);

        activity.mEndTimeTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mEndTimeTv'", TextView.class);


        // Both rows share onClick, which tells them apart by view id. Clicks arrive through
        // ViewClickListener.doClick rather than through onClick directly.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.layout_duration_start, "method 'onClick'");
        startDurationView = view;
        view.setOnClickListener(new ViewClickListener(){
            @Override
            public void doClick(View view){
                activity.onClick(view);
            }

        });

        view = butterknife.internal.Utils.findRequiredView(source, R.id.layout_duration_end, "method 'onClick'");
        endDurationView = view;
        view.setOnClickListener(new ViewClickListener(){
            @Override
            public void doClick(View view){
                activity.onClick(view);
            }

        });


    }

    /**
     * Throws on a second call, because target is nulled first. It clears the three activity
     * fields, removes the switch's checked listener and both rows' click listeners, then lets
     * super.unbind release the rest.
     */
    @Override
    public void unbind(){
        NotDisturbActivity activity = this.target;
        if (activity == null){
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.mSwitch = null;
            activity.mStartTimeTv = null;
            activity.mEndTimeTv = null;
            ((CompoundButton) switchView).setOnCheckedChangeListener(null);
            switchView = null;
            startDurationView.setOnClickListener(null);
            startDurationView = null;
            endDurationView.setOnClickListener(null);
            endDurationView = null;
            super.unbind();
        }
    }

}
