package app.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One workout for the sport detail screen, found by its sport id among the user's workout
 * records. Once attached it posts the summary, then each sample series. The phone keeps no
 * samples of a workout beyond its record, so the series come out empty.
 */
public class SportDetailModel extends BaseViewModel {
    private final String sportId;
    private boolean imperial;
    private HeartRateProfile heartRateProfile;

    private final ListObservable<List> heartRateData = new ListObservable<>();
    private final ListObservable<SportSummary> summaryData = new ListObservable<>();
    private final ListObservable<List> strideData = new ListObservable<>();
    private final ListObservable<List> secondStrideData = new ListObservable<>();
    private final ListObservable<List> trainingData = new ListObservable<>();
    private final ListObservable<List> paceData = new ListObservable<>();
    private final ListObservable<List> speedData = new ListObservable<>();
    private final ListObservable<List> locationData = new ListObservable<>();
    private final ListObservable<List> swimmingData = new ListObservable<>();
    private final ListObservable<List> swimmingSegmentData = new ListObservable<>();
    private final ListObservable<Iterable> refreshData = new ListObservable<>();

    public SportDetailModel(String sportId) {
        this.sportId = sportId;
    }

    public void setImperial(boolean imperial) {
        this.imperial = imperial;
    }

    public void setHeartRateProfile(HeartRateProfile heartRateProfile) {
        this.heartRateProfile = heartRateProfile;
    }

    /** The record query answers on the main thread, after the screen has subscribed. */
    @Override
    public void bindLifecycle(CompositeReleasable group) {
        HealthRecordRepository.getInstance().querySportRecords(new Date(Long.MAX_VALUE), new Date(0), 1, sportId,
                (records, error) -> {
                    if (records != null && !records.isEmpty()) {
                        onRecordLoaded(records.iterator().next());
                    }
                    refreshData.setValue(records);
                });
    }

    private void onRecordLoaded(SportRecord record) {
        SportSummary summary = new SportSummary();
        summary.sportType = record.sportType;
        summary.duration = record.duration;
        summary.startTime = record.startTime;
        summary.calories = record.getCalories();
        summary.primaryAmount = summary.distance;
        summaryData.setValue(summary);
        heartRateData.setValue(new ArrayList<>());
        strideData.setValue(new ArrayList<>());
        secondStrideData.setValue(new ArrayList<>());
        trainingData.setValue(new ArrayList<>());
        paceData.setValue(new ArrayList<>());
        speedData.setValue(new ArrayList<>());
        locationData.setValue(new ArrayList<>());
        swimmingData.setValue(new ArrayList<>());
        swimmingSegmentData.setValue(new ArrayList<>());
    }

    /** Tells when the workout has been read (its records; empty when there is none). */
    public ListObservable<Iterable> observeRefresh() {
        return refreshData;
    }

    /** Deletes the workout from the user's records. */
    public void deleteSport() {
        HealthRecordRepository.getInstance().deleteRecord(sportId);
    }

    public ListObservable<List> getHeartRateData() {
        return heartRateData;
    }

    public ListObservable<SportSummary> getSummaryData() {
        return summaryData;
    }

    public ListObservable<List> getStrideData() {
        return strideData;
    }

    public ListObservable<List> getSecondStrideData() {
        return secondStrideData;
    }

    public ListObservable<List> getTrainingData() {
        return trainingData;
    }

    public ListObservable<List> getPaceData() {
        return paceData;
    }

    public ListObservable<List> getSpeedData() {
        return speedData;
    }

    public ListObservable<List> getLocationData() {
        return locationData;
    }

    public ListObservable<List> getSwimmingData() {
        return swimmingData;
    }

    public ListObservable<List> getSwimmingSegmentData() {
        return swimmingSegmentData;
    }
}
