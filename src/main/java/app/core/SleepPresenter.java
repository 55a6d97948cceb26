package app.core;

import com.torsazo.sleep.data.pojo.SleepRecord;

/**
 * The presenter of one night's detail page: it reads the night with the given id from the phone's
 * store and posts it (null when there is no such night).
 */
public class SleepPresenter extends BaseViewModel {
    private final LoadCallback<SleepRecord> record = new LoadCallback<>();

    public SleepPresenter(String sportId) {
        DataManager data = DataManager.getInstance();
        data.getWorkerHandler().post(() -> {
            SleepRecord night = data.getSleepAccessor().querySleepRecord(sportId);
            data.getMainHandler().post(() -> record.setValue(night));
        });
    }

    public LoadCallback<SleepRecord> getRecord() {
        return record;
    }
}
