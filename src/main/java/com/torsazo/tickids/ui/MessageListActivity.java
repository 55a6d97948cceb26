/*
 * Lists the push messages of one kid. onCreate reads the DeviceInfo from the "params" extra and,
 * when both a kid id and an account id exist, queries the server for push records of the last 14
 * days. Every answer, whether a good response, a bad one or an error, ends in loadMessages, with
 * null standing for no usable records. loadMessages runs saveAndLoadMessages on a background
 * scheduler, which stores the fetched records locally, reads the kid's whole stored list back and
 * resets its read flags, and then builds a MessageListPanel on the scheduler from SchedulerHolder.
 * All subscriptions go into subscriptions and are cleared in onDestroy.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.device.MessageSettingActivity;
import com.torsazo.tickids.proto.NezhaNotiProto;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.Analytics4;
import app.core.ClipboardUtil;
import app.core.CompositeDisposable2;
import app.core.DatabaseHolder;
import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.MenuIds;
import app.core.MessageListPanel;
import app.core.MessageUtils;
import app.core.KidsRepository;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.PrefsStore;
import app.core.SimpleSubscriber;
import app.core.StringIds2;
import app.core.Subscriber;
import app.core.ThreadSchedulers;


public class MessageListActivity extends BaseActivity2 {
    /**
     * 14 days is 1,209,600,000 ms; the query asks for records newer than now minus this.
     */
    public static final long queryWindowMillis = TimeUnit.DAYS.toMillis(14);

    /**
     * Holds the record query and every loadMessages pipeline so onDestroy can unsubscribe them
     * together.
     */
    public CompositeDisposable2 subscriptions = new CompositeDisposable2();
    public DeviceInfo deviceInfo;
    public RecyclerView messageList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTitle(StringIds2.message_list_title);
        setImmersiveStatusBar();

        if (getIntent() != null) {
            deviceInfo = getIntent().getParcelableExtra("params");
        }

        messageList = findViewById(ResourceIds5.message_list);

        // Without a kid id or account id no query is sent and nothing is loaded.
        if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.kidsId)
                && ClipboardUtil.getAccountId() != null) {
            // Final copy read by both callbacks.
            final DeviceInfo info = deviceInfo;
            rx.Subscription subscription = KidsRepository.getInstance().queryPushRecords(ClipboardUtil.getAccountId(),
                    deviceInfo.kidsId, System.currentTimeMillis() - queryWindowMillis)
                    .subscribe(new Subscriber<NezhaNotiProto.PushRecordResp>() {
                        @Override
                        public void call(NezhaNotiProto.PushRecordResp pushRecordResp) {
                            // Responses arriving after the activity is finishing or destroyed are
                            // dropped.
                            if (!isFinishing() && !isDestroyed()) {
                                if (pushRecordResp != null
                                        && pushRecordResp.getErrCode() == 0
                                        && pushRecordResp.getRecordData() != null) {
                                    deliverRecords(MessageListActivity.this, pushRecordResp, info.kidsId);
                                } else {
                                    // A null response, a non-zero errCode or missing record data
                                    // all pass null, so only messages already stored are shown.
                                    deliverRecords(MessageListActivity.this, null, info.kidsId);
                                }
                            }
                        }
                    }, new Subscriber<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            deliverRecords(MessageListActivity.this, null, info.kidsId);
                            Logger2.error("MessageActivity", "Error query all messages.", throwable);
                        }
                    });

            subscriptions.add(subscription);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_message_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the message settings for this kid; nothing happens when deviceInfo is null.
        if (id == ResourceIds5.menu_message_setting) {
            if (deviceInfo != null) {
                Intent intent = new Intent(this, MessageSettingActivity.class);
                intent.putExtra("kids_id", deviceInfo.kidsId);
                startActivity(intent);
            }
        }
        // This event is logged for every selected menu item, not only the setting item.
        Analytics4.getInstance().onEvent("tickids", "msg_setting", "tickids", null);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
    }

    /**
     * The empty string from just is passed as the message argument of saveAndLoadMessages, which
     * does not read it.
     */
    public final void loadMessages(NezhaNotiProto.PushRecordResp pushRecordResp, String kidsId) {
        subscriptions.add(rx.Observable.just("")
                .map(message -> saveAndLoadMessages(pushRecordResp, kidsId, message))
                .subscribeOn(ThreadSchedulers.background())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(new SimpleSubscriber<List<MessageBean>>() {
                    @Override
                    public void onNext(List<MessageBean> messages) {
                        // With no stored messages or no deviceInfo the list is left as it is and
                        // the counter is not reset.
                        if (messages != null && messages.size() > 0
                                && deviceInfo != null) {
                            // Resets the kid's "dy_msg_num" counter in PrefsStore to 0 once
                            // messages are shown.
                            PrefsStore.getInstance().putInt(deviceInfo.kidsId, "dy_msg_num", 0, true);
                            new MessageListPanel(
                                    MessageListActivity.this,
                                    messageList,
                                    deviceInfo,
                                    messages,
                                    new MessageListPanel.OnMessageClickListener() {
                                        @Override
                                        public void onMessageClicked(MessageBean message) {
                                            // Tapping a message that carries a point or has the
                                            // trajectory alarm path closes the list.
                                            if (!TextUtils.isEmpty(message.point) || "/tickids/trajectory/alarm".
                                                    equals(message.path)) {
                                                finish();
                                            }
                                        }
                                    }, true
                            );
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // Failures of the background load are dropped without a message.
                    @Override
                    public void onError(Throwable error) {
                    }
                }));
    }

    private void deliverRecords(MessageListActivity activity,
                                               NezhaNotiProto.PushRecordResp pushRecordResp, String kidsId) {
        activity.loadMessages(pushRecordResp, kidsId);
    }

    /**
     * Runs on the background scheduler. A non-null response always has record data here, because
     * onCreate's callback passes null whenever record data is missing.
     */
    private List<MessageBean> saveAndLoadMessages(NezhaNotiProto.PushRecordResp pushRecordResp,
                                                             String kidsId, String message) {
        if (pushRecordResp != null) {
            List<NezhaNotiProto.PushRecord> records = pushRecordResp.getRecordData().getPushRecordList();

            //save the message of list
            for (NezhaNotiProto.PushRecord record : records) {
                NezhaNotiProto.MessageContent content = record.getContent();
                // Records without content or payload are skipped rather than stored.
                if (content == null || content.getPayload() == null) {
                    continue;
                }
                // The payload bytes are decoded as UTF-8 and stored together with the record's kid
                // id, path, message id and timestamp.
                String string = content.getPayload().toStringUtf8();
                MessageUtils.saveMessage(getApplicationContext(), record.getKidsId(), record.getPath(),
                        string, content.getMessageId(), content.getTimestamp(), false);
            }
        }
        // reset the read flag of every message and store them
        List<MessageBean> messageBeanList = MessageUtils.queryMessages(kidsId);
        for (MessageBean messageBean : messageBeanList) {
            messageBean.isRead = 0;
        }

        // Writes every message of the kid back with its flag reset, on the same background thread.
        DatabaseHolder.getInstance().getDatabase().messageDao().updateAll(messageBeanList);
        return messageBeanList;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_message_list;
    }

    /**
     * Module and page names are reported to the base activity.
     */
    @Override
    public String getModule() {
        return "tickids";
    }

    @Override
    public String getPageName() {
        return "msg_more";
    }
}
