/*
 * Shows one sleep record. The presenter is built from the "sleepId" argument, and bind subscribes
 * to its record stream. Each record fills the sleep chart, a row of per-stage durations and a
 * four-cell stats grid. Views are looked up in onCreateView and onViewCreated, so they must exist
 * before a record arrives. The share button renders the full scroll content into a bitmap and
 * passes it to SaveBitmapTask.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.sleep.data.pojo.SleepRecord;
import com.torsazo.sleep.ui.view.SleepView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SleepDetailFragment2 extends BaseActivity4 implements ItemBinder<SleepPresenter> {
    /**
     * bind clears these first, so a previously bound presenter's stream stops updating the views.
     */
    public CompositeReleasable subscriptions = new CompositeReleasable();

    public ScrollView scrollView;
    public GridView gridView;
    public SleepView sleepView;
    public LinearLayout timeContainer;
    public Bitmap screenshotBitmap;

    /**
     * Filled by buildTimeViews; bindRecord expects an entry for every type in timeTypes.
     */
    public Map<SleepRecord.TimeType, TextView> timeViews = new HashMap<>();
    public SleepRecord.TimeType[] timeTypes = new SleepRecord.TimeType[0];

    public View.OnClickListener clickListener = view -> {
        if (view.getId() == ResourceIds3.backButton) {
            getActivity().finish();
        } else if (view.getId() == ResourceIds3.shareButton) {
            Bitmap bitmap = captureScreenshot();
            if (bitmap != null) {
                new SaveBitmapTask(getContext()).execute(bitmap);
            }
        }
    };

    /**
     * Rebuilds the stage views before setting their text, so timeViews matches the current
     * timeTypes. A null record is ignored.
     */
    private void bindRecord(ListObservable callback, SleepRecord record) {
        if (record == null) {
            return;
        }
        sleepView.setSleepRecord(record);
        buildTimeViews(record);
        for (SleepRecord.TimeType type : timeTypes) {
            // Durations arrive in milliseconds and are shown as whole minutes.
            int minutes = TimeFormatUtils.minutesFromMillis(record.getDuration(type));
            timeViews.get(type)
                    .setText(TimeFormatUtils.formatDuration(getContext(), minutes));
        }
        // The grid cells follow the list order: in-bed time, efficiency, start time, end time.
        // Efficiency is rounded, so 87.6 shows as "88%".
        final int inBedRecord = (int) TimeUnit.MILLISECONDS.toMinutes(record.getDuration(SleepRecord.TimeType.InBed));
        List<String> strings = new ArrayList<>();
        strings.add(TimeFormatUtils.formatDuration(getContext(), inBedRecord).toString());
        strings.add(Math.round(record.efficiency)+"%");
        strings.add(TimeFormatUtils.formatTimeMillis(getContext(), record.startTime).toString());
        strings.add(TimeFormatUtils.formatTimeMillis(getContext(), record.endTime).toString());
        gridView.setAdapter(new SleepStatsAdapter(getContext(), strings));
    }


    @Override
    public ItemBinder getBinder() {
        return this;
    }

    @Override
    public BaseViewModel createPresenter() {
        return new SleepPresenter(getArguments().getString("sleepId"));
    }

    /**
     * REM appears only when the record has REM segments, and a null record gives no stages. The
     * container is emptied first so repeated records do not stack rows. timeViews is not cleared,
     * so entries for the same stage are overwritten.
     */
    public final void buildTimeViews(SleepRecord record) {
        timeContainer.removeAllViews();
        if (record == null) {
            timeTypes = new SleepRecord.TimeType[0];
        } else {
            if (record.getSegments(SleepRecord.TimeType.Rem) == null) {
                timeTypes = new SleepRecord.TimeType[]{
                        SleepRecord.TimeType.Awake,
                        SleepRecord.TimeType.LightSleep,
                        SleepRecord.TimeType.DeepSleep
                };
            } else {
                timeTypes = new SleepRecord.TimeType[]{
                        SleepRecord.TimeType.Awake,
                        SleepRecord.TimeType.Rem,
                        SleepRecord.TimeType.LightSleep,
                        SleepRecord.TimeType.DeepSleep
                };
            }
        }
        // Weight 1 gives each stage column an equal share of the row width.
        LinearLayout.LayoutParams parmes = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        for (SleepRecord.TimeType type : timeTypes) {
            View view = LayoutInflater.from(getContext())
                    .inflate(LayoutRes.sleepTimeItem, timeContainer, false);
            TextView textTimeValue = (TextView) view.findViewById(ResourceIds3.timeValueText);
            TextView textLabel = (TextView) view.findViewById(ResourceIds3.timeLabelText);
            textLabel.setText(TimeFormatUtils.getSleepLabel(getContext(), type));
            textTimeValue.setTextColor(SleepStageColors.getColor(getContext(), type));
            timeViews.put(type, textTimeValue);
            timeContainer.addView(view, parmes);
        }
    }


    /**
     * The bitmap is sized to the scroll view's child, which is the full content height and not
     * just the visible area, so the whole page is drawn into it. The bitmap is also kept in
     * screenshotBitmap.
     */
    public final Bitmap captureScreenshot() {
        int h = scrollView.getChildAt(0).getHeight();
        screenshotBitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(screenshotBitmap);
        scrollView.draw(canvas);
        return screenshotBitmap;
    }

    @Override
    public void bind(SleepPresenter presenter) {
        // Clearing happens even when presenter is null, which unbinds the fragment.
        subscriptions.clear();
        if (presenter != null) {
            subscriptions.add(ObservableHelper.subscribe(presenter.getRecord(),
                    (callback, sleepRecord) -> bindRecord(callback, sleepRecord)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only timeContainer is looked up here; the other views are found in onViewCreated.
        View view = inflater.inflate(LayoutRes.sleepDetailFragment, container, false);
        timeContainer = (LinearLayout) view.findViewById(ResourceIds3.timeContainer);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binder is created for its effect on the header, and no reference to it is kept.
        new DetailHeaderBinder(getContext(), view, SportType.Unknown);
        scrollView = (ScrollView) findView(view, ResourceIds3.scrollView);
        view.findViewById(ResourceIds3.headerLayout)
                .setBackground(BackgroundUtils.createHeaderBackground(getContext()));
        gridView = (GridView) findView(view, ResourceIds3.gridView);
        view.findViewById(ResourceIds3.backButton).setOnClickListener(clickListener);
        view.findViewById(ResourceIds3.shareButton).setOnClickListener(clickListener);
        final TextView textView = (TextView) findView(view, ResourceIds3.titleText);
        textView.setText(getString(StringRes.sleepDetailTitle));
        // The title text is set but stays invisible.
        textView.setVisibility(View.INVISIBLE);
        sleepView = (SleepView) findView(view, ResourceIds3.sleepView);
    }

}
