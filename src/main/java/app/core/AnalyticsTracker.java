package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.log.CommonTrack;
import com.torsazo.log.Properties;
import com.torsazo.log.dispatch.BufferedDispatcher;
import com.torsazo.wear.analytics.LogConstants;
import com.torsazo.wear.analytics.TicAnalytics;

/**
 * The companion app's tracker: TicAnalytics with this phone as the device and the paired watch
 * (as CompanionSetting knows it) as the wear info. Events go to the app's BufferedDispatcher; log
 * lines the watch uploads are queued as they are.
 */
public class AnalyticsTracker extends TicAnalytics {
    @SuppressLint("StaticFieldLeak")
    private static volatile AnalyticsTracker instance;

    private final Context context;

    public AnalyticsTracker(Context context) {
        super(context);
        this.context = context;
        setProduct("companion", context.getPackageName());
    }

    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    AnalyticsTracker tracker = new AnalyticsTracker(context.getApplicationContext());
                    tracker.init();
                    instance = tracker;
                }
            }
        }
        return instance;
    }

    public static AnalyticsTracker getInstance() {
        return getInstance(AppContext.getContext());
    }

    /** Sends through the app's dispatcher, which the Application creates at start. */
    public void init() {
        setDispatcher(BufferedDispatcher.getInstance());
    }

    /** Queues a log line that is already a whole record (as the watch uploads them). */
    public void track(String event) {
        getDispatcher().enqueue(event);
    }

    /** The builders of the module's events. */
    public CommonTrack.BuilderFactory module(String module) {
        return CommonTrack.BuilderFactory.with(this, module, getEnvironment());
    }

    /** Tracks an event of a module's page, with extra properties or none. */
    public void onEvent(String module, String event, String page, Properties extras) {
        Properties properties = new Properties();
        if (extras != null) {
            properties.putAll(extras);
        }
        properties.put("module", module);
        properties.put("page", page);
        track(event, properties);
    }

    @Override
    public String getDeviceId(Context context) {
        return DeviceIdUtil.getDeviceId(context);
    }

    @Override
    public String getEnvironment() {
        return "release";
    }

    /** The paired watch, or null before one is paired. */
    @Override
    public WearInfo getWearInfo(Context context) {
        String model = CompanionSetting.getWearModel();
        if (model == null || model.isEmpty()) {
            return null;
        }
        WearInfo info = new WearInfo();
        info.model = model;
        info.deviceId = CompanionSetting.getWearDeviceId(context);
        info.buildChannel = CompanionSetting.getTicwatchChannel();
        return info;
    }

    @Override
    public PhoneInfo getPhoneInfo(Context context) {
        PhoneInfo info = new PhoneInfo();
        info.pairedPlatform = LogConstants.Platform.ANDROID;
        info.model = android.os.Build.MODEL;
        info.versionName = AppContext.getVersionName();
        info.buildChannel = ChannelUtil.getChannel(context);
        info.deviceId = DeviceIdUtil.getDeviceId(context);
        return info;
    }
}
