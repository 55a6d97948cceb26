/*
 * Loads the page list of the band whose address the screen was started with, shows one check box
 * per page ticked by its enable flag, and on the done action sends the whole list back with each
 * flag taken from its box. The pages and pageBoxes lists are filled together, so index i of one
 * matches index i of the other. A failed load or a failed update shows the failure view; a
 * successful update closes the screen.
 */
package com.torsazo.ticwear.wristband.ui.settings.pref.pages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.torsazo.companion.R;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseViewModelActivity;
import app.core.DevicePage;
import app.core.Ids;
import app.core.Menus;
import app.core.DeviceSettingsRepo;
import app.core.PageUpdateCallback;
import app.core.SchedulerHolder;
import app.core.Strings;

/**
 * Chooses which pages the band's screen shows. Saving sends them to the band and closes the
 * screen once the band took them.
 */
public class PrefPagesActivity extends BaseViewModelActivity<DeviceSettingsRepo> {
    /**
     * Filled in the same order as pageBoxes; the save step pairs the two by index.
     */
    private final List<DevicePage> pages = new ArrayList<>();
    private final List<CheckBox> pageBoxes = new ArrayList<>();

    public static void start(Context context, String macAddress) {
        Intent intent = new Intent(context, PrefPagesActivity.class);
        putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    @Override
    public Class<DeviceSettingsRepo> getViewModelClass() {
        return DeviceSettingsRepo.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.band_pref_pages);
        setTitle(R.string.band_pages_title);
        // Any error from the query shows the failure view in place of a list.
        viewModel.addSubscription(viewModel.queryPages(macAddress)
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::showPages, error -> showFailure()));
    }

    private void showPages(List<DevicePage> loaded) {
        LinearLayout list = findViewById(R.id.band_pages);
        // Clearing first means a repeated emission replaces the list rather than appending, and
        // keeps both lists the same length.
        list.removeAllViews();
        pages.clear();
        pageBoxes.clear();
        for (DevicePage page : loaded) {
            CheckBox box = new CheckBox(this);
            box.setText(page.getTitleRes());
            box.setChecked(page.enable);
            list.addView(box);
            pages.add(page);
            pageBoxes.add(box);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.action, menu);
        menu.findItem(Ids.action).setTitle(Strings.done);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != Ids.action) {
            return super.onOptionsItemSelected(item);
        }
        // When checkDeviceConnected returns false nothing is sent and the screen stays open, yet
        // the item still counts as handled.
        if (!checkDeviceConnected()) {
            return true;
        }
        List<DevicePage> chosen = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            // Every loaded page is sent, ticked or not; only its flag follows the box, so an
            // unticked page goes with enable false.
            chosen.add(new DevicePage(pages.get(i).page, pageBoxes.get(i).isChecked()));
        }
        // The loading view stays until one of the callbacks hides it: success closes the screen,
        // failure keeps it open.
        showLoading("");
        viewModel.updatePages(macAddress, chosen, new PageUpdateCallback() {
            @Override
            public void onFailure(int code) {
                hideLoading();
                showFailure();
            }

            @Override
            public void onSuccess(String value) {
                hideLoading();
                finish();
            }
        });
        return true;
    }
}
