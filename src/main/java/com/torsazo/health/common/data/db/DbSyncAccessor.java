package com.torsazo.health.common.data.db;

import java.util.List;

/**
 * Local store of records of type-kind T that also tracks which records still wait to be uploaded.
 * A null userId means every user's records.
 *
 * @param <T> the kind enum, e.g. DataType or ActivityType
 * @param <D> the record, e.g. DataPoint or DataSession
 */
public interface DbSyncAccessor<T, D> {
    /**
     * Records of the type that lie in [startTime, endTime), oldest first.
     */
    List<D> queryData(T type, long startTime, long endTime);

    /**
     * The newest record of the type in [startTime, endTime), or null.
     */
    D queryLatest(String userId, T type, long startTime, long endTime);

    /**
     * How many records of the type are not uploaded yet.
     */
    long countUnsynced(String userId, T type);
}
