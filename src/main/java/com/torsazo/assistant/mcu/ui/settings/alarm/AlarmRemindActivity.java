package com.torsazo.assistant.mcu.ui.settings.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.assistant.mcu.bean.AlarmBean;
import com.torsazo.companion.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AppContext;
import app.core.BaseMvpActivity;
import app.core.DateFormats;
import app.core.EngineExtensionsKt;
import app.core.GsonUtils;
import app.core.LocalBroadcastHelper;
import app.core.RemindPresenter;
import app.core.ReportKeys;

/**
 * The lite watch's alarms. Tapping one opens it in AlarmDetailActivity, the menu action opens a
 * new one there; the alarm saved there comes back in its "action.UPDATE_ALARM" broadcast, is kept
 * and the whole list is sent to the watch.
 */
public class AlarmRemindActivity extends BaseMvpActivity<RemindPresenter> {

    private static final String PREFS = "watch_lite_alarms";

    public final List<AlarmBean> alarms = new ArrayList<>();
    /**
     * The position of the alarm open in AlarmDetailActivity; -1 for a new one.
     */
    public int editing = -1;
    public AlarmAdapter adapter;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlarmBean alarm = intent.getParcelableExtra("params");
            if (alarm == null) {
                return;
            }
            if (editing >= 0 && editing < alarms.size()) {
                alarms.set(editing, alarm);
            } else {
                alarms.add(alarm);
            }
            editing = -1;
            saveAlarms();
            EngineExtensionsKt.setAlarms(ReportKeys.engine, alarms);
            adapter.notifyDataSetChanged();
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, AlarmRemindActivity.class));
    }

    public static List<AlarmBean> loadAlarms() {
        String json = AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("alarms", null);
        List<AlarmBean> stored = json == null ? null : GsonUtils.fromJsonList(json, AlarmBean.class);
        return stored == null ? new ArrayList<>() : stored;
    }

    public final void saveAlarms() {
        AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alarms", GsonUtils.toJson(alarms)).apply();
    }

    @Override
    public int getLayoutId() {
        return R.layout.assist_alarm_list;
    }

    @Override
    public String getPageName() {
        return "alarm_list";
    }

    @Override
    public RemindPresenter createPresenter() {
        return new RemindPresenter();
    }

    @Override
    public Class<RemindPresenter> getPresenterClass() {
        return RemindPresenter.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(com.torsazo.companion.ai.R.string.alarm_detail_title);
        alarms.addAll(loadAlarms());
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlarmAdapter();
        list.setAdapter(adapter);
        LocalBroadcastHelper.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("action.UPDATE_ALARM"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.single_text, menu);
        menu.findItem(R.id.action).setTitle(R.string.assist_alarm_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action) {
            openDetail(-1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void openDetail(int position) {
        editing = position;
        Intent intent = new Intent(this, AlarmDetailActivity.class);
        if (position >= 0) {
            intent.putExtra("params", alarms.get(position));
        }
        startActivity(intent);
    }

    public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.assist_item_alarm, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            AlarmBean alarm = alarms.get(position);
            holder.time.setText(DateFormats.timeFormat.format(new Date(alarm.alarmTime)));
            String[] names = getResources().getStringArray(R.array.repeat_week);
            StringBuilder days = new StringBuilder();
            for (int i = 0; alarm.weekChecked != null && i < alarm.weekChecked.length && i < names.length; i++) {
                if (alarm.weekChecked[i]) {
                    days.append(days.length() == 0 ? "" : " ").append(names[i]);
                }
            }
            holder.days.setText(days);
            holder.itemView.setOnClickListener(v -> openDetail(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return alarms.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public final TextView time;
            public final TextView days;

            public Holder(View itemView) {
                super(itemView);
                time = itemView.findViewById(R.id.assist_alarm_time);
                days = itemView.findViewById(R.id.assist_alarm_days);
            }
        }
    }
}
