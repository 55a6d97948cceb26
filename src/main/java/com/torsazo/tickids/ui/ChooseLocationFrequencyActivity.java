/*
 * Lists fixed location frequency options, marks the one passed in the "frequency" extra, and
 * returns the tapped option with RESULT_OK under the same key.
 */
package com.torsazo.tickids.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.LocationItem;

import java.util.ArrayList;
import java.util.List;

import app.core.LayoutIds3;
import app.core.LocationAdapter;
import app.core.ResourceIds5;
import app.core.StringIds2;

public class ChooseLocationFrequencyActivity extends BaseActivity2 {

    public RecyclerView recyclerView;

    public LocationAdapter adapter;

    public List<LocationItem> items;

    public int frequency;

    /**
     * Option values in display order; the click handler indexes this array by list position, so it
     * must match the order initData builds the items in.
     */
    public int[] frequencyOptions = {1, 5, 10, 30, 60};

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_choose_location_frequency;
    }

    public final void initData() {
        items = new ArrayList<>();
        String strOption = getString(StringIds2.location_frequency);
        for (int option : frequencyOptions) {
            LocationItem item;
            // The label is the number followed by the location_frequency string; for example, 30
            // becomes "30" plus that suffix.
            item = new LocationItem(option + strOption, false);
            // Only an exact match is marked, so a value outside the options leaves every row
            // unmarked.
            if (frequency == option) {
                item.setChoose(true);
            } else {
                item.setChoose(false);
            }
            items.add(item);
        }
        adapter = new LocationAdapter(items);
    }

    public void initView() {
        // Defaults to 5 when the caller passes no frequency; it must be read before initData,
        // which compares each option against it.
        frequency = getIntent().getIntExtra("frequency", 5);
        initData();
        recyclerView = findViewById(ResourceIds5.recycle_view);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((BaseItem base, int position) -> {
            Intent intent = new Intent();
            intent.putExtra("frequency", frequencyOptions[position]);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.view_location_frequency);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        items.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
