/*
 * Lists the alarms of one device and lets the user add, edit, toggle and delete them. initData
 * loads the list through the view model, and onAlarmsLoaded fills the AlarmAdapter and works out
 * the index that the add button passes to AlarmDetailsActivity. The menu action switches edit
 * mode, and setEditMode keeps the menu, add button, delete button and adapter in step with it.
 * Per-item actions arrive from the adapter through AlarmItemListener and go through the view model
 * while a loading indicator is shown.
 */
package com.torsazo.ticwear.wristband.ui.settings.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import app.core.AlarmInfo;
import app.core.AlarmListViewModel;
import app.core.BaseViewModelActivity;
import app.core.Ids;
import app.core.Layouts;
import app.core.Logger2;
import app.core.Menus;
import app.core.SettingCallback;
import app.core.SchedulerHolder;
import app.core.Strings;

/**
 * Manages alarms.
 */
public class AlarmListActivity extends BaseViewModelActivity<AlarmListViewModel>
        implements AlarmAdapter.AlarmItemListener {

    public TextView loadingView;
    public TextView emptyView;
    public RecyclerView alarmList;
    public FloatingActionButton addButton;
    public TextView editButton;

    /**
     * Its item count drives the menu item's visibility and the add button.
     */
    public AlarmAdapter adapter = new AlarmAdapter();

    public boolean editMode;
    /**
     * Stays 0 until the list loads; passed to AlarmDetailsActivity both for new alarms and when
     * editing.
     */
    public int nextIndex = 0;

    public static void start(Context context, String macAddress) {
        Intent intent = new Intent(context, AlarmListActivity.class);
        BaseViewModelActivity.putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    @Override
    public Class<AlarmListViewModel> getViewModelClass() {
        return AlarmListViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityAlarmList);
        initView();
        initData();
    }

    public final void initData() {
        viewModel.addSubscription(viewModel.loadAlarms(macAddress)
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::onAlarmsLoaded, error -> showFailure()));
    }

    private void onAlarmsLoaded(List<AlarmInfo> list) {
        loadingView.setVisibility(View.GONE);
        // The empty view appears only for an empty list, but the list view is shown either way.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        alarmList.setVisibility(View.VISIBLE);
        nextIndex = viewModel.getNextIndex(list);
        adapter.setAlarms(list);
        // Re-applies edit mode now that the adapter's contents have changed.
        refreshEmptyState();
    }

    public final void initView() {
        setTitle(Strings.alarm);

        loadingView = findViewById(Ids.alarmLoading);
        emptyView = findViewById(Ids.alarmEmpty);
        alarmList = findViewById(Ids.alarmList);
        addButton = findViewById(Ids.alarmAdd);
        editButton = findViewById(Ids.alarmDelete);

        alarmList.setLayoutManager(new LinearLayoutManager(this));
        alarmList.setHasFixedSize(true);
        alarmList.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        alarmList.setAdapter(adapter);

        addButton.setOnClickListener(view ->
                AlarmDetailsActivity.start(this, macAddress, nextIndex, null));
        adapter.setListener(this);
        editButton.setOnClickListener(view -> deleteSelectedAlarms());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.action, menu);
        MenuItem editItem = menu.findItem(Ids.action);
        editItem.setTitle(editMode ? Strings.done : Strings.edit);
        // The item is hidden while the list is empty. invalidateOptionsMenu in setEditMode
        // rebuilds the menu, so this follows the count.
        editItem.setVisible(adapter.getItemCount() > 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.action) {
            setEditMode(!editMode);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void editAlarm(AlarmInfo alarm) {
        // Editing needs a connected device.
        if (!checkDeviceConnected()) {
            return;
        }
        AlarmDetailsActivity.start(this, macAddress, nextIndex, alarm);
    }

    private static void logAlarmDeleted(AlarmInfo alarm) {
        Logger2.info("AlarmListActivity", "Delete alarm %s", alarm);
    }

    private static void logDeleteError(Throwable error) {
        Logger2.error("AlarmListActivity", "Delete alarm error", error);
    }

    public final void setEditMode(boolean edit) {
        // The mode is stored before the updates below, which read it.
        editMode = edit;
        invalidateOptionsMenu();
        updateAddButton();
        // The delete button is shown only in edit mode.
        editButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.setEditMode(editMode);
    }

    public final void updateAddButton() {
        if (editMode) {
            addButton.hide();
        } else {
            addButton.show();
        }
        // No add button once the list holds five alarms.
        if (adapter.getItemCount() == 5) {
            addButton.hide();
        }
    }

    public final void deleteSelectedAlarms() {
        // Deleting needs a connected device; otherwise nothing is sent and no loading is shown.
        if (!checkDeviceConnected()) {
            return;
        }
        showLoading("");
        // Each deleted alarm is logged. Loading is hidden when the stream completes or fails.
        viewModel.addSubscription(viewModel.deleteAlarms(macAddress, adapter.getSelectedAlarms())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(AlarmListActivity::logAlarmDeleted,
                        error -> {
                            logDeleteError(error);
                            hideLoading();
                        },
                        this::hideLoading));
    }

    /**
     * No more items, quit edit mode.
     */
    public final void refreshEmptyState() {
        // When items remain, the current mode is re-applied so the menu item and add button follow
        // the new item count.
        if (adapter.getItemCount() == 0) {
            setEditMode(false);
        } else {
            setEditMode(editMode);
        }
    }

    @Override
    public void deleteAlarm(AlarmInfo alarm) {
        if (!checkDeviceConnected()) {
            return;
        }
        showLoading("");
        // Passes the given alarm to the view model's updateAlarm. Failure hides loading and shows
        // the failure message, while success only hides loading.
        viewModel.updateAlarm(macAddress, alarm, new SettingCallback() {
            @Override
            public void onFailure(int result) {
                super.onFailure(result);
                hideLoading();
                showFailure();
            }

            @Override
            public void onSuccess(String value) {
                super.onSuccess(value);
                hideLoading();
            }
        });
    }

    @Override
    public void toggleAlarm(AlarmInfo alarm) {
        if (!checkDeviceConnected()) {
            return;
        }
        showLoading("");
        // Toggling goes through sendAlarm, with the same loading and failure handling as
        // deleteAlarm.
        viewModel.sendAlarm(macAddress, alarm, new SettingCallback() {
            @Override
            public void onFailure(int result) {
                super.onFailure(result);
                hideLoading();
                showFailure();
            }

            @Override
            public void onSuccess(String value) {
                super.onSuccess(value);
                hideLoading();
            }
        });
    }
}
