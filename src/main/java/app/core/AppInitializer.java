package app.core;

import android.content.Context;

import com.evernote.android.job.JobManager;
import com.torsazo.companion.CompanionApplication;
import com.torsazo.companion.ota.OtaUpdateManager;
import com.torsazo.log.crash.CrashFileHelper;
import com.torsazo.log.crash.CrashHandler;
import com.torsazo.stream.StreamManagerReceiver;
import com.torsazo.watch.DataEventDispatcher;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.wear.companion.setup.settings.DateFormatReceiver;
import com.torsazo.wear.companion.setup.settings.UnitsReceiver;
import com.torsazo.wear.host.WearableHost;

/**
 * The app-wide setup. init runs it once per process, from the Application and again harmlessly
 * from the home screens.
 */
public class AppInitializer {
    private static final String TAG = "AppInitializer";
    private static boolean sInitialized;

    /**
     * Sets up the app's analytics, registers the receivers for watch messages and kids pushes that
     * no other code registers, starts the wear host, the log and update managers, the crash handler
     * and the job creator.
     */
    public static synchronized void init() {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        Context context = CompanionApplication.getInstance();
        Logger2.log(TAG, "init");

        // OldTracker throws until it is given the app's analytics.
        OldTracker.init(new AppAnalytics(context, "companion", AppContext.getVersionName()));
        WearableHost.initialize(context);
        LogManager.init(context);
        // A crash is kept as a crash file; the files found now and every five minutes after go
        // out through the log uploader.
        CrashFileHelper crashFiles = new CrashFileHelper(context);
        CrashHandler.getInstance().setOnReportListener(crashFiles::saveMsgByCurrTime);
        crashFiles.setOnReadListener(LogManager.getInstance()::uploadCrashFile);
        crashFiles.startTraversal();
        OtaUpdateManager.getInstance().init(context);

        MessageDispatcher.registerReceiver("/notify", new StreamManagerReceiver());
        MessageDispatcher.registerReceiver("/incomingcall", new IncomingCallReceiver());
        MessageDispatcher.registerReceiver("/call", new OutCallingReceiver());
        MessageDispatcher.registerReceiver("/tic_watchface_market", new PaymentMessageReceiver());
        MessageDispatcher.registerReceiver("/taxi", new TaxiOrderReceiver());
        MessageDispatcher.registerReceiver("/sglocation", new SgLocationReceiver());
        MessageDispatcher.registerReceiver("/news", new NewsFetcher());
        MessageDispatcher.registerReceiver("/music_player", new MusicMessageReceiver());
        MessageDispatcher.registerReceiver("/setup/msg_units", new UnitsReceiver());
        MessageDispatcher.registerReceiver("/setup/msg_date_format", new DateFormatReceiver());
        MessageDispatcher.registerReceiver("/companion/find_phone", new FindPhoneReceiver());
        MessageDispatcher.registerReceiver("/watchface", new WatchFaceMessageReceiver());
        DataEventDispatcher.registerReceiver(new FileLazyUploadReceiver());
        // The kids watch's pushes, as the push service hands them on (action.RECEIVE_PUSH_MSG).
        PushManager.getInstance().registerReceiver();

        JobManager.create(context).addJobCreator(new JobCreatorImpl());
    }
}
