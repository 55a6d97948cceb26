/*
 * Keeps a single shared, persisted queue of pending popups and shows at most one of them per call
 * to showPopUpDialogs. Each popup is a PopUpTask, and the task with the smallest priority number
 * comes out first. After every offer, poll or successful cancel, the queue is written to
 * CompanionSetting as a string of priority digits. showPopUpDialogs rebuilds the queue from that
 * string before polling, so the stored string decides what is pending between calls. Showing a
 * popup clears enabled, so a caller must call setEnabled(true) before the next one can appear;
 * paused blocks showing without touching enabled.
 */
package com.torsazo.companion.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.R;
import com.torsazo.companion.ota.OtaUpdateManager;
import com.torsazo.companion.setting.CompanionSetting;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

import app.core.ConfirmDialog;
import app.core.ContactDataPrefs;
import app.core.Logger3;

public class PopUpMananger {

  /**
   * Each priority is both the ordering key and the single character saved for the task. Priorities
   * must therefore stay distinct single digits, and restoreTaskList needs a matching case for each
   * one.
   */
  public enum PopUpTask {
    VIDEO("video", 2), MIUI("miui", 3),
    UPDATE("update", 4), CONTACT("contact", 5), AD("ad", 6);

    private String taskName;
    private int priority;

    private PopUpTask(String taskName, int priority) {
      this.taskName = taskName;
      this.priority = priority;
    }

    public int getPriority() {
      return priority;
    }

    public String getTaskName() {
      return taskName;
    }
  }

  private static final String TAG = "PopUpManager";

  /**
   * Null until initTaskQueue runs. getInstance runs it when it creates the instance, and the queue
   * methods below log and bail out while it is null.
   */
  public Queue<PopUpTask> taskQueue;
  public boolean enabled;
  public boolean paused;

  /**
   * Volatile so that the double-checked locking in getInstance makes the assigned reference
   * visible across threads.
   */
  public static volatile PopUpMananger instance;

  public ConfirmDialog miuiWarningDialog;
  public ConfirmDialog contactErrorDialog;

  public static PopUpMananger getInstance() {
    if (instance == null) {
      synchronized (PopUpMananger.class) {
        if (instance == null) {
          instance = new PopUpMananger();
          instance.initTaskQueue();
        }
      }
    }
    return instance;
  }

