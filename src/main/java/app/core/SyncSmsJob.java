package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.Telephony;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.evernote.android.job.Job;
import com.google.gson.annotations.SerializedName;
import com.torsazo.companion.account.network.api.RequestBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sends the inbox messages received since the last sync that match an SMS rule to the account
 * server, under the user's phone number, and moves the sync time on to the newest one sent.
 */
public class SyncSmsJob extends Job {
    public static final String TAG = "SyncSmsJob";

    static class SmsItem {
        @SerializedName("rule_id")
        String ruleId;
        String address;
        String body;
        long date;
    }

    /** The matching messages of one phone. */
    static class UploadRequestBean extends RequestBean<String> {
        String phone;
        List<SmsItem> messages;

        @Override
        public String restMethod() {
            return "sms/upload";
        }
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        Context context = getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            return Result.SUCCESS;
        }
        long since = SmsRulePrefs.getSyncTime(context);
        List<SmsRule> rules = SmsRulePrefs.getSmsRules(context);
        List<SmsItem> items = new ArrayList<>();
        long newest = since;
        Cursor cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE},
                Telephony.Sms.DATE + " > ?", new String[]{String.valueOf(since)}, Telephony.Sms.DATE + " asc");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String address = cursor.getString(0);
                    String body = cursor.getString(1);
                    long date = cursor.getLong(2);
                    newest = Math.max(newest, date);
                    for (SmsRule rule : rules) {
                        if (rule.matches(address, body)) {
                            SmsItem item = new SmsItem();
                            item.ruleId = rule.ruleId;
                            item.address = address;
                            item.body = body;
                            item.date = date;
                            items.add(item);
                            break;
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (!items.isEmpty() && !upload(context, items)) {
            return Result.RESCHEDULE;
        }
        SmsRulePrefs.setSyncTime(context, newest);
        return Result.SUCCESS;
    }

    private boolean upload(Context context, List<SmsItem> items) {
        UploadRequestBean bean = new UploadRequestBean();
        bean.phone = SmsRulePrefs.getUserPhone(context);
        bean.messages = items;
        final boolean[] sent = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        LogoutRequestFactory.create(context, bean, new RequestHelper.ResponseListener<String>() {
            @Override
            public void onResponse(String response, boolean flag) {
                sent[0] = true;
                done.countDown();
            }

            @Override
            public void onError(VolleyError error, boolean flag) {
                Logger2.warn(TAG, "upload failed: " + error);
                done.countDown();
            }
        });
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return false;
        }
        return sent[0];
    }
}
