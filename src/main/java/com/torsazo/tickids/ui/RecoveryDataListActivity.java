/*
 * Lists the data a watch can restore for one child and starts the restore. initView reads the kids
 * id, code, name and time from the intent. It then observes two LiveData values of
 * RecoveryViewModel and requests the restore list, which the refresh button asks for again. The
 * sync button starts the restore when the code and kids id are set. When the view model reports
 * success, the activity registers with EventNotifier and opens RecoveryAnimDialogActivity. A later
 * Boolean true from EventNotifier closes this screen after a short delay.
 */
package com.torsazo.tickids.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;
import com.torsazo.tickids.ui.adapter.data.RestoreChooseItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.BaseItemAdapter;
import app.core.EventNotifier;
import app.core.LayoutIds;
import app.core.RecoveryViewModel;
import app.core.ResourceIds;

public class RecoveryDataListActivity extends BaseActivity2 implements Observer {

    public RecyclerView recyclerView;
    public TextView titleText;
    public ImageView backButton;
    public TextView dateText;
    public ImageView refreshButton;
    public TextView syncButton;
    public String kidsId;
    public String code;
    public String name;
    public long time;

    /**
     * Any message finishes the activity; the code sent by update is not checked.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            finish();
            return false;
        }
    });
    public RecoveryViewModel viewModel;
    public List<BaseItem> items;
    public BaseItemAdapter adapter;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_recovery_data_list;
    }

    public final void initView() {
        kidsId = getIntent().getStringExtra("kidsId");
        code = getIntent().getStringExtra("code");
        name = getIntent().getStringExtra("name");
        // Is -1 when the extra is missing, and formatDate then shows the day one millisecond
        // before the epoch in the device time zone.
        time = getIntent().getLongExtra("time", -1);
        // ViewModelProviders.of(this) scopes the view model to this activity, so it outlives
        // configuration changes.
        viewModel = ViewModelProviders.of(this)
                .get(RecoveryViewModel.class);
        recyclerView = findViewById(ResourceIds.recycler_view);
        titleText = findViewById(ResourceIds.title_text);
        backButton = findViewById(ResourceIds.back_button);
        dateText = findViewById(ResourceIds.date_text);
        refreshButton = findViewById(ResourceIds.refresh_button);
        syncButton = findViewById(ResourceIds.sync_button);
        items = new ArrayList<>();
        adapter = new BaseItemAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Both observers are bound to this activity's lifecycle and stop receiving values once it
        // is destroyed.
        viewModel.getRestoreData().observe(this, this::onRestoreDataLoaded);
        viewModel.getRestoreStarted().observe(this, this::onRestoreStarted);
        viewModel.loadRestoreData(kidsId);
        refreshButton.setOnClickListener(view -> {
            viewModel.loadRestoreData(kidsId);
        });
        backButton.setOnClickListener(view -> {
            this.finish();
        });
        titleText.setText(String.format("%s的儿童手表", name));
        dateText.setText(String.format("数据最后使用日期%s", formatDate(time)));
        syncButton.setOnClickListener(view -> {
            // Without both values no restore starts and no loading indicator is shown.
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(kidsId)) {
                showLoading();
                viewModel.startRestore(code, kidsId);
            }
        });

    }

    @SuppressLint("SimpleDateFormat")
    public final String formatDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Failures and empty lists are ignored, so the previous rows and button text stay. Example: a
     * reply with three restore items clears the list, adds three RestoreChooseItem rows and puts 3
     * into the sync button's count text.
     */
    private void onRestoreDataLoaded(Pair<Boolean, NezhaBindProto.RestoreData> pair) {
        if (pair.first) {
            NezhaBindProto.RestoreData restoreData = pair.second;
            if (restoreData != null && restoreData.getItemsCount() > 0) {
                items.clear();
                for (NezhaBindProto.RestoreItem item : restoreData.getItemsList()) {
                    items.add(new RestoreChooseItem(item));
                }
                syncButton.setText(String.format("共计%s项数据 开始同步", restoreData.getItemsCount()));
                adapter.setItems(items);
            }
        }
    }

    /**
     * Hides the loading indicator that the sync button showed, whatever the outcome. On failure
     * the view model's message is appended to the toast.
     */
    private void onRestoreStarted(Pair<Boolean, String> pair) {
        hideLoading();
        if (pair.first) {
            EventNotifier.getInstance().setEnabled(true);
            // The activity is registered only here, after a successful start, and onDestroy
            // removes it.
            EventNotifier.getInstance().addObserver(this);
            startActivity(new Intent(this, RecoveryAnimDialogActivity.class)
                    .putExtra("kidsId", kidsId));
        } else {
            Toast.makeText(this, "恢复失败" + pair.second, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof Boolean) {
            if ((Boolean) o) {
                handler.sendEmptyMessageDelayed(0x111, 250);
            }
        }
    }
}
