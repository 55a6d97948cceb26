package app.core;

import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * The high-intensity training of the user by week. The selected week's segment holds one chunk
 * per day with the day's minutes, and the week's total minutes as sampleCount (measured against
 * the 150 minutes a week that the page aims at).
 */
public class HealthItem extends HistoryViewModel {
    private final ListObservable<SegmentInfo> segmentLive = new LatestValueObservable<>();
    private int selectedIndex = -1;

    public void start() {
        attach();
    }

    public void stop() {
        detach();
    }

    public ListObservable<Object> getDataChanges() {
        return getLoadingLive();
    }

    public ListObservable<SegmentInfo> observeSegment() {
        return segmentLive;
    }

    /**
     * Selects a week by its index in getWeekSpans (oldest first) and loads it; an unforced
     * selection of the week already selected does nothing.
     */
    public void setSelectedIndex(int index, boolean force) {
        List<WeekSpan> weeks = getWeekSpans();
        if (index < 0 || index >= weeks.size() || (!force && index == selectedIndex)) {
            return;
        }
        selectedIndex = index;
        WeekSpan week = weeks.get(index);
        reloadHistory(week.start, week.end + ONE_DAY_MS);
    }

    /**
     * Selects a week by how many weeks it lies back from the latest one.
     */
    public void bindPosition(int weeksBack, boolean force) {
        setSelectedIndex(getWeekSpans().size() - 1 - weeksBack, force);
    }

    @Override
    public void fetchFromLocal(long startTime, long endTime) {
        DataManager.getInstance().getWorkerHandler().post(() -> loadWeek(startTime, endTime));
    }

    @Override
    public void fetchFromCloud(long startTime, long endTime) {
        DataManager.getInstance().syncData(startTime, endTime, DataType.HighStrengthTraining);
    }

    /**
     * The second value of each point is its length in seconds; a point counts on the day it
     * starts.
     */
    private void loadWeek(long startTime, long endTime) {
        List<DataPoint> points = DataManager.getInstance().getDbSyncAccessor()
                .queryData(DataType.HighStrengthTraining, startTime, endTime);
        List<Chunk> days = new ArrayList<>();
        float totalMinutes = 0;
        for (long day = startTime; day < endTime; day = TimeUtils2.getDayStartMillis(day + ONE_DAY_MS + HALF_HOUR_MS)) {
            float minutes = 0;
            long next = TimeUtils2.getDayStartMillis(day + ONE_DAY_MS + HALF_HOUR_MS);
            for (DataPoint point : points) {
                float[] values = point.getValues();
                if (point.startTime >= day && point.startTime < next && values.length > 1) {
                    minutes += values[1] / 60f;
                }
            }
            days.add(new Chunk(day, minutes));
            totalMinutes += minutes;
        }
        SegmentInfo info = new SegmentInfo();
        info.startTime = startTime;
        info.endTime = endTime;
        info.samples = days;
        info.sampleCount = Math.round(totalMinutes);
        DataManager.getInstance().getMainHandler().post(() -> segmentLive.setValue(info));
    }
}
