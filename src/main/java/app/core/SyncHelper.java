package app.core;

import com.evernote.android.job.JobManager;

/**
 * The account's background syncs: the SMS sync jobs of JobCreatorImpl. They belong to one account,
 * so a sign-in or sign-out drops the ones still waiting.
 */
public class SyncHelper {

    public static void cancelSync() {
        JobManager jobManager = JobManager.instance();
        jobManager.cancelAllForTag(SyncSmsJob.TAG);
        jobManager.cancelAllForTag(SyncSmsRuleJob.TAG);
    }
}
