/*
 * Shows mobile data use for one device: a list of apps sorted by usage, the total as a percentage
 * of a warning threshold, a progress bar, and the start day of the billing cycle. Each load, from
 * onCreate and from every "action_PULL_DATA" local broadcast, goes through updateUi. updateUi sets
 * the defaults, rebuilds the app list and totalUsage, and then draws the totals. The threshold
 * comes back from DateRemindSettingActivity, and the start day comes from a 1–31 picker. Either
 * change sets changed, and saveFlowWarning then sends both values, on back press or right after a
 * day is picked.
 */
package com.torsazo.tickids.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.data.bean.AppUseDataBean;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.AppManagementProto;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.core.AppUsageAdapter;
import app.core.BaseSubscriber;
import app.core.DataMonitorViewModel;
import app.core.LayoutIds3;
import app.core.OptionPickerDialog;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.ResIcons;
import app.core.StringIds2;
import app.core.ViewIds;

public class DataMonitorActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Threshold in the same byte units that formatFlow divides by 1024. A value of 0 from the
     * source or the editor becomes 1 << 20 = 1048576.
     */
    private long flowWarning;
    /**
     * Sum of the number field of every app, recomputed from zero on each updateAppList.
     */
    private long totalUsage = 0l;
    private int beginDate;
    private TextView dateText, percentText, usageText, warningText, updateTimeText;
    /**
     * changed gates the network save in saveFlowWarning and is only ever set to true. customized
     * is sent along with the threshold.
     */
    private boolean changed, customized;
    private long lastNumber;
    private RecyclerView recyclerView;
    private List<AppUseDataBean> usageList = new ArrayList<AppUseDataBean>(16);
    private DeviceInfo deviceInfo;
    private ProgressBar progressBar;
    private DataMonitorViewModel mViewModel;
    /**
     * Filled with the 31 day labels the first time the picker opens.
     */
    private List<String> dayItems;
    private OptionPickerDialog dayPicker;
    private LocalBroadcastHelper localBroadcastHelper;
    private AppUsageAdapter adapter;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_data_monitor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData reads kidsId from this value, so the intent must carry it under "device_info".
        deviceInfo = getIntent().getParcelableExtra("device_info");

        mToolbar.setNavigationIcon(ResIcons.ic_back);

        setTitle(getString(StringIds2.data_monitor_title));
        initView();
        initData();

        // Registered after the first load and unregistered in onDestroy. Each matching broadcast
        // triggers a fresh load.
        localBroadcastHelper = LocalBroadcastHelper.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_PULL_DATA");
        localBroadcastHelper.registerReceiver(pullReceiver, filter);
    }

    private void initData() {
        mViewModel = ViewModelProviders.of(this).get(DataMonitorViewModel.class);
        mViewModel.setKidsId(deviceInfo.kidsId);
        loadData();
    }

    private void initView() {
        dayItems = new ArrayList<>();

        findViewById(ViewIds.linear_week).setOnClickListener(this);
        findViewById(ViewIds.linear_monthly).setOnClickListener(this);
        dateText = (TextView) findViewById(ViewIds.text_date);
        recyclerView = (RecyclerView) findViewById(ViewIds.app_usage_list);
        percentText = (TextView) findViewById(ViewIds.text_percent);
        usageText = (TextView) findViewById(ViewIds.text_wifi_traffic);
        warningText = (TextView) findViewById(ViewIds.text_flow_num);
        progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
        updateTimeText = (TextView) findViewById(ViewIds.text_update_time);
    }

    /**
     * A begin date of 0 is shown as day 1.
     */
    private void updateUi(AppManagementProto.AppFlowResp resp) {
        List<AppManagementProto.FlowData> flowDatas = resp.getFlowDataList();

        flowWarning = resp.getFlowWarning().getNumber();
        if (flowWarning == 0) {
            // 默认值
            flowWarning = 1 << 20;
        }
        customized = resp.getFlowWarning().getCustomized();

        beginDate = resp.getBeginDate();
        if (beginDate == 0) {
            // 默认值
            beginDate = 1;
        }

        dateText.setText(getString(StringIds2.week_remind, beginDate));

        updateAppList(flowDatas);

        // Must come after updateAppList, which recomputes totalUsage. Integer division truncates:
        // 524288 used of 1048576 gives 50, and 1048575 gives 99.
        long percent = totalUsage * 100 / flowWarning;

        percentText.setText(percent + "%");

        String used = formatFlow(totalUsage, false, true);
        String warning = formatFlow(flowWarning, false, true);

        usageText.setText(getString(StringIds2.kids_used_data_amount_format, used, warning));

        warningText.setText(formatFlow(flowWarning, true, false));

        // The bar works in int units, so both values are scaled to fit before the cast.
        long scale = flowWarning / Integer.MAX_VALUE + 1;
        // For example, a threshold of 5000000000 gives scale 5000000000 / 2147483647 + 1 = 3, so
        // the max is 1666666666. Usage is capped at the threshold so the progress never exceeds
        // the max.
        progressBar.setMax((int) (flowWarning / scale));
        progressBar.setProgress((int) (Math.min(totalUsage, flowWarning) / scale));

        String updateTime = formatDate(resp.getFlowUpdateTimestamp());
        updateTimeText.setText(updateTime);
    }

    /**
     * Sorted with the arguments reversed in Long.compare, so the largest user comes first. The
     * first call sets up the layout manager, divider and adapter. Later calls only notify, so no
     * second divider is added.
     */
    private void updateAppList(List<AppManagementProto.FlowData> flowDatas) {

        usageList.clear();
        totalUsage = 0;
        for (AppManagementProto.FlowData flowData : flowDatas) {
            AppUseDataBean appUseDataBean = new AppUseDataBean();
            appUseDataBean.number = flowData.getNumber();
            appUseDataBean.uniqueId = flowData.getUniqueId();
            appUseDataBean.name = flowData.getName();
            appUseDataBean.icon = flowData.getIcon();
            usageList.add(appUseDataBean);

            lastNumber = flowData.getNumber();
            totalUsage += lastNumber;
        }

        Collections.sort(usageList, new Comparator<AppUseDataBean>() {
            @Override
            public int compare(AppUseDataBean lhs, AppUseDataBean rhs) {
                return Long.compare(rhs.number, lhs.number);
            }
        });

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new AppUsageAdapter(this, usageList);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Picks the unit by thresholds: at least 1048576 is MB, at least 1024 is KB, anything less is
     * bytes. The number patterns come from string resources. Without noSpace and with warning set,
     * values of at least 1048576 stay in KB: 2097152 is formatted as 2048 with the KB format. With
     * noSpace, values in the KB range keep the format4 pattern only when warning is set.
     */
    private String formatFlow(double data, boolean noSpace, boolean warning) {
        String formattedStr = "";
        if (noSpace) {
            NumberFormat nf = new DecimalFormat(getString(StringIds2.data_usage_no_space_illustrate_format4));
            //单位MB
            if (data >= 1048576) {
                formattedStr = getString(StringIds2.data_usage_illustrate_format1, nf.format(data / 1048576));
            } else if (data >= 1024) {
                if (!warning) {
                    nf = new DecimalFormat(getString(StringIds2.data_usage_no_space_illustrate_format2));
                }
                //单位KB
                formattedStr = getString(StringIds2.data_usage_illustrate_format2, nf.format(data / 1024));
            } else {
                nf = new DecimalFormat(getString(StringIds2.data_usage_no_space_illustrate_format2));
                formattedStr = getString(StringIds2.data_usage_no_space_illustrate_format3, nf.format(data));
                //单位B
            }
        } else {
            NumberFormat nf = new DecimalFormat(getString(StringIds2.data_usage_illustrate_format3));

            if (data >= 1048576) {
                if (warning) {
                    nf = new DecimalFormat(getString(StringIds2.data_usage_no_space_illustrate_format2));
                    formattedStr = getString(StringIds2.data_usage_illustrate_format2, nf.format(data / 1024));
                } else {
                    formattedStr = getString(StringIds2.data_usage_illustrate_format1, nf.format(data / 1048576));
                }

            } else if (data >= 1024) {
                nf = new DecimalFormat(getString(StringIds2.data_usage_no_space_illustrate_format2));
                formattedStr = getString(StringIds2.data_usage_illustrate_format2, nf.format(data / 1024));
            } else {
                nf = new DecimalFormat(getString(StringIds2.data_usage_no_space_illustrate_format2));
                formattedStr = getString(StringIds2.data_usage_no_space_illustrate_format3, nf.format(data));
            }
        }
        return formattedStr;
    }

    /**
     * The timestamp is read as milliseconds since the epoch and formatted with a resource pattern
     * in the default locale.
     */
    private String formatDate(long date) {
        Date d = new Date(date);
        SimpleDateFormat format = new SimpleDateFormat(getString(StringIds2.update_time_content));
        return format.format(d);
    }

    /**
     * Each call opens a new subscription. A response with a non-zero errCode is dropped, and
     * errors are only logged, so the screen keeps its last values.
     */
    private void loadData() {
        mViewModel.getAppFlow().subscribe(new BaseSubscriber<AppManagementProto.AppFlowResp>() {
            @Override
            public void onCompleted() {
                Logger2.d("DataMonitorActivity", "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger2.e("DataMonitorActivity", "get daily list error", e);
            }

            @Override
            public void onNext(AppManagementProto.AppFlowResp appFlowResp) {
                Logger2.i("DataMonitorActivity", "onNext --->" + appFlowResp.toString());
                if (appFlowResp.getErrCode() == 0) {
                    updateUi(appFlowResp);
                }
            }
        });
    }

    /**
     * The request is always built but is sent only after a user choice differed from the value
     * before it. The response is only logged.
     */
    private void saveFlowWarning() {

        AppManagementProto.FlowWarning.Builder warningBuilder = AppManagementProto
                .FlowWarning.newBuilder();
        warningBuilder.setCustomized(customized)
                .setNumber((int) flowWarning);
        AppManagementProto.AppFlowReq.Builder reqBuilder = AppManagementProto
                .AppFlowReq.newBuilder()
                .setKidsId(deviceInfo.kidsId)
                .setBeginDate(beginDate)
                .setFlowWarning(warningBuilder);
        //用户有修改过后才会触发网络请求
        if (changed) {
            mViewModel.updateAppFlow(reqBuilder.build())
                    .subscribe(new BaseSubscriber<AppManagementProto.AppFlowResp>() {
                        @Override
                        public void onCompleted() {
                            Logger2.d("DataMonitorActivity", "onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger2.e("DataMonitorActivity", "get daily list error", e);
                        }

                        @Override
                        public void onNext(AppManagementProto.AppFlowResp appFlowResp) {
                            Log.d("DataMonitorActivity", "onNext--->" + appFlowResp.toString());
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request started in onClick, and 1009 is the editor's result code. A
        // missing "BUNDLE" extra reads as 0, which still marks a change against the current
        // threshold and then becomes 1048576. customized is true only above 1048576, so exactly
        // 1048576 gives false.
        if (requestCode == 1001 && resultCode == 1009) {
            long demand = data.getLongExtra("BUNDLE", 0);

            if (demand != flowWarning) {
                changed = true;
            }

            flowWarning = demand;

            Logger2.i("DataMonitorActivity", "BUNDLE接受的数据是：" + flowWarning);
            if (flowWarning == 0) {
                flowWarning = 1 << 20;
            }
            if (flowWarning > 1024 * 1024) {
                customized = true;
            } else {
                customized = false;
            }
            warningText.setText(formatFlow(flowWarning, true, false));

            long percent = totalUsage * 100 / flowWarning;

            percentText.setText(percent + "%");
            progressBar.setMax((int) flowWarning);
            progressBar.setProgress((int) totalUsage);
            String used = formatFlow(totalUsage, false, true);
            String warning = formatFlow(flowWarning, false, true);
            usageText.setText(getString(StringIds2.kids_used_data_amount_format, used, warning));

        }
    }

    /**
     * Leaving the screen is the save point for a changed threshold.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        saveFlowWarning();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastHelper.unregisterReceiver(pullReceiver);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.linear_week) {
            Intent intent = new Intent(DataMonitorActivity.this, DateRemindSettingActivity.class);
            intent.putExtra("data", flowWarning);
            Logger2.i("DataMonitorActivity", "data带过去的数据是：" + flowWarning);
            startActivityForResult(intent, 1001);
        } else if (id == ViewIds.linear_monthly) {
            // The picker is built once and reused. Position 0 maps to day 1, so position 14 gives
            // day 15.
            if (dayPicker == null) {
                for (int i = 1; i <= 31; i++) {
                    dayItems.add(MessageFormat.format("{0}号", i));
                }
                dayPicker = new OptionPickerDialog(this);
                dayPicker.setOptions(dayItems);
                dayPicker.setOnSelectListener(new OptionPickerDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int position) {
                        int newBeginDate = position + 1;
                        // Picking the current day does not set changed, so the save below then
                        // sends nothing unless an earlier change did.
                        if (newBeginDate != beginDate) {
                            changed = true;
                        }
                        beginDate = newBeginDate;
                        dateText.setText(getString(StringIds2.week_remind, beginDate));

                        saveFlowWarning();
                    }
                });
            }
            dayPicker.show();
        }
    }

    /**
     * Reloads only for the action it was registered with.
     */
    private BroadcastReceiver pullReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_PULL_DATA".equals(intent.getAction())) {
                Logger2.i("DataMonitorActivity", "收到广播，拉取数据并更新");
                loadData();
            }
        }
    };
}
