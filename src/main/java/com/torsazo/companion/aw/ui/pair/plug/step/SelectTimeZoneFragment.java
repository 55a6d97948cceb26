/*
 * Lets the user confirm or pick a time zone during plug pairing, stores it through PlugConfig and
 * then notifies the listener. initView loads zone IDs from a string-array resource and preselects
 * the device default when the list contains it; otherwise the confirm button stays disabled until
 * a choice is made. Tapping the zone row builds labelled entries on a background scheduler, then
 * wires a filterable adapter; picking an item parses the ID back out of its label and shows it
 * with the current local time there. While the list is open, back closes it instead of leaving the
 * step.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.core.Subscription2;
import app.core.TimezoneAdapter;
import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;
import app.core.PlugConfig;

import rx.Observable;

public class SelectTimeZoneFragment extends BasePlugStepFragment {

    @BindView(R.id.bt_plug)
    Button mButton;

    @BindView(R.id.list_time_zone)
    ListView mListView;

    @BindView(R.id.et_search)
    EditText mSearchEt;

    @BindView(R.id.ll_timezone_list)
    LinearLayout mListRootLl;

    @BindView(R.id.select_timezone)
    TextView mSelectTimeZone;

    @BindView(R.id.time_tv)
    TextView mTimeTv;

    @BindView(R.id.timezone_ll)
    LinearLayout mTimeZoneLl;

    @BindView(R.id.time_rl)
    RelativeLayout mTimeRl;

    @BindView(R.id.divider_below)
    View mDividerBelow;

    /**
     * The zone ID handed to PlugConfig; initView sets it to the device default even when that ID
     * is not in the list, in which case the button stays disabled.
     */
    public String selectedTimeZone;

    /**
     * allTimeZones holds raw IDs from resources; filteredTimeZones holds the labelled strings the
     * adapter shows, rebuilt on each load.
     */
    public List<String> allTimeZones = new ArrayList<>();
    public List<String> filteredTimeZones = new ArrayList<>();
    public TimezoneAdapter adapter;
    /**
     * 12-hour pattern with an AM/PM marker; only updateTime sets its zone, so it formats in the
     * last zone shown.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());

    @Override
    public void initToolbar() {
        setBackEnabled(true);
        setActionBarVisible(false);
        setTitle(R.string.select_timezone);
        setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
    }

    @Override
    public boolean handleBackPressed() {
        // With the list open, back only closes it and reports the press as handled; otherwise the
        // base default applies.
        if (mListRootLl.getVisibility() == View.VISIBLE) {
            mListRootLl.setVisibility(View.GONE);
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_timezone;
    }

    @Override
    public void initView() {
        mListRootLl.setVisibility(View.GONE);

        String[] zones = getResources().getStringArray(R.array.timezone);
        allTimeZones.addAll(Arrays.asList(zones));
        // The device default is matched against the resource list by exact ID; an ID the array
        // lacks leaves the label unset, hides the divider and disables the button.
        selectedTimeZone = TimeZone.getDefault().getID();
        if (allTimeZones.contains(selectedTimeZone)) {
            mSelectTimeZone.setText(selectedTimeZone);
            updateTime(selectedTimeZone);
        } else {
            mDividerBelow.setVisibility(View.GONE);
            mButton.setEnabled(false);
        }

        mTimeZoneLl.setOnClickListener(v -> loadTimeZones());
        // Saves before notifying the listener, so the stored zone is in place by the time
        // onStepSelected runs.
        mButton.setOnClickListener(v -> {
            PlugConfig.setTimeZone(selectedTimeZone);
            listener.onStepSelected(10007);
        });
    }

    public final void loadTimeZones() {
        mListRootLl.setVisibility(View.VISIBLE);
        // filteredTimeZones is cleared on subscribe, so reopening the list rebuilds the labels
        // instead of appending to the last run; labels are built on the background scheduler and
        // setupSearch runs after completion on SchedulerHolder's scheduler.
        rx.Subscription disposable = Observable.from(allTimeZones)
                .subscribeOn(ThreadSchedulers.background())
                .doOnSubscribe(() -> filteredTimeZones.clear())
                .doOnNext(this::addDisplayName)
                .observeOn(SchedulerHolder.getScheduler())
                .doOnCompleted(this::setupSearch)
                .subscribe();
        // Tracked so the load is cleared together with the view.
        subscriptions.add(disposable);
    }

    private void addDisplayName(String zone) {
        TimeZone tz = TimeZone.getTimeZone(zone);
        // The short name follows daylight time as of now; for example, a zone currently in summer
        // time gets its summer abbreviation.
        String displayName = tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);
        // Builds the label "<zone id> - (<short name in effect now>)". selectTimeZone depends on this
        // layout when it splits the ID back out.
        filteredTimeZones.add(zone + " - (" + displayName + ")");
    }

    /**
     * Runs after each completed load, building a fresh adapter over filteredTimeZones with the
     * device default passed in; the watcher forwards every text change to the adapter's filter.
     */
    public final void setupSearch() {
        String defaultTimeZone = TimeZone.getDefault().getID();
        adapter = new TimezoneAdapter(filteredTimeZones, defaultTimeZone);
        mListView.setAdapter(adapter);
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mListView.setOnItemClickListener(this::onTimeZoneItemClick);
    }

    private void onTimeZoneItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position is resolved through the adapter rather than filteredTimeZones, since the
        // adapter is what the list displays and filters.
        String text = (String) adapter.getItem(position);
        selectTimeZone(text);
    }

    public final void selectTimeZone(String text) {
        mListRootLl.setVisibility(View.GONE);
        mDividerBelow.setVisibility(View.VISIBLE);
        mButton.setEnabled(true);
        // List items read "<zone id> - (<display name>)"
        selectedTimeZone = text.split(" - ")[0].trim();
        mSelectTimeZone.setText(selectedTimeZone);
        updateTime(selectedTimeZone);
    }

    public final void updateTime(String timeZoneId) {
        // The time row is made visible here, the first point at which a zone is known.
        mTimeRl.setVisibility(View.VISIBLE);
        timeFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        // Formats the current instant once, so the shown time does not advance while the step
        // stays open.
        String time = timeFormat.format(System.currentTimeMillis());
        mTimeTv.setText(time);
    }
}
