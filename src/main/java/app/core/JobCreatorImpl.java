/*
 * Builds a new job instance for each of two known tags and returns null for any other tag.
 */
package app.core;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class JobCreatorImpl implements JobCreator {
    @Override
    public Job create(String tag) {
        switch (tag) {
            case "SyncSmsRuleJob":
                return new SyncSmsRuleJob();
            case "SyncSmsJob":
                return new SyncSmsJob();
            default:
                return null;
        }
    }
}
