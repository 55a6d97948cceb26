/*
 * Icon-choice step. It shows a grid of icons supplied by an IconAdapter and a Done button. Done
 * saves the adapter's current selection in PlugSetupStore and reports step 10012.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.R;

import app.core.IconAdapter;
import app.core.PlugSetupStore;

public class PlugStep6Fragment extends BasePlugStepFragment {
    @BindView(R.id.bt_customize_icon)
    Button mButton;

    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;

    @BindView(R.id.grid_icon)
    GridView mGridView;

    /**
     * The icon is read from the adapter at tap time, so whatever is selected in the grid at that
     * moment is stored.
     */
    private void onIconConfirmed(IconAdapter adapter, View view) {
        PlugSetupStore.setIcon(adapter.getSelectedIcon());
        this.listener.onStepSelected(10012);
    }

    @Override
    public int getLayoutId() {
        return com.torsazo.companion.ai.R.layout.fragment_plug_step_6;
    }

    @Override
    public String getPageName() {
        return "ticplugpair_set_icon";
    }

    @Override
    public void initToolbar() {
        setBackEnabled(true);
        setActionBarVisible(false);
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setTitle(com.torsazo.companion.ai.R.string.add_plug_title_step_6);
    }

    @Override
    public void initView() {
        this.mDescTv.setText(com.torsazo.companion.ai.R.string.add_plug_desc_step_6);
        this.mGridView.setGravity(-1);
        // A single adapter instance feeds the grid and is captured by the click handler, so the
        // saved selection matches what the grid shows.
        final IconAdapter iconAdapter = new IconAdapter("outlet", "outlet");
        this.mGridView.setAdapter(iconAdapter);
        this.mButton.setVisibility(View.VISIBLE);
        this.mButton.setText(com.torsazo.companion.ai.R.string.done);
        this.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PlugStep6Fragment.this.onIconConfirmed(iconAdapter, view);
            }
        });
    }
}
