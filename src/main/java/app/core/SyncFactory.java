/*
 * Assembles SyncManager instances for two kinds of sync, activities and data points. Each method
 * builds two SyncStores from the context, one for each mapper, plus a helper and a record store
 * over the same db accessor. It then passes them with both schedulers to SyncManager. The methods
 * share no state.
 */
package app.core;

import android.content.Context;

import com.torsazo.health.common.data.db.DbSyncAccessor;
import com.torsazo.health.common.data.pojo.ActivityType;
import com.torsazo.health.common.data.pojo.DataType;

public class SyncFactory {
  public static SyncManager<Credentials, CredentialsCopier, Record, ActivityType, DataSession> createActivitySync(
      Context context,
      DbSyncAccessor<ActivityType, DataSession> db,
      SyncStore.Mapper<Credentials, CredentialsCopier> credentialsMapper,
      SyncStore.Mapper<Record, Credentials> recordMapper,
      Scheduler ioScheduler,
      Scheduler confirmScheduler) {

    // The credentials store and the record store are separate SyncStores built from different
    // mappers.
    SyncStore syncStore =
        SyncStore.create(context, credentialsMapper);
    SyncStore recordStore =
        SyncStore.create(context, recordMapper);
    ActivitySyncHelper activityHelper =
        ActivitySyncHelper.create(db);
    ActivityRecordStore activityStore =
        ActivityRecordStore.create(db);
    // The argument order is the db, helper, record store, the two sync stores, then the I/O and
    // confirm schedulers.
    return new SyncManager<>(db, activityHelper, activityStore,
        syncStore, recordStore, ioScheduler, confirmScheduler);
  }

  public static SyncManager<DataSpec, DataQuery, DataRecord, DataType, DataPoint> createDataSync(
      Context context,
      DbSyncAccessor<DataType, DataPoint> db,
      SyncStore.Mapper<DataSpec, DataQuery> credentialsMapper,
      SyncStore.Mapper<DataRecord, DataSpec> recordMapper,
      Scheduler ioScheduler,
      Scheduler confirmScheduler) {

    // Mirrors createActivitySync, with data-type helper and store classes in place of the activity
    // ones.
    SyncStore syncStore =
        SyncStore.create(context, credentialsMapper);
    SyncStore recordStore =
        SyncStore.create(context, recordMapper);
    DataSyncHelper dataHelper =
        DataSyncHelper.create(db);
    DataRecordStore DataStore =
        DataRecordStore.create(db);
    return new SyncManager<>(db, dataHelper, DataStore,
        syncStore, recordStore, ioScheduler, confirmScheduler);
  }
}
