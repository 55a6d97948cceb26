package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.torsazo.health.common.data.db.DbSyncAccessor;
import com.torsazo.health.common.data.db.HealthDataRepository;
import com.torsazo.health.common.data.pojo.DataType;

/**
 * The phone's health data: the data points of every type kept in the app's "health_data" database,
 * a work thread that the loaders query it on, and the main thread they post results to.
 */
public class DataManager {
    private static volatile DataManager sInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler workHandler;
    private final DataPointStore dataPointStore;
    private final ActivityAccessor activityAccessor;
    private HealthDataRepository healthDataRepository;

    private DataManager(Context context) {
        HandlerThread thread = new HandlerThread("health-data");
        thread.start();
        workHandler = new Handler(thread.getLooper());
        dataPointStore = new DataPointStore(context.getApplicationContext());
        activityAccessor = new ActivityAccessor(context.getApplicationContext());
    }

    public static DataManager getInstance() {
        if (sInstance == null) {
            synchronized (DataManager.class) {
                if (sInstance == null) {
                    sInstance = new DataManager(AppContext.getContext());
                }
            }
        }
        return sInstance;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getUiHandler() {
        return mainHandler;
    }

    /** The thread the database is read on. */
    public Handler getWorkHandler() {
        return workHandler;
    }

    public Handler getWorkerHandler() {
        return workHandler;
    }

    public DbSyncAccessor<DataType, DataPoint> getDbSyncAccessor() {
        return dataPointStore;
    }

    public DataPointStore getDataPointDao() {
        return dataPointStore;
    }

    public ActivityAccessor getActivityAccessor() {
        return activityAccessor;
    }

    public SleepAccessor getSleepAccessor() {
        return new SleepAccessor(activityAccessor, dataPointStore);
    }

    public HeartRateAccessor getHeartRateAccessor() {
        return new HeartRateAccessor(dataPointStore);
    }

    /**
     * Syncs the type's data of [from, to) with the health cloud. The phone has no health cloud to
     * reach, so the sync ends with the data stored here, and the day stats of the range go to
     * their observers.
     */
    public void syncData(long from, long to, com.torsazo.health.common.data.pojo.DataType type) {
        SparseDataStore.getInstance().notifyChanged(from, to);
    }

    /**
     * Syncs all data and workout records of [from, to); ends as syncData does, and the record
     * repository reports the end of the fetch.
     */
    public void requestRange(long from, long to) {
        SparseDataStore.getInstance().notifyChanged(from, to);
        HealthRecordRepository.getInstance().onRecordsFetched(java.util.Collections.emptyList());
    }

    /**
     * Syncs the kind's activity sessions of [from, to) (e.g. automatic sleep); ends as requestRange
     * does, with the sessions stored here.
     */
    public void fetchActivity(long from, long to, com.torsazo.health.common.data.pojo.ActivityType type) {
        SparseDataStore.getInstance().notifyChanged(from, to);
        HealthRecordRepository.getInstance().onRecordsFetched(java.util.Collections.emptyList());
    }

    /** The user's health profile; made on first use. */
    public synchronized HealthDataRepository getHealthDataRepository() {
        if (healthDataRepository == null) {
            healthDataRepository = new HealthDataRepository();
        }
        return healthDataRepository;
    }
}
