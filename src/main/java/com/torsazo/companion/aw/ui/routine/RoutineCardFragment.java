/*
 * Rebuilds a list of text rows from RoutineDeviceManager's items whenever the manager reports a
 * change, one row per routine, each opening AddRoutineActivity with that routine under the
 * "routine_device" extra. The fragment registers itself as listener once its view is made and
 * unregisters when the view goes, so the listener is registered while listView exists.
 */
package com.torsazo.companion.aw.ui.routine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.ui.routine.add.AddRoutineActivity;

import app.core.BaseFragment4;

/**
 * The home's routine card: the account's routines (RoutineDeviceManager), each opening the
 * routine editor on it, and a row that opens the editor on a new routine.
 */
public class RoutineCardFragment extends BaseFragment4 implements RoutineDeviceManager.RoutineChangeListener {

    public LinearLayout listView;

    @Override
    public String getModule() {
        return "routine";
    }

    @Override
    public int getLayoutId() {
        return R.layout.aw_fragment_routine_card;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.aw_routine_list);
        view.findViewById(R.id.aw_routine_add).setOnClickListener(v -> {
            startActivity(new Intent(host, AddRoutineActivity.class));
            trackClick("add_routine");
        });
        // The direct call after registering fills the list at once with the items already known,
        // without waiting for the next change.
        RoutineDeviceManager.getInstance().addListener(this);
        onRoutineChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RoutineDeviceManager.getInstance().removeListener(this);
    }

    @Override
    public void onRoutineChanged() {
        // Every change rebuilds the whole list, so the old rows are cleared first or they would
        // pile up.
        listView.removeAllViews();
        for (ScenariosItem scenario : RoutineDeviceManager.getInstance().getItems()) {
            TextView row = new TextView(getContext());
            row.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setMinHeight(getResources().getDimensionPixelSize(R.dimen.aw_routine_row_height));
            // A routine without scenarioMeta gets an empty row label.
            row.setText(scenario.scenarioMeta != null ? scenario.scenarioMeta.name : "");
            row.setOnClickListener(v -> {
                Intent intent = new Intent(host, AddRoutineActivity.class);
                intent.putExtra("routine_device", scenario);
                startActivity(intent);
            });
            listView.addView(row);
        }
    }
}
