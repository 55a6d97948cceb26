/*
 * Entry screen that takes the child id from the "params" extra and stores it in preferences under
 * the same keys that TickidsReminderListActivity reads. It then fetches reminders on an IO
 * scheduler and, on the main thread, opens the list screen with the serialized response and
 * finishes itself. If the fetch fails, the error is only logged and this screen stays open.
 * onDestroy unsubscribes any pending fetch.
 */
package com.torsazo.tickids.ui.reminder;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.be.nezha.ReminderProto;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.CompositeDisposable2;
import app.core.Logger2;
import app.core.ReminderApi;
import app.core.SchedulerHolder;
import app.core.PreferenceUtil;
import app.core.ThreadSchedulers;

public class TickidsReminderMainActivity extends AppCompatActivity {
    public String params;
    public CompositeDisposable2 subscriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriptions = new CompositeDisposable2();

        // With no intent, params stays null, and that null is both stored and sent with the fetch.
        if (getIntent() != null)
            params = getIntent().getStringExtra("params");

        // Stored before fetching, so the list screen can read the id even though only the response
        // bytes travel in its intent.
        PreferenceUtil.putString(AppContext.getContext(), "kidsid", "kidsid_key", params);

        rx.Subscription sub = ReminderApi.getInstance()
                .fetchReminders(params, false)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.mainThread())
                .subscribe(this::onRemindersFetched,
                        TickidsReminderMainActivity::logError);
        subscriptions.add(sub);
    }

    public final void onRemindersFetched(ReminderProto.ReminderResp response) {
        List reminders = new ArrayList<>();
        for (int i = 0; i < response.getReminderList().size(); i++) {
            if (!response.getReminderList().get(i).getChecked()) {
                reminders.add(response.getReminderList().get(i));
            }
        }

        // The full response, checked reminders included, goes as bytes from toByteArray under the
        // list activity's extra key.
        Intent intent = TickidsReminderListActivity.createIntent(this, response.toByteArray());
        startActivity(intent);
        // Finishing removes this screen, so Back from the list does not return to it.
        finish();
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops a late response from starting the list screen after this one is
        // gone.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    public static void logError(Throwable ex) {
        Logger2.log("TickidsMain", ex.getMessage());
    }
}
