/*
 * Shows the name and ordered action list of the routine being added or edited, and saves or
 * removes it on the server. onAttach copies the activity's edit mode. initView fills the name,
 * prunes device actions for unknown devices and builds an adapter over scenario.actions itself, so
 * deletions change the scenario that is later sent. A save starts from isHeaderEnabled, which the
 * activity calls on a back press. Saving and removing broadcast "action.IOT_SCENE_CHANGED" so
 * RoutineDeviceManager refetches, then finish the activity; pending requests are cleared with the
 * view.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.network.model.ScenariosItem.ActionItem;
import com.torsazo.companion.aw.network.model.ScenariosItem.Meta;

import java.util.List;
import java.util.ListIterator;

import app.core.ActionItemAdapter;
import app.core.CompositeDisposable2;
import app.core.DeviceManager;
import app.core.FirmwareData;
import app.core.IotApiClient;
import app.core.LoadingDialogHelper;
import app.core.Logger2;
import app.core.LocalBroadcastHelper;
import app.core.ScenariosResponse;
import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;

public class RoutineSettingsFragment extends RoutineFragment {
  @BindView(R.id.et_routine_name) EditText mNameEt;
  @BindView(R.id.rv_action_list) RecyclerView mRecyclerView;
  @BindView(R.id.fab_add_action) FloatingActionButton mActionFab;
  @BindView(R.id.fab_add_delay) FloatingActionButton mDelayFab;

  public CompositeDisposable2 disposables = new CompositeDisposable2();

  public ActionItemAdapter actionAdapter;

  /**
   * True when an existing routine was passed in; it picks update over create, the remove footer
   * and the page name.
   */
  public boolean editMode;
  /**
   * True while the list is in edit mode; item taps are ignored then.
   */
  public boolean editing;
  public List<ActionItem> actionItems;

  public AlertDialog loadingDialog;

  @Override
  public void setupHeader() {
    editing = false;
    setPageTitleRes(R.string.routine_settings);
    setPageTitle(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
    saveButton.setText(editing ? R.string.save : R.string.edit);
    saveButton.setOnClickListener(this::onEditClick);
  }

  private void onEditClick(View view) {
    setEditing(!editing);
    trackClick("edit_routine");
  }

  private void onAddActionClick(View view) {
    listener.onTitleChanged(30002);
    trackClick("add_action");
  }

  private void onAddDelayClick(View view) {
    listener.onTitleChanged(30004);
    trackClick("add_delay");
  }

  private void onRemoveClick(View view) {
    showRemoveDialog();
    trackClick("remove_routine");
  }

  @Override
  public boolean isHeaderEnabled() {
    // A fresh Meta replaces any existing one before the name check, so the old meta's other fields
    // are dropped even when the name is empty.
    scenario.scenarioMeta = new Meta();
    String value = mNameEt.getText().toString();
    if (TextUtils.isEmpty(value)) {
      // Returning false lets the activity handle the back press normally, popping the page or
      // finishing.
      return false;
    }

    showLoading();

    scenario.scenarioMeta.name = value;
    rx.Observable<ScenariosResponse> task;
    if (editMode) {
      task = IotApiClient.getInstance().updateScenario(scenario);
    } else {
      task = IotApiClient.getInstance().createScenario(scenario);
    }
    // Errors are logged and the page stays open. The change broadcast goes out only for statusCode 0.
    rx.Subscription subscription = task
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.getScheduler())
        .doOnCompleted(this::onSaveCompleted)
        .subscribe(this::onSaveResult, throwable -> {
          onSaveError(throwable);
          dismissLoading();
        });
    disposables.add(subscription);
    // Returning true makes the activity ignore this back press; the page closes when the request
    // completes.
    return true;
  }

  private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    if (!editing) {
      ActionItem actionItem = actionItems.get(position);
      Bundle args = new Bundle();
      args.putParcelable("action_item", actionItem);
      int actionId = actionItem.actionId;
      // Device actions (actionId 8) open page 30003 and delays (actionId 5) open page 30004,
      // passing the item under "action_item", the key RoutineDelayFragment reads; other ids do
      // nothing.
      if (actionId == 8) {
        listener.openPage(30003, args);
      } else if (actionId == 5) {
        listener.openPage(30004, args);
      }
    }
  }

  private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    int id = view.getId();
    if (id == R.id.iv_delete_item_action) {
      // actionItems is scenario.actions, so this deletes the action from the routine itself.
      actionItems.remove(position);
      if (actionItems.size() == 0) {
        // Removing the last item needs a full refresh so the empty view can take the list's place.
        actionAdapter.notifyDataSetChanged();
      } else {
        // The header view occupies adapter position 0, so the row is shifted by one; deleting data
        // item 2 removes adapter row 3.
        actionAdapter.notifyItemRemoved(position + 1);
      }
      updateSaveVisibility();
    }
  }

  public final void updateSaveVisibility() {
    if (actionItems == null || actionItems.size() == 0) {
      // The header button is hidden while the list is empty; INVISIBLE keeps its layout space.
      saveButton.setVisibility(View.INVISIBLE);
    } else {
      saveButton.setVisibility(View.VISIBLE);
    }
  }

  public final void showLoading() {
    // Each call creates a new dialog and overwrites the reference, so dismissLoading can cancel
    // only the most recent one.
    loadingDialog = new LoadingDialogHelper().showLoading(context);
    loadingDialog.show();
  }

  public final void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.cancel();
    }
  }

  private void onSaveCompleted() {
    dismissLoading();
    // Runs when the request completes, whatever status code onSaveResult saw.
    activity.finish();
  }

  private void onSaveResult(ScenariosResponse addRoutineResponse) {
    if (addRoutineResponse.statusCode == 0) {
      sendSceneChangedBroadcast();
    }
  }

  public static void onSaveError(Throwable throwable) {
    Logger2.error("RoutineSettingsFragment", "update | create Routine error : `", throwable);
  }

  public final void showRemoveDialog() {
    new AlertDialog.Builder(context, R.style.TorsazoAlertDialogStyle)
        .setTitle(R.string.remove_routine_dialog_title)
        .setPositiveButton(R.string.remove_routine, this::onRemoveConfirmed)
        .setNegativeButton(android.R.string.cancel, RoutineSettingsFragment::dismissDialog)
        .show();
  }

  public static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void onRemoveConfirmed(DialogInterface dialog, int which) {
    removeRoutine();
  }

  /**
   * On success it broadcasts the scene change and finishes. An error is logged and loading is
   * dismissed.
   */
  public final void removeRoutine() {
    showLoading();
    // The response is not inspected; any successful emission is treated as a removal.
    rx.Subscription subscription = IotApiClient.getInstance()
        .getHistory(scenario.scenarioId)
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.getScheduler())
        .subscribe(this::onRemoveSuccess, throwable -> {
          onRemoveError(throwable);
          dismissLoading();
        });
    disposables.add(subscription);
  }

  public static void onRemoveError(Throwable throwable) {
    Logger2.error("RoutineSettingsFragment", "removeRoutine error : ", throwable);
  }

  private void onRemoveSuccess(FirmwareData getInterPageDetailsResponse) {
    sendSceneChangedBroadcast();
    dismissLoading();
    activity.finish();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_routine_setting;
  }

  @Override
  public String getPageName() {
    if (editMode) {
      return "routine_settings";
    } else {
      return "add_routine";
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    editMode = activity.isEditMode();
  }

  @Override
  public void initView() {
    if (editMode) {
      mNameEt.setText(scenario.scenarioMeta.name);
    }
    // Hands the trimmed name to the activity, which opens the input screen and later writes the
    // result back through setRoutineName.
    mNameEt.setOnClickListener(v -> listener.setToolbarSubtitle(mNameEt.getText().toString().trim()));

    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
    mRecyclerView.setLayoutManager(layoutManager);

    mActionFab.setOnClickListener(this::onAddActionClick);
    mDelayFab.setOnClickListener(this::onAddDelayClick);

    actionItems = scenario.actions;

    // Drop device actions whose device is no longer known
    ListIterator<ActionItem> iterator = actionItems.listIterator();
    while (iterator.hasNext()) {
      ScenariosItem.ActionItem actionItem = iterator.next();
      if (actionItem.actionId == 8) {
        if (DeviceManager.getInstance().getDevice(actionItem.cfg.id) == null) {
          iterator.remove();
        }
      }
    }

    mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    actionAdapter = new ActionItemAdapter(actionItems);
    mRecyclerView.setAdapter(actionAdapter);
    View header = LayoutInflater.from(activity)
        .inflate(R.layout.header_routine_settings, mRecyclerView, false);
    actionAdapter.addHeaderView(header);

    // Only edit mode gets the remove footer; a new routine instead shows an empty view while it
    // has no actions.
    if (editMode) {
      View footer = LayoutInflater.from(activity)
          .inflate(R.layout.footer_common, mRecyclerView, false);
      footer.findViewById(R.id.tv_footer).setOnClickListener(this::onRemoveClick);
      actionAdapter.addFooterView(footer);
    } else {
      View emptyView = LayoutInflater.from(activity)
          .inflate(R.layout.empty_routine_add, mRecyclerView, false);
      actionAdapter.setEmptyView(emptyView);
    }

    ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(actionAdapter);
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
    itemTouchHelper.attachToRecyclerView(mRecyclerView);
    actionAdapter.enableDragItem(itemTouchHelper, R.id.iv_menu_move, true);
    actionAdapter.setOnItemClickListener(this::onItemClick);
    actionAdapter.setOnItemChildClickListener(this::onItemChildClick);
    updateSaveVisibility();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unsubscribes pending save or remove requests so their callbacks no longer reach this page.
    disposables.clear();
  }

  public final void sendSceneChangedBroadcast() {
    // RoutineDeviceManager's receiver answers this action by fetching the routine list again.
    LocalBroadcastHelper.getInstance(App.getInstance()).sendBroadcast(new Intent("action.IOT_SCENE_CHANGED"));
  }

  public void setEditing(boolean editing) {
    this.editing = editing;
    saveButton.setText(editing ? R.string.save : R.string.edit);
    // Keeps the adapter's mode in step with the flag that onItemClick checks.
    actionAdapter.setEditMode(this.editing);
  }

  public void setRoutineName(String input_text) {
    // Called by AddRoutineActivity with the text returned from InputActivity.
    mNameEt.setText(input_text);
  }
}
