/*
 * Keeps event records in a RecordStore keyed by an encoded form of the record's name. recordEvent
 * upserts: a matching stored record has its flags bumped or reset and is written back, otherwise
 * the new record is inserted. clearRecords deletes by the same encoded key and prints any error
 * instead of throwing.
 */
package app.core;

import android.content.Context;

import java.util.List;

public class RecordManager {

    public RecordStore store;

    public RecordManager(Context context) {
        try {
            // If building the store throws, the error is only printed and store stays null.
            store = new RecordStore(context, RecordStore.createConfig(RecordSchema.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void recordEvent(MappedRecord record) {
        if (record == null) {
            return;
        }
        final String name = MappedRecord.encodeName(record.getName());
        List<? extends MappedRecord> records = store.query(name,record.getClass(),true);
        if (records != null && !records.isEmpty()) {
            MappedRecord fetched = records.get(0);
            // Only the fetched row's flags change, e.g. flags 3 with version 0 becomes 4, and with
            // version 2 becomes 0; the incoming record's other fields are not written.
            if (record.getVersion() == 0) {
                fetched.setFlags(fetched.getFlags() + 1);
            } else {
                fetched.setFlags(0);
            }
            store.update(name, fetched, true);
        } else {
            store.insert(record, true);
        }
    }

    public void clearRecords(String machine, Class<? extends MappedRecord> recordType) {
        try {
            deleteRecords(machine, recordType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void deleteRecords(String machine, Class<? extends MappedRecord> recordType) {
        String name = MappedRecord.encodeName(machine);
        store.delete(name, recordType);
    }
}
