/*
 * Binds heart-rate history items to a multi-type list, where type 0 is a chart row and types 1 and
 * 2 share a record layout. The adapter keeps its own items list: setHeartRateData creates or
 * updates the chart item and hands that list to setNewData, getItemCount reports its size, and
 * convert fills only chart rows with the heart-rate view and the average, minimum and resting
 * values. The source string set through setDataSource switches the average between its default and
 * MCU forms on the next rebind.
 */
package com.torsazo.health.companion.heartrate.ui;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.heartrate.data.view.HeartRateView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppContext;
import app.core.HeartRateData;
import app.core.HeartRateHistoryItem;
import app.core.HeartRateProfile;
import app.core.LayoutRes;
import app.core.ResourceIds3;
import app.core.StringRes;
import app.core.TimeUtils2;

public class HealthHeartRateHistoryAdapter extends BaseMultiItemQuickAdapter<HeartRateHistoryItem, BaseViewHolder> {
    public String dataSource;
    public final int startTime;
    public List<HeartRateHistoryItem> items;
    /**
     * Text the average label had before its first switch to the MCU label, kept so the label can
     * be restored when the source changes back.
     */
    private CharSequence defaultAverageLabel;

    public HealthHeartRateHistoryAdapter(int days, List<HeartRateHistoryItem> list) {
        super(list);
        this.items = new ArrayList<>();
        // The day start TimeUtils2 returns for now, minus the given days, converted to whole
        // seconds; e.g. days = 7 gives the day start seven days before today's.
        this.startTime = (int) ((TimeUtils2.getDayStartMillis(System.currentTimeMillis()) - TimeUnit.DAYS.toMillis(days)) / 1000);
        addItemType(0, LayoutRes.item_heart_rate_chart);
        addItemType(1, LayoutRes.item_heart_rate_record);
        addItemType(2, LayoutRes.item_heart_rate_record);
    }

    @Override
    public void convert(BaseViewHolder helper, HeartRateHistoryItem item) {
        // Only chart rows are bound here; rows of types 1 and 2 are left as their layout inflates
        // them.
        if (item.itemType == 0) {
            HeartRateView heartRateView = (HeartRateView) helper.getView(ResourceIds3.heart_rate_view);
            TextView averageValueView = (TextView) helper.getView(ResourceIds3.average_value);
            TextView minimumValueView = (TextView) helper.getView(ResourceIds3.minimum_value);
            TextView restingValueView = (TextView) helper.getView(ResourceIds3.resting_value);
            TextView averageLabelView = (TextView) helper.getView(ResourceIds3.average_label);
            HeartRateData data = item.data;
            if (data != null) {
                heartRateView.setHeartTrackingBackground(true);
                heartRateView.setSummary(data.summary);
                int maxHr = HeartRateProfile.create("", "", "", AccountManager.getInstance().getProfile(heartRateView.getContext()).age).maxHeartRate;
                // Falls back to 25 when the profile age yields no positive maximum heart rate.
                if (maxHr <= 0) {
                    maxHr = 25;
                }
                heartRateView.setData(data.records, maxHr, data.timestamp);
                if (TextUtils.equals("from_mcu", this.dataSource)) {
                    // Saved only once, so rebinding a label that already shows the MCU text cannot
                    // overwrite the original.
                    if (this.defaultAverageLabel == null) {
                        this.defaultAverageLabel = averageLabelView.getText();
                    }
                    averageLabelView.setText(AppContext.get().getString(StringRes.mcu_average));
                    // Shows "-" when the summary has no MCU average, otherwise the number.
                    averageValueView.setText(String.valueOf(!data.summary.hasMcuAverage() ? "-" : Integer.valueOf(data.summary.mcuAverage)));
                } else {
                    if (this.defaultAverageLabel != null) {
                        averageLabelView.setText(this.defaultAverageLabel);
                    }
                    averageValueView.setText(String.valueOf(!data.summary.hasAverage() ? "-" : Integer.valueOf(data.summary.average)));
                }
                minimumValueView.setText(String.valueOf(!data.summary.hasMinRate() ? "-" : Integer.valueOf(data.summary.minRate)));
                restingValueView.setText(String.valueOf(!data.summary.hasRestRate() ? "-" : Integer.valueOf(data.summary.restRate)));
            }
        }
    }

    /**
     * Returns the first item of the given type in items, or null when none matches or the list is
     * null.
     */
    public final HeartRateHistoryItem findItem(int type) {
        List<HeartRateHistoryItem> list = this.items;
        if (list != null) {
            for (HeartRateHistoryItem item : list) {
                int i = item.itemType;
                if (i == type) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    public void setHeartRateData(HeartRateData data) {
        // Reuses the first type 0 item if there is one, otherwise appends a new one, then passes
        // the same list to setNewData so the rows rebind.
        HeartRateHistoryItem item = findItem(0);
        if (item != null) {
            item.data = data;
        } else {
            HeartRateHistoryItem item2 = new HeartRateHistoryItem(0);
            item2.data = data;
            this.items.add(item2);
        }
        setNewData(this.items);
    }

    @Override
    public int getItemCount() {
        // Counts the adapter's own items rather than the list given to the constructor, so the
        // count is zero until items gets an entry.
        List<HeartRateHistoryItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    public void setDataSource(String source) {
        this.dataSource = source;
        // Rebinds every row so convert applies the new label and average value.
        notifyDataSetChanged();
    }
}
