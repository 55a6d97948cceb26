/*
 * Shows a child's reminders in a swipeable list, fetched from ReminderApi with the id kept in
 * preferences. loadReminders runs the fetch on an IO scheduler and delivers the response on the
 * main thread to updateReminders. updateReminders rebuilds the reminders list through addReminder,
 * which drops checked reminders unless showAll is set, and then updateView switches between the
 * empty layout and the list. Swiping a row reveals a delete button, and confirming the dialog
 * sends a delete request whose success removes that row from the local list. Every subscription
 * goes into one composite, which onDestroy clears together with pending handler callbacks.
 */
package com.torsazo.tickids.ui.reminder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torsazo.be.nezha.ReminderProto;
import com.torsazo.tickids.base.BaseActivity2;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.CompositeDisposable2;
import app.core.ConfirmDialog2;
import app.core.DimenIds;
import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.ReminderAdapter;
import app.core.ReminderApi;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.StringIds2;
import app.core.SwipeMenuHolder;
import app.core.PreferenceUtil;
import app.core.ThreadSchedulers;
import app.core.ToastUtils;
import app.core.SwipeMenuEntry;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

public class TickidsReminderListActivity extends BaseActivity2 {
    private static final String TAG = "TickidsReminderListActivity";
    /**
     * Extra name under which createIntent stores the byte array.
     */
    private static final String KEY = "key";
    /**
     * Same first argument TickidsReminderMainActivity uses when it stores the id under
     * "kidsid_key", so reads here find that stored value, or "" if none was stored.
     */
    private static final String KEY_ID = "kidsid";

    public SwipeMenuRecyclerView recyclerView;
    public ImageView addButton;
    public LinearLayout emptyLayout;
    public ReminderAdapter adapter;
    public CompositeDisposable2 subscriptions;
    /**
     * The filtered list on screen; positions from swipe menus and deletions index into this list.
     */
    public List<ReminderProto.Reminder> reminders = new ArrayList<>();
    /**
     * False shows only unchecked reminders; the edit button flips it.
     */
    public boolean showAll = false;
    /**
     * Runs delayed refreshes; onDestroy removes all of its pending callbacks.
     */
    public Handler handler = new Handler();
    public TextView editButton;

