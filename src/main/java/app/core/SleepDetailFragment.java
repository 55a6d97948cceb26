/*
 * Shows one sleep session as a SleepView chart above a list with one row per sleep stage.
 * createPresenter reads the sportId argument and builds a SleepPresenter for it, and bind
 * subscribes to the presenter's record so each new record reaches both the chart and the adapter.
 * The adapter chooses its rows from the record and adds a REM row only when the record has REM
 * segments. The record callback uses the view and adapter set in onCreateView, so records must not
 * arrive before that runs.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.companion.HealthSleepSharesActivity;
import com.torsazo.log.page.PageTracker;
import com.torsazo.sleep.data.pojo.SleepRecord;
import com.torsazo.sleep.data.pojo.SleepRecord.TimeType;
import com.torsazo.sleep.ui.view.SleepView;

public class SleepDetailFragment extends PageTrackedActivity implements ItemBinder<SleepPresenter> {
    public RecyclerView recyclerView;
    public SleepView sleepView;
    public SleepStageAdapter adapter;
    public String sportId;
    /**
     * Holds the record subscription; bind clears it first, so at most one presenter feeds the
     * views.
     */
    public CompositeReleasable subscriptions = new CompositeReleasable();

    private void onSleepRecordChanged(ListObservable observable, SleepRecord sleepRecord) {
        this.sleepView.setSleepRecord(sleepRecord);
        this.adapter.updateRecord(sleepRecord);
    }

    @Override
    public ItemBinder getBinder() {
        return this;
    }

    @Override
    public BaseViewModel createPresenter() {
        // The arguments must hold a "sportId" string; getArguments is used directly, so a fragment
        // created without arguments fails here.
        this.sportId = getArguments().getString("sportId");
        return new SleepPresenter(this.sportId);
    }

    @Override
    public void bind(SleepPresenter presenter) {
        // Clearing before subscribing drops any earlier presenter's subscription; with a null
        // presenter the views get no new records.
        this.subscriptions.clear();
        if (presenter != null) {
            this.subscriptions.add(ObservableHelper.subscribe(presenter.getRecord(),
                    (observable, record) -> onSleepRecordChanged(observable, record)));
        }
    }

    @Override
    public PageTracker getPageTracker() {
        return Analytics2.getInstance().getPageTracker("sleep");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
    }

    /** The details' menu shares the night: its share page opens for the same session. */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.health_sleep_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.health_sleep_share) {
            Intent intent = new Intent(getContext(), HealthSleepSharesActivity.class);
            // The share page receives the session id under the key "sleepId".
            intent.putExtra("sleepId", this.sportId);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_sleep_detail, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(ResourceIds3.recycler_view);
        this.sleepView = (SleepView) view.findViewById(ResourceIds3.sleep_view);
        this.adapter = new SleepStageAdapter();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Orientation 1 is vertical, which matches the LinearLayoutManager's default direction.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), 1);
        divider.setDrawable(ColorUtils.getDrawable(getContext(), ResourceIds14.divider));
        this.recyclerView.addItemDecoration(divider);
        this.recyclerView.setAdapter(this.adapter);
        return view;
    }

    public static class SleepStageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public SleepRecord currentRecord;
        /**
         * Stages in row order; it starts empty, so the list shows no rows until a record arrives.
         */
        public TimeType[] sleepState = new TimeType[0];

        public static class SleepStageViewHolder extends RecyclerView.ViewHolder {
            public TextView stageText;

            public SleepStageViewHolder(View itemView) {
                super(itemView);
                this.stageText = (TextView) itemView.findViewById(ResourceIds3.stage_text);
            }

            /**
             * Sets the row's color and label from the stage; the record passed in is the one the
             * adapter currently holds.
             */
            public void bind(TimeType stage, SleepRecord record) {
                this.stageText.setTextColor(SleepStageColors.getColor(this.stageText.getContext(), stage));
                this.stageText.setText(TimeFormatUtils.getSleepLabel(this.stageText.getContext(), stage));
                TimeFormatUtils.minutesFromMillis(record.getDuration(stage));
            }
        }

        public void updateRecord(SleepRecord record) {
            this.currentRecord = record;
            // A null record clears the list. A record whose REM segments are null gets five rows
            // without Rem, and any other record gets six with Rem second: Awake, Rem, LightSleep,
            // DeepSleep, InBed, FallAsleep.
            if (record == null) {
                this.sleepState = new TimeType[0];
            } else if (record.getSegments(TimeType.Rem) == null) {
                this.sleepState = new TimeType[]{TimeType.Awake, TimeType.LightSleep, TimeType.DeepSleep, TimeType.InBed, TimeType.FallAsleep};
            } else {
                this.sleepState = new TimeType[]{TimeType.Awake, TimeType.Rem, TimeType.LightSleep, TimeType.DeepSleep, TimeType.InBed, TimeType.FallAsleep};
            }
            // Rebinds every row, since both the row count and the record behind each row may
            // change.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.sleepState.length;
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share one view type, so onCreateViewHolder builds a SleepStageViewHolder
            // for every row.
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SleepStageViewHolder) {
                ((SleepStageViewHolder) holder).bind(this.sleepState[position], this.currentRecord);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_sleep_stage, parent, false);
            return new SleepStageViewHolder(view);
        }
    }
}
