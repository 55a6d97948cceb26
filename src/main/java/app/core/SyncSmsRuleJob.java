package app.core;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.evernote.android.job.Job;
import com.torsazo.companion.account.network.api.RequestBean;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the SMS extraction rules from the account server and keeps them in SmsRulePrefs, where
 * SyncSmsJob reads them.
 */
public class SyncSmsRuleJob extends Job {
    public static final String TAG = "SyncSmsRuleJob";

    /** The rules, answered as their JSON list. */
    static class RulesRequestBean extends RequestBean<String> {
        @Override
        public String restMethod() {
            return "sms/rules";
        }

        @Override
        public int method() {
            return Request.Method.GET;
        }
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        final String[] rules = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        LogoutRequestFactory.create(getContext(), new RulesRequestBean(), new RequestHelper.ResponseListener<String>() {
            @Override
            public void onResponse(String response, boolean flag) {
                rules[0] = response;
                done.countDown();
            }

            @Override
            public void onError(VolleyError error, boolean flag) {
                Logger2.warn(TAG, "fetching rules failed: " + error);
                done.countDown();
            }
        });
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return Result.RESCHEDULE;
        }
        if (rules[0] == null) {
            return Result.RESCHEDULE;
        }
        try {
            GsonUtils.fromJsonList(rules[0], SmsRule.class);
        } catch (RuntimeException e) {
            Logger2.warn(TAG, "rules unreadable: " + e);
            return Result.FAILURE;
        }
        SmsRulePrefs.setSmsRules(getContext(), rules[0]);
        return Result.SUCCESS;
    }
}
