/*
 * Receives push messages as local broadcasts and routes each one. Video-call dials raise a
 * notification. Messages are turned into MessageBean records, which may be stored in the database
 * and shown as notifications. Some paths trigger follow-up local broadcasts, and paths that
 * handleAction does not consume reach every registered PushListener. One instance is shared
 * through getInstance, and no broadcast reaches it until registerReceiver is called. Database
 * saves run on the io scheduler, and their results are handled on SchedulerHolder's scheduler.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.ui.RequestBindWatchDialogActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public class PushManager {
    private static final String TAG = "PushManager";
    /**
     * Copy-on-write, so onReceive iterates a snapshot, and listeners may add or remove themselves
     * inside onPush without a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<PushListener> listeners = new CopyOnWriteArrayList<>();
    public Context context;
    @SuppressLint(value={"StaticFieldLeak"})
    public static PushManager instance;
    public BroadcastReceiver receiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String kidsId = intent.getStringExtra("kids_id");
            String path = intent.getStringExtra("path");
            String payload = intent.getStringExtra("payload");
            String messageId = intent.getStringExtra("messageId");
            // A missing timestamp extra falls back to the time of receipt.
            long timestamp = intent.getLongExtra("timestamp", System.currentTimeMillis());
            Logger2.infof("PushManager", "onReceive kidsId = %s, path = %s, payload = %s, messageId = %s, timestamp = %s", kidsId, path, payload, messageId, timestamp);
            // Without a path nothing is handled or stored. This check also keeps the String switch
            // in handleAction from ever getting null.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // The order is video call, notification, storage, special actions, and listeners last.
            // Plain family requests stop after storage and never reach handleAction or the
            // listeners.
            PushManager.this.handleVideoCall(kidsId, path, payload, messageId, timestamp);
            PushManager.this.showNotificationsIfNeeded(kidsId, path, payload, messageId, timestamp);
            PushManager.this.saveIncomingMessage(kidsId, path, payload, messageId, timestamp);
            if (PushManager.this.isFamilyRequestPath(path)) {
                return;
            }
            if (PushManager.this.handleAction(kidsId, path, payload)) {
                return;
            }
            for (PushListener pushListener : PushManager.this.listeners) {
                pushListener.onPush(kidsId, path, payload);
            }
        }
    };

    public PushManager() {
        this.context = AppContext.get();
    }

    /**
     * synchronized makes sure the lazy creation happens once, even when several threads call this.
     */
    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void addListener(PushListener pushListener) {
        this.listeners.add(pushListener);
    }

    public void removeListener(PushListener pushListener) {
        this.listeners.remove(pushListener);
    }

    public void registerReceiver() {
        Application application = AppContext.get();
        IntentFilter intentFilter = new IntentFilter("action.RECEIVE_PUSH_MSG");
        LocalBroadcastHelper.getInstance(application).registerReceiver(this.receiver, intentFilter);
    }

    // Returns true when the push has been fully handled here and listeners are not notified
    public final boolean handleAction(String kidsId, String path, String payload) {
        Context context = AppContext.get();
        switch (path) {
            // Listing default first does not change matching: the named cases are still checked,
            // and only an unmatched path returns false, which lets listeners see it.
            default: {
                return false;
            }
            case "/tickids/familyRequest/removed": 
            case "/tickids/familyRequest/delete": {
                LocalBroadcastHelper.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("action.UNBIND_KIDS_WATCH"));
                return true;
            }
            case "/tickids/familyRequest/agree": {
                LocalBroadcastHelper.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("action.BIND_KIDS_WATCH"));
                LocalBroadcastHelper.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("com.torsazo.baiding.action.JUMP_TO_DEVICE"));
                return true;
            }
            case "/tickids/familyRequest": {
                return true;
            }
            case "/tickids/user/settings/update": {
                // The payload goes through MessageUtils.parseKidsId to pick the kid whose settings
                // are refreshed.
                DeviceListProvider.getInstance(context).refresh(MessageUtils.parseKidsId(payload));
                return true;
            }
            case "/tickids/user/admin/unbind": {
                // There is no return here: control leaves the switch, and the return true below
                // consumes the push.
                LocalBroadcastHelper.getInstance(context.getApplicationContext()).sendBroadcast(new Intent("action.UNBIND_KIDS_WATCH"));
            }
        }
        return true;
    }

    public final boolean isFamilyRequestPath(String path) {
        return TextUtils.equals("/tickids/familyRequest", path);
    }

    @SuppressLint(value={"StringFormatMatches"})
    public final void showNotificationsIfNeeded(String kidsId, String path, String payload, String messageId, long timestamp) {
        MessageBean messageBean;
        Logger2.info(TAG, "showNotificationsIfNeeded path=" + path);
        // In the foreground only these paths still raise a notification
        if (!(!AppForegroundTracker.getInstance().isForeground() || "/tickids/trajectory/alarm".equals(path) || "/tickids/ota/update/result".equals(path) || "/tickids/thermal/notify".equals(path) || "/tickids/familyRequest/removed".equals(path) || "/tickids/user/flowData/warning".equals(path))) {
            return;
        }
        // This call passes true where saveIncomingMessage passes false for its own bean. A null
        // bean means nothing is shown.
        messageBean = MessageUtils.getMessageBean(this.context, kidsId, path, payload, messageId, timestamp, true);
        Logger2.info(TAG, "message =" + messageBean);
        if (messageBean == null) return;
        // Family requests reach this point only in the background. They are stored before being
        // shown, because saveIncomingMessage skips them in that state.
        if (TextUtils.equals("/tickids/familyRequest", path)) {
            this.saveAndShowNotification(messageBean);
            return;
        }
        TickidsNotifier.getInstance().showNotification(messageBean);
    }

    public final void saveAndShowNotification(MessageBean messageBean) {
        // just("") only starts the chain. The save runs on the io scheduler, and the notification
        // is shown on the delivery scheduler once it finishes. Errors are logged, not rethrown.
        rx.Observable.just("").map(ignored -> saveMessageOrUpdate(messageBean, ignored)).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler()).subscribe(savedBean -> onNotificationSaved(messageBean, savedBean), throwable -> logNotificationSaveError(throwable));
    }

    public final void saveIncomingMessage(String kidsId, String path, String payload, String messageId, long timestamp) {
        MessageBean messageBean;
        // Returns only for a family request while in the background; that case is stored by
        // showNotificationsIfNeeded instead, so each family request is saved by exactly one of the
        // two paths.
        if (!(AppForegroundTracker.getInstance().isForeground() || !TextUtils.equals("/tickids/familyRequest", path))) {
            return;
        }
        if ((messageBean = MessageUtils.getMessageBean(this.context, kidsId, path, payload, messageId, timestamp, false)) != null) {
            if ("/tickids/user/admin/transfer".equals(path)) {
                // An admin transfer also publishes UpdateFlags(true, false) before the message is
                // saved.
                EventNotifier.getInstance().publishMessage(new UpdateFlags(true, false));
            }
            this.saveAndNotify(messageBean);
        }
    }

    public final void saveAndNotify(MessageBean messageBean) {
        rx.Observable.just("").map(ignored -> saveMessage(messageBean, ignored)).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler()).subscribe(savedBean -> this.notifyMessageSaved(messageBean, savedBean), throwable -> logSaveError(throwable));
    }

    /**
     * Inserts only if no row has the same msgId, and counts the new row as unread for its kid. A
     * duplicate is returned as passed in, without a new id. The row id is narrowed from long to int.
     */
    public static MessageBean saveMessageOrUpdate(MessageBean messageBean, String ignored) {
        if (DatabaseHolder.getInstance().getDatabase().messageDao().countByMsgId(messageBean.msgId) <= 0) {
            messageBean.id = (int)DatabaseHolder.getInstance().getDatabase().messageDao().insert(messageBean);
            UnreadMessageStore.getInstance().increase(messageBean.kidsId);
            return messageBean;
        }
        return messageBean;
    }

    public static MessageBean saveMessage(MessageBean messageBean, String ignored) {
        // Uses the same duplicate check as saveMessageOrUpdate: a row is inserted and counted
        // unread only when no stored row has this msgId, so a push delivered twice is stored once.
        if (DatabaseHolder.getInstance().getDatabase().messageDao().countByMsgId(messageBean.msgId) <= 0) {
            messageBean.id = (int)DatabaseHolder.getInstance().getDatabase().messageDao().insert(messageBean);
            UnreadMessageStore.getInstance().increase(messageBean.kidsId);
            return messageBean;
        }
        return messageBean;
    }

    private void notifyMessageSaved(MessageBean messageBean, MessageBean savedBean) {
        // Sent for new and duplicate messages alike, carrying the bean and its path for UI
        // receivers.
        Intent intent = new Intent("action.UPDATE_DYNAMIC_MSG");
        intent.putExtra("params", messageBean);
        intent.putExtra("path", messageBean.path);
        LocalBroadcastHelper.getInstance(AppContext.get()).sendBroadcast(intent);
        if (TextUtils.equals(messageBean.path, "/tickids/familyRequest")) {
            // The foreground is checked again here because the app may have gone to the background
            // while the save ran.
            if (!AppForegroundTracker.getInstance().isForeground()) {
                return;
            }
            // FLAG_ACTIVITY_NEW_TASK is needed because this.context is the Application, not an
            // Activity.
            this.context.startActivity(new Intent(this.context, RequestBindWatchDialogActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("payload", savedBean.payload).putExtra("msgKids", messageBean));
        }
    }

    public static void logSaveError(Throwable throwable) {
        Logger2.error(TAG, "error save messages", throwable);
    }

    public static void logNotificationSaveError(Throwable throwable) {
        Logger2.error(TAG, "error save messages", throwable);
    }

    public final void handleVideoCall(String kidsId, String path, String payload, String messageId, long timestamp) {
        MessageBean messageBean;
        // Dial pushes raise a notification in the foreground too, as long as MessageUtils builds a
        // bean.
        if ("/tickids/videoCall/dial".equals(path) && (messageBean = MessageUtils.buildVideoCallBean(this.context, kidsId, payload, messageId, timestamp)) != null) {
            TickidsNotifier.getInstance().showNotification(messageBean);
        }
    }

    public static void onNotificationSaved(MessageBean messageBean, MessageBean savedBean) {
        Logger2.info(TAG, "notification_save_success");
        // Also runs for duplicates, since the save returns the bean whether or not a row was
        // inserted.
        TickidsNotifier.getInstance().showNotification(messageBean);
    }

    public interface PushListener {
        void onPush(String kidsId, String path, String payload);
    }
}