  /**
   * Returns false without saving when the queue is missing or the task is not queued. Otherwise it
   * removes the task and rewrites the saved list, so the removal survives the next restore.
   */
  public boolean cancelTask(PopUpTask task) {
    if (taskQueue == null){
      Logger3.log(TAG, "cancel task failed, queue is null");
      return false;
    }
    if (!taskQueue.contains(task)) {
      return false;
    }
    boolean isRemoved = taskQueue.remove(task);
    saveTaskList();
    return isRemoved;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Replaces the queue's contents with the tasks named in the saved string. Characters with no
   * matching case are skipped, and an empty string leaves an empty queue. Nothing is saved here.
   * Example: "546" restores CONTACT, UPDATE and AD, and the next poll returns UPDATE.
   */
  public void restoreTaskList() {
    String taskListString = CompanionSetting.getPopUpList();
    Logger3.log(TAG, "Restoring PopUpTask list: " + taskListString);

    if (taskQueue == null) {
      Logger3.log(TAG, "Before restore, init queue");
      initTaskQueue();
    } else {
      Logger3.log(TAG, "Before restore, clear queue");
      taskQueue.clear();
    }
    // Each stored character is the priority digit of one task.
    for (int i = 0; i < taskListString.length(); i++) {
      switch (taskListString.charAt(i)) {
        case '2':
          taskQueue.offer(PopUpTask.VIDEO);
          Logger3.log(TAG, "Restore " + PopUpTask.VIDEO.getTaskName());
          break;
        case '3':
          taskQueue.offer(PopUpTask.MIUI);
          Logger3.log(TAG, "Restore " + PopUpTask.MIUI.getTaskName());
          break;
        case '4':
          taskQueue.offer(PopUpTask.UPDATE);
          Logger3.log(TAG, "Restore " + PopUpTask.UPDATE.getTaskName());
          break;
        case '5':
          taskQueue.offer(PopUpTask.CONTACT);
          Logger3.log(TAG, "Restore " + PopUpTask.CONTACT.getTaskName());
          break;
        case '6':
          taskQueue.offer(PopUpTask.AD);
          Logger3.log(TAG, "Restore " + PopUpTask.AD.getTaskName());
          break;
      }
    }
  }

  /**
   * Capacity is the number of task kinds, since offerTask refuses duplicates. Calling this again
   * discards any tasks already queued.
   */
  public final void initTaskQueue() {
    Logger3.log(TAG, "Init PopUpTask queue.");
    taskQueue = new PriorityQueue<>(PopUpTask.values().length,
        new PopUpTaskComparater());
  }

  /**
   * Rejects a task that is already queued, so each kind appears at most once. On success the saved
   * list is rewritten.
   */
  public boolean offerTask(PopUpTask task) {
    if (taskQueue == null) {
      Logger3.log(TAG, "Queue is null, maybe need init first.");
      return false;
    }
    if (taskQueue.contains(task)) {
      Logger3.log(TAG, "OfferTask failed, " + task.getTaskName() + " already exist!");
      return false;
    }
    if (taskQueue.offer(task)) {
      saveTaskList();
      return true;
    }
    Logger3.log(TAG, "OfferTask failed, internal error.");
    return false;
  }

  /**
   * Returns the task with the smallest priority number, or null when the queue is empty. It then
   * saves the shortened list so the polled task is not restored again.
   */
  public PopUpTask pollTask() {
    if (taskQueue == null) {
      Logger3.log(TAG, "Queue is null, maybe need init first.");
      return null;
    }
    PopUpTask task = taskQueue.poll();
    saveTaskList();
    return task;
  }

  /**
   * A dialog is dismissed and dropped only while it is showing; one that exists but is hidden
   * keeps its reference.
   */
  public void dismissDialogs() {
    if (miuiWarningDialog != null && miuiWarningDialog.isShowing()) {
      miuiWarningDialog.dismiss();
      miuiWarningDialog = null;
    }
    if (contactErrorDialog != null && contactErrorDialog.isShowing()) {
      contactErrorDialog.dismiss();
      contactErrorDialog = null;
    }
  }

  /**
   * Concatenates priority digits in the queue's iteration order, which for a PriorityQueue is not
   * sorted. That works because restoreTaskList offers each task back into a priority queue, which
   * reorders them. An empty queue saves an empty string.
   */
  public final void saveTaskList() {
    Logger3.log(TAG, "Saving PopUpTask list.");
    if (taskQueue == null) {
      Logger3.log(TAG, "Queue is null, maybe need init first.");
      return;
    }
    String savedTaskList = "";
    for (PopUpTask task : taskQueue) {
      savedTaskList += task.getPriority();
    }
    Logger3.log(TAG, "savedTaskList is " + savedTaskList);
    CompanionSetting.setPopUplist(savedTaskList);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  /**
   * Shows at most once per seen flag. The flag is set before the dialog is built, so later calls
   * return early even if this one is dismissed without a choice.
   */
  public final void showContactErrorDialog(final Context context) {
    if (ContactDataPrefs.isMessageSeen(context)) {
      return;
    }
    ContactDataPrefs.setMessageSeen(context, true);
    contactErrorDialog = new ConfirmDialog(context);
    contactErrorDialog.setTitleAndContent(context.getResources().getString(R.string.contact_error_title),
        context.getResources().getString(R.string.contact_error_content));
    contactErrorDialog.setButtons(context.getResources().getString(R.string.contact_error_cancel),
        context.getResources().getString(R.string.contact_error_ok));
    contactErrorDialog.setCanceledOnTouchOutside(false);
    ConfirmDialog.DialogActionListener contactListener
        = new ConfirmDialog.DialogActionListener() {
      @Override
      public void onCancel() {
        // The cancel action opens the help page in BrowserActivity with can_goback set to false,
        // then closes the dialog.
        Intent helpIntent = new Intent(context, BrowserActivity.class);
        helpIntent.putExtra("url", context.getString(R.string.contact_help_url));
        helpIntent.putExtra("can_goback", false);
        context.startActivity(helpIntent);
        contactErrorDialog.dismiss();
      }

      @Override
      public void onSubmit() {
        contactErrorDialog.dismiss();
      }
    };
    contactErrorDialog.setActionListener(contactListener);

    if (!contactErrorDialog.isShowing()) {
      contactErrorDialog.show();
    }
  }

  /**
   * When the manufacturer is not Xiaomi, or the warning has already been shown, the MIUI task is
   * dropped from the queue and from the saved list instead of being shown. The shown flag is set
   * before showing, so the warning appears only once.
   */
  public final void showMiuiWarningDialog(final Context context) {
    if (!"xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)
        || CompanionSetting.hasShownMiuiWarning()) {
      cancelTask(PopUpTask.MIUI);
      return;
    }
    CompanionSetting.setShownMiuiWarning(true);
    miuiWarningDialog = new ConfirmDialog(context);
    miuiWarningDialog.setTitleAndContentRes(R.string.noti_miui_warning_title,
        R.string.noti_miui_warning_title);
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.view_miui_warning, null);
    miuiWarningDialog.setCustomView(view);
    miuiWarningDialog.setButtons(context.getResources().getString(R.string.btn_i_known), null);

    miuiWarningDialog.setCanceledOnTouchOutside(false);
    ConfirmDialog.DialogActionListener miuiListener
        = new ConfirmDialog.DialogActionListener() {
      @Override
      public void onCancel() {
        miuiWarningDialog.dismiss();
      }

      @Override
      public void onSubmit() {
        miuiWarningDialog.dismiss();
      }
    };
    miuiWarningDialog.setActionListener(miuiListener);

    if (!miuiWarningDialog.isShowing()) {
      miuiWarningDialog.show();
    }
  }

  /**
   * Does nothing when disabled or paused. Otherwise it reloads the saved queue, removes the first
   * task and shows that one. The poll saves the list, so the task is gone from storage before its
   * dialog appears. Every branch clears enabled, so one call shows at most one popup.
   */
  public void showPopUpDialogs(Context context, Handler handler) {
    if (!enabled || paused) {
      Logger3.log(TAG, "Can not show popups right now!");
      return;
    }
    Logger3.log(TAG, "showPopUpDialogs");
    restoreTaskList();
    PopUpTask task = pollTask();
    if (task == null) {
      return;
    }
    switch (task) {
      case VIDEO:
        Logger3.log(TAG, "show VIDEO Dialog");
        // The handler's owner shows the video dialog for this message.
        handler.sendEmptyMessage(1028);
        enabled = false;
        break;
      case MIUI:
        Logger3.log(TAG, "show MIUI Dialog");
        showMiuiWarningDialog(context);
        enabled = false;
        break;
      case UPDATE:
        Logger3.log(TAG, "show UPDATE Dialog");
        OtaUpdateManager.getInstance().checkUpdate(handler, true);
        enabled = false;
        break;
      case CONTACT:
        Logger3.log(TAG, "show CONTACT Dialog");
        showContactErrorDialog(context);
        enabled = false;
        break;
      case AD:
        Logger3.log(TAG, "show AD Dialog");
        // The handler's owner shows the ad dialog for this message.
        handler.sendEmptyMessage(1026);
        enabled = false;
        break;
    }
  }

  /**
   * Orders by ascending priority, so VIDEO (2) is polled before AD (6). Equal priorities arise
   * only for the same task, since each value is distinct.
   */
  private class PopUpTaskComparater implements Comparator<PopUpTask> {
    @Override
    public int compare(PopUpTask left, PopUpTask right) {
      if (left.getPriority() == right.getPriority()) {
        return 0;
      } else {
        return left.getPriority() > right.getPriority() ? 1 : -1;
      }
    }
  }
}
