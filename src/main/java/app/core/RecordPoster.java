/*
 * Uploads sport records. postRecords turns each uploadable record into a summary tagged with
 * sourceType and sends them all in one request. It then reports the summary ids of the posted
 * records through the callback set by setCallback.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class RecordPoster extends BaseRecordClient implements RecordUploader {

    public ResultCallback<List<String>> callback;
    public int sourceType;
    public String tag;

    public RecordPoster(Context context, SportType sportType, int sourceType, String tag) {
        super(context, sportType);
        this.sourceType = sourceType;
        this.tag = tag;
    }

    @Override
    public String getName() {
        return tag;
    }

    @Override
    public void postRecords(List<SportRecord> records) {
        Logger2.info("fit.net.client", "postRecords, have %d records to post", records.size());
        int sourceType1 = sourceType;
        List<RecordSummary> recordSummaries = new ArrayList<RecordSummary>(records.size());
        for (SportRecord record : records) {
            // Records that are not uploadable are left out of the request; an empty list still
            // sends a request.
            if (record.isUploadable()) {
                RecordSummary summary = RecordConverter.toSummary(record, sourceType1);
                recordSummaries.add(summary);
            }
        }
        RecordRequest recordRequest = new RecordRequest();
        recordRequest.records = recordSummaries;
        // The callback field is read when this call is made, so setCallback must come first for
        // that callback to receive this result. The mapper takes the ids from the input records'
        // summaries, not from the response.
        getApi().uploadRecords(recordRequest).enqueue(wrapCallback(callback, response -> {
            // Reports the ids of the uploaded records
            List<String> ids = new ArrayList<>(records.size());
            // Loops over every input record; records that are not uploadable or have no summary
            // add no id.
            for (SportRecord posted : records) {
                SportSummary sportSummary = posted.getSummary();
                if (posted.isUploadable() && sportSummary != null) {
                    ids.add(sportSummary.id);
                }
            }
            return ids;
        }));
    }

    @Override
    public void setCallback(ResultCallback<List<String>> callback) {
        this.callback = callback;
    }
}
