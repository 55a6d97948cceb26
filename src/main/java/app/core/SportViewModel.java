/*
 * Builds a day's fitness summary for the device given to setDeviceInfo. getSportSummary first
 * resolves the device's data source names, which are fetched once and then kept in sourceNames.
 * For each source it queries steps, distance and calories on the io scheduler. The static sum
 * helpers add up each metric, and buildSportSummary merges those totals with the day's step goal
 * from TickidsApi into a SportSummary. getFirstBindCalendar turns the creation time of the
 * device's team into a Calendar. It and getSourceNames fail with an error Observable while
 * deviceInfo is null.
 */
package app.core;

import android.app.Application;
import android.util.Pair;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.FitnessGoalProto;
import com.torsazo.tickids.proto.YunxinProto;
import com.torsazo.tickids.ui.calendarview.Calendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SportViewModel extends BaseViewModel2 {
    public DeviceInfo deviceInfo;
    public List<String> sourceNames = new ArrayList<>();
    /**
     * Default goal of 3000 steps; only setTargetSteps changes it, while buildSportSummary applies
     * the same figure itself when the server goal is not positive.
     */
    public int targetSteps = 3000;

    public int getTargetSteps() {
        return this.targetSteps;
    }

    public SportViewModel(Application application) {
        super(application);
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public rx.Observable<Calendar> getFirstBindCalendar() {
        DeviceInfo deviceInfo = this.deviceInfo;
        if (deviceInfo == null) {
            return rx.Observable.error(new Throwable("DeviceInfo is null"));
        }
        // The team creation time from getYunxinTeam serves as the first-bind date, and
        // parseFirstBindDate turns a failed response into an error.
        return TickidsApi.getInstance().getYunxinTeam(deviceInfo.kidsId).flatMap(resp -> parseFirstBindDate(resp));
    }

    public static rx.Observable parseFirstBindDate(YunxinProto.YunxinResp yunxinResp) {
        // Success needs both a zero error code and a team; any other response becomes an error
        // rather than a default date.
        if (yunxinResp.getErrCode() == 0 && yunxinResp.getYxTeam() != null) {
            return rx.Observable.just(CalendarUtils.fromTimestamp(yunxinResp.getYxTeam().getCreatedAt()));
        }
        return rx.Observable.error(new Throwable("query first bind date failed"));
    }

    public final rx.Observable<List<String>> getSourceNames() {
        DeviceInfo info = this.deviceInfo;
        if (info == null) {
            return rx.Observable.error(new Throwable("DeviceInfo is null"));
        }
        // Once filled, the shared list itself is returned with no network call, so every later
        // caller gets the same instance.
        if (!this.sourceNames.isEmpty()) {
            return rx.Observable.just(this.sourceNames);
        }
        return FitnessClient.getInstance().getDataSources(this.deviceInfo.kidsId).flatMap(response -> loadSourceNames(response));
    }

    private rx.Observable loadSourceNames(DataSourceResponse response) {
        // A missing or empty name list counts as failure, so sourceNames only ever holds a
        // non-empty list and getSportSummary never passes zero sources on.
        if (response.errCode != 0 || response.getNames() == null || response.getNames().isEmpty()) {
            return rx.Observable.error(new Throwable("query data source name failed"));
        }
        // Two overlapping first loads can both get here; the lock plus the second emptiness check
        // lets only the first response add its names, so the list never holds both sets.
        synchronized (this.sourceNames) {
            if (this.sourceNames.isEmpty()) {
                this.sourceNames.addAll(response.getNames());
            }
        }
        return rx.Observable.just(this.sourceNames);
    }

    /**
     * Adds the steps of every non-empty FitnessResult and keeps the newest latest time, skipping
     * other objects; e.g. 1200 steps at time 1000 and 800 steps at time 1500 give Pair(2000,
     * 1500), and a null or empty array gives Pair(0, 0).
     */
    public static Pair sumSteps(Object[] results) {
        int steps = 0;
        long latestTime = 0;
        if (results != null && results.length > 0) {
            int total = 0;
            for (Object result : results) {
                if (result instanceof FitnessResult) {
                    FitnessResult record = (FitnessResult) result;
                    if (!FitnessResult.isEmpty(record)) {
                        total += record.getSteps();
                        latestTime = Math.max(latestTime, record.getLatestTime());
                    }
                }
            }
            steps = total;
        }
        return new Pair(Integer.valueOf(steps), Long.valueOf(latestTime));
    }

    /**
     * Totals getValue over the non-empty FitnessResult entries, giving 0.0 for a null or empty
     * array.
     */
    public static Float sumDistance(Object[] results) {
        float distance = 0.0f;
        if (results != null && results.length > 0) {
            for (Object result : results) {
                if (result instanceof FitnessResult) {
                    FitnessResult record = (FitnessResult) result;
                    if (!FitnessResult.isEmpty(record)) {
                        distance += record.getValue();
                    }
                }
            }
        }
        return Float.valueOf(distance);
    }

    /**
     * Sums the calorie results in the same way as sumDistance.
     */
    public static Float sumCalories(Object[] results) {
        float calories = 0.0f;
        if (results != null && results.length > 0) {
            for (Object result : results) {
                if (result instanceof FitnessResult) {
                    FitnessResult record = (FitnessResult) result;
                    if (!FitnessResult.isEmpty(record)) {
                        calories += record.getValue();
                    }
                }
            }
        }
        return Float.valueOf(calories);
    }

    /**
     * Arguments arrive in the outer zip's order; the Pair carries the step total first and the
     * latest upload time second.
     */
    public static SportSummary buildSportSummary(Pair pair, Float distance, Float calorie, FitnessGoalProto.FitnessGoalResp fitnessGoalResp) {
        Logger2.logf("TickidsSportViewModel", "target steps resp : code %d, msg %s", Integer.valueOf(fitnessGoalResp.getErrCode()), fitnessGoalResp.getErrMsg());
        SportSummary sportSummary = new SportSummary();
        sportSummary.steps = ((Integer) pair.first).intValue();
        sportSummary.distance = distance.floatValue();
        sportSummary.calorie = calorie.floatValue();
        sportSummary.targetSteps = fitnessGoalResp.getFitnessStepsGoal().getStepsGoal();
        sportSummary.latestUploadTime = ((Long) pair.second).longValue();
        // A zero or negative server goal falls back to 3000, so the summary never shows a target
        // of 0.
        if (sportSummary.targetSteps <= 0) {
            sportSummary.targetSteps = 3000;
        }
        Logger2.log("TickidsSportViewModel", "steps : " + sportSummary.steps + ", distance : " + sportSummary.distance + ", calorie : " + sportSummary.calorie + ", targetSteps : " + sportSummary.targetSteps + ", latestUploadTime : " + sportSummary.latestUploadTime);
        return sportSummary;
    }

    public rx.Observable<SportSummary> getSportSummary(Calendar calendar) {
        long timeOfDayStart = calendar.getTimeOfDayStart();
        long timeOfDayEnd = calendar.getTimeOfDayEnd();
        // Day bounds are read at call time. Lookup and queries run on the io scheduler, and the
        // summary is delivered on the scheduler SchedulerHolder supplies.
        return getSourceNames().flatMap(list -> loadSportSummary(timeOfDayStart, timeOfDayEnd, list)).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler());
    }

    private rx.Observable<SportSummary> loadSportSummary(long startTime, long endTime, List list) {
        return fetchSportSummary(list, startTime, endTime);
    }

    public final rx.Observable<SportSummary> fetchSportSummary(List<String> list, long startTime, long endTime) {
        // Each source gets one query per metric, and the three lists are filled in the same source
        // order.
        ArrayList stepStreams = new ArrayList(list.size());
        ArrayList distanceStreams = new ArrayList(list.size());
        ArrayList calorieStreams = new ArrayList(list.size());
        for (String source : list) {
            stepStreams.add(FitnessClient.getInstance().querySteps(source, startTime, endTime, this.deviceInfo.kidsId).subscribeOn(ThreadSchedulers.io()));
            distanceStreams.add(FitnessClient.getInstance().queryDistance(source, startTime, endTime, this.deviceInfo.kidsId).subscribeOn(ThreadSchedulers.io()));
            calorieStreams.add(FitnessClient.getInstance().queryCalories(source, startTime, endTime, this.deviceInfo.kidsId).subscribeOn(ThreadSchedulers.io()));
        }
        // Each inner zip waits for every source's reply and sums them; the outer zip then waits
        // for the three sums and the goal response, so one failing query errors the whole summary.
        return rx.Observable.zip(rx.Observable.zip(stepStreams, results -> sumSteps(results)).subscribeOn(ThreadSchedulers.io()),
                rx.Observable.zip(distanceStreams, results -> sumDistance(results)).subscribeOn(ThreadSchedulers.io()),
                rx.Observable.zip(calorieStreams, results -> sumCalories(results)).subscribeOn(ThreadSchedulers.io()),
                TickidsApi.getInstance().getFitnessGoal(this.deviceInfo.kidsId, formatDate(startTime)).subscribeOn(ThreadSchedulers.io()),
                (Pair pair, Float distance, Float calorie, FitnessGoalProto.FitnessGoalResp resp) -> buildSportSummary(pair, distance, calorie, resp));
    }

    public final String formatDate(long time) {
        // Writes the date as year, month and day digits with no separators, in the default time
        // zone, which is the form getFitnessGoal receives.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(time));
    }

    public String getKidsId() {
        DeviceInfo info = this.deviceInfo;
        return info == null ? "" : info.kidsId;
    }

    /**
     * Plain result holder filled by buildSportSummary; latestUploadTime stays 0 when no source
     * returned data.
     */
    public static class SportSummary {
        public float calorie;
        public float distance;
        public long latestUploadTime;
        public int steps;
        public int targetSteps;
    }

    public void setTargetSteps(int targetSteps) {
        this.targetSteps = targetSteps;
    }
}