    public static Intent createIntent(Context context, byte[] data) {
        Intent intent = new Intent(context, TickidsReminderListActivity.class);
        intent.putExtra(KEY, data);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_reminder_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openSettings starts with, so only a successful return from the
        // settings screen triggers a reload.
        if (resultCode == RESULT_OK && requestCode == 1) {
            loadReminders();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.reminder_list_title);
        subscriptions = new CompositeDisposable2();
        recyclerView = (SwipeMenuRecyclerView) findViewById(ResourceIds5.reminder_list);
        addButton = (ImageView) findViewById(ResourceIds5.add_button);
        emptyLayout = (LinearLayout) findViewById(ResourceIds5.empty_layout);
        editButton = (TextView) findViewById(ResourceIds5.edit_button);
        recyclerView.setSwipeItemMenuEnabled(true);
        recyclerView.setSwipeMenuCreator(createMenuCreator());
        recyclerView.setSwipeMenuItemClickListener(createMenuItemClickListener());
        adapter = new ReminderAdapter(this, new ArrayList<>());
        // The adapter gets the same stored id that the API calls send.
        adapter.setAuthToken(
                PreferenceUtil.getString(AppContext.getContext(), KEY_ID, "kidsid_key", ""));
        // Adapter callbacks schedule a reload 300 ms later rather than reloading at once.
        adapter.setListener(this::refreshLater);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setupAddButton();
        setupEditButton();
        loadReminders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the subscriptions stops pending responses from reaching views after destroy;
        // passing null to removeCallbacksAndMessages drops every queued refresh.
        subscriptions.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void onReminderResponse(ReminderProto.ReminderResp response) {
        updateReminders(response);
    }

    public final void loadReminders() {
        rx.Subscription sub = ReminderApi.getInstance()
                .fetchReminders(
                        PreferenceUtil.getString(AppContext.getContext(), KEY_ID, "kidsid_key", ""), false)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(this::onReminderResponse, TickidsReminderListActivity::logError);
        subscriptions.add(sub);
    }

    public static void logError(Throwable ex) {
        Logger2.log(TAG, ex.getMessage());
    }

    public final void updateReminders(ReminderProto.ReminderResp response) {
        // Clearing first makes each response replace the list instead of appending to it.
        reminders.clear();
        for (int i = 0; i < response.getReminderList().size(); i++) {
            addReminder(response, i);
        }
        updateView();
    }

    private void refreshReminders() {
        loadReminders();
    }

    private void refreshLater() {
        // The 300 ms delay gives the server time before the list is fetched again.
        handler.postDelayed(() -> refreshReminders(), 300);
    }

    public final void addReminder(ReminderProto.ReminderResp response, int i) {
        if (showAll) {
            reminders.add(response.getReminderList().get(i));
        } else {
            // Example: a response of three reminders with one checked yields two entries when
            // showAll is false and three when it is true.
            if (response.getReminderList().get(i). getChecked() == false) {
                reminders.add(response.getReminderList().get(i));
            }
        }
    }

    public final void removeReminder(int position) {
        // Removes the entry only from the local list, without another fetch; updateView then
        // pushes the shortened list to the adapter.
        reminders.remove(position);
        updateView();
        ToastUtils.show(AppContext.getContext(), StringIds2.reminder_deleted);
    }

    public final void updateView() {
        // When the list is empty the adapter is not updated, so it keeps its old rows but is
        // hidden behind the empty layout.
        if (reminders.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.updateReminders(reminders);
        }
    }

    public final void setupAddButton() {
        addButton.setOnClickListener(this::openSettings);
    }

    public final void setupEditButton() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared and the flag toggled before the asynchronous reload, so the
                // label changes at once while the rows change only when the response arrives.
                reminders.clear();
                showAll = !showAll;
                loadReminders();
                if (showAll) {
                    editButton.setText(getString(StringIds2.label_showing_all));
                } else {
                    editButton.setText(getString(StringIds2.label_showing_unchecked));
                }
            }
        });
    }

    public final SwipeMenuCreator createMenuCreator() {
        // Builds the same single delete button for every row, whatever its view type.
        return (leftMenu, rightMenu, position) -> onCreateMenu(leftMenu, rightMenu, position);
    }

    private void onCreateMenu(SwipeMenuHolder leftMenu,
                              SwipeMenuHolder rightMenu, int viewType) {
        // Only the right-side menu gets the button, which is why deleteReminder acts only for the
        // right direction.
        buildDeleteButton(rightMenu);
    }

    public final void buildDeleteButton(SwipeMenuHolder holder) {
        // Button size comes from dimension resources, so it can be tuned without code changes.
        int width = getResources().getDimensionPixelOffset(DimenIds.swipe_menu_width);
        int height = getResources().getDimensionPixelOffset(DimenIds.swipe_menu_height);
        SwipeMenuEntry deleteItem = new SwipeMenuEntry(this)
                .setBackground(android.R.color.holo_red_light)
                .setText(StringIds2.menu_delete)
                .setTextColor(Color.WHITE)
                .setTextSize(18)
                .setWidth(width)
                .setHeight(height);
        holder.addItem(deleteItem);
    }

    public final SwipeMenuItemClickListener createMenuItemClickListener() {
        return (bridge, position) ->
                onMenuItemClick(bridge, position);
    }

    private void onMenuItemClick(SwipeMenuBridge bridge, int position) {
        showDeleteDialog(bridge, position);
    }

    public final void showDeleteDialog(SwipeMenuBridge bridge, int position) {
        // Deletion waits for confirmation; cancelling leaves the menu open and sends nothing.
        ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                deleteReminder(bridge, position);
            }
        });
        // Texts are set after show(), once the dialog's views exist.
        dialog.show();
        dialog.setTitleText(StringIds2.delete_dialog_title);
        dialog.setMessageText(StringIds2.delete_dialog_message);
        dialog.setConfirmText(StringIds2.delete_dialog_confirm);
    }

    public final void deleteReminder(SwipeMenuBridge bridge, int position) {
        // A reminder at position must exist, or List.get throws. The request is sent only when
        // the item is on the right-side menu; otherwise nothing is deleted.
        bridge.closeMenu();
        ReminderProto.Reminder reminder =
                reminders.get(position);
        if (bridge.getDirection() != SwipeMenuRecyclerView.RIGHT_DIRECTION) {
            return;
        }

        rx.Subscription sub = ReminderApi.getInstance()
                .deleteReminder(reminder.getId(),
                        PreferenceUtil.getString(AppContext.getContext(), KEY_ID, "kidsid_key", ""))
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(resp -> onReminderDeleted(position, resp),
                        TickidsReminderListActivity::logDeleteError);
        subscriptions.add(sub);
    }

    private void onReminderDeleted(int position, ReminderProto.ReminderResp response) {
        removeReminder(position);
    }

    public static void logDeleteError(Throwable e) {
        Logger2.log(TAG, e.getMessage());
    }

    private void openSettings(View view) {
        Intent intent = new Intent(this, TickidsReminerSettingActivity.class);
        // Request code 1 must match the check in onActivityResult for a reload to follow.
        startActivityForResult(intent, 1);
    }

    /**
     * Static helpers below expose the activity's state to code holding an instance.
     */
    public static void reloadReminders(TickidsReminderListActivity activity) {
        activity.loadReminders();
    }

    public static List getReminders(TickidsReminderListActivity activity) {
        return activity.reminders;
    }

    public static boolean isShowAll(TickidsReminderListActivity activity) {
        return activity.showAll;
    }

    /**
     * Only sets the flag and returns it; neither the list nor the label changes until
     * reloadReminders is called.
     */
    public static boolean setShowAll(TickidsReminderListActivity activity, boolean isShow) {
        activity.showAll = isShow;
        return isShow;
    }

    public static TextView getEditButton(TickidsReminderListActivity activity) {
        return activity.editButton;
    }

    public static void deleteReminderAt(TickidsReminderListActivity activity, SwipeMenuBridge bridge, int position) {
        activity.deleteReminder(bridge, position);
    }
}
