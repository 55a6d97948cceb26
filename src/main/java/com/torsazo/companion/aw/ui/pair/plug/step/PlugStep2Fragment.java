/*
 * A pairing step screen that shows fixed description, icon and hint texts with a Next button. Next
 * asks PairingCondition whether its precondition is met and reports one of two step codes to the
 * listener. A hint tap reports an error code instead of moving to a step. The toolbar is set again
 * each time the fragment is shown after being hidden.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.R;

import app.core.PairingCondition;

public class PlugStep2Fragment extends BasePlugStepFragment {
    /**
     * Views are filled in by PlugStep2Fragment_ViewBinding, so they are null before binding and
     * after unbind.
     */
    @BindView(R.id.bt_plug)
    Button mButton;

    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;

    @BindView(R.id.tv_plug_hint)
    TextView mHintTv;

    @BindView(R.id.iv_plug_icon)
    ImageView mIconIv;

    // Picks the following step depending on the pairing precondition
    public final void goNext() {
        // The result depends only on PairingCondition.isMet() at the moment of the tap: true
        // passes 10003 to onStepSelected and false passes 10011. Nothing from this screen feeds
        // into the choice.
        if (PairingCondition.isMet()) {
            this.listener.onStepSelected(10003);
        } else {
            this.listener.onStepSelected(10011);
        }
    }

    @Override
    public int getLayoutId() {
        return com.torsazo.companion.ai.R.layout.fragment_plug_step_2;
    }

    @Override
    public String getPageName() {
        return "ticplugpair_check_led";
    }

    @Override
    public void initToolbar() {
        setBackEnabled(true);
        setActionBarVisible(false);
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setTitle(com.torsazo.companion.ai.R.string.add_plug_title_step_2);
    }

    @Override
    public void initView() {
        this.mDescTv.setText(com.torsazo.companion.ai.R.string.add_plug_desc_step_2);
        this.mIconIv.setImageResource(com.torsazo.companion.ai.R.drawable.pic_add_plug_step_2);
        this.mButton.setText(com.torsazo.companion.ai.R.string.next);
        this.mHintTv.setText(com.torsazo.companion.ai.R.string.add_plug_hint_step_2);
        // Both click handlers call private methods, so the step logic stays in goNext and
        // onHintClicked rather than inside the listeners.
        this.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlugStep2Fragment.this.onButtonClicked(view);
            }
        });
        this.mHintTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlugStep2Fragment.this.onHintClicked(view);
            }
        });
    }

    private void onButtonClicked(View view) {
        goNext();
    }

    private void onHintClicked(View view) {
        // The hint does not change the step. It goes through onErrorCode with 10021, so the
        // listener decides what to show.
        this.listener.onErrorCode(10021);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Toolbar settings are applied again only when the fragment becomes visible. Hiding it
        // leaves the toolbar to whichever screen is shown next.
        if (!hidden) {
            initToolbar();
        }
    }
}
