package app.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.companion.heartrate.ui.HealthHeartRateHistoryAdapter;

import java.util.ArrayList;

/**
 * One day page of the heart rate screen: the day's list (HealthHeartRateHistoryAdapter), whose
 * first row is the day's chart with the average, lowest and resting rate ("-" when unknown). The
 * source "from_mcu" marks data of the lite watch, whose first figure is labelled as its own average.
 */
public class HeartRatePresenter extends DayTimeRangePresenter<HeartRateViewModel> {
    public final CompositeReleasable subscriptions = new CompositeReleasable();
    public final RecyclerView rootView;
    public final HealthHeartRateHistoryAdapter adapter;
    public String source;

    public HeartRatePresenter(ViewGroup parent, int offsetFromNow) {
        super(offsetFromNow);
        rootView = new RecyclerView(parent.getContext());
        rootView.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        adapter = new HealthHeartRateHistoryAdapter(offsetFromNow, new ArrayList<>());
        adapter.bindToRecyclerView(rootView);
    }

    public void setSource(String source) {
        this.source = source;
        adapter.setDataSource(source);
    }

    @Override
    public View createView() {
        return rootView;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void bind(HeartRateViewModel model) {
        subscriptions.clear();
        if (model != null) {
            subscriptions.add(ObservableHelper.subscribe(model.getHeartRateLive(), this::show));
        }
        super.bind(model);
    }

    /** Data of another day (the stream is shared by the pages) is not shown. */
    private void show(HeartRateData data) {
        if (data == null || data.timestamp != startMillis) {
            return;
        }
        adapter.setHeartRateData(data);
    }
}
