/*
 * Keeps a watch's wearable apps in line with the phone by writing urgent data items through the
 * wearable data API. An install request goes to installApp, a sync request to syncPackages, and
 * any other intent to handlePackageEvent for package broadcasts. buildInstallRequest reads a
 * package's wearable-app XML resource and packs each APK it names as an asset under status 0.
 * uninstallApp sends status 1 with an empty entry for the package. A compat-mode flag, stored as a
 * data item, decides whether packages carrying only the beta metadata key are installed or, during
 * sync, removed.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Bundle;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;

import com.torsazo.android.common.api.PendingResult;
import com.torsazo.android.wearable.Asset;
import com.torsazo.companion.BaseIntentServiceCompat;
import com.torsazo.companion.TorsazoClient;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This service handle the wearable app installation in 3 modes:
 * 1. On package installed/changed/removed.
 * 2. On package install request (INSTALL_PACKAGE).
 * 3. Compare the watch apps and phone side apps: install the phone apps that carry a wearable app, and remove
 *    the reverse installed ones when compat mode is off.
 */
public class WearPackageUpdateService extends BaseIntentServiceCompat {
    /**
     * Action strings and extra keys matched in onHandleIntent and syncPackages; senders must use
     * the same values.
     */
    private static final String ACTION_INSTALL_PACKAGE = "com.torsazo.companion.INSTALL_PACKAGE";
    private static final String ACTION_SYNC_PACKAGE = "com.torsazo.companion.SYNC_PACKAGE";
    private static final String ARCHIVE_ASSET_KEY = "apk";
    private static final String PACKAGE_NAME_KEY = "package_name";
    private static final String TAG = "WearPackageUpdate";
    private static final String WATCH_APP_LIST_KEY = "watch_app_list";

    public WearPackageUpdateService() {
        super("PackageUpdateService");
    }

    /**
     * Returns null when the package is not found (its stack trace is printed), has no application
     * info, or declares no metadata; syncPackages treats null as having no wearable app.
     */
    public static Bundle getAppMetaData(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 4224);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        if (packageInfo != null) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo != null) {
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    return metaData;
                }
            }
        }
        return null;
    }

    /**
     * Presence is judged only by whether getPackageInfo throws NameNotFoundException; the returned
     * info is discarded.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Decides whether a package that offers only the beta wearable APK may be installed in compat
     * mode. With the ".cn" companion package present, a package that has the gms version key but
     * lacks the local-edition key is refused if it declares any activity, service, provider or
     * receiver; otherwise it passes. With neither companion package present,
     * AppNameUtils.isCompatRequired decides; with only the other one present, it passes.
     */
    public static boolean shouldInstallCompat(String packageName, PackageManager packageManager) {
        try {
            Bundle metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if (isPackageInstalled("com.google.android.wearable.app.cn", packageManager)) {
                if (metaData.containsKey("com.google.android.gms.version") && !metaData.containsKey("com.google.android.wearable.local_edition_compatible")) {
                    // One lookup per component type; the first non-null array short-circuits to
                    // false.
                    if (packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities != null || packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES).services != null || packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers != null || packageManager.getPackageInfo(packageName, PackageManager.GET_RECEIVERS).receivers != null) {
                        return false;
                    }
                }
            } else if (!isPackageInstalled("com.google.android.wearable.app", packageManager)) {
                return AppNameUtils.isCompatRequired(AppContext.getContext());
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            // A lookup whose binder payload was too large is treated as a refusal; any other
            // runtime failure is rethrown.
            if (e.getCause() instanceof TransactionTooLargeException) {
                return false;
            }
            throw e;
        }
    }

    /**
     * Joins versionCode and lastUpdateTime, e.g. version 12 updated at time 1700 gives "12|1700",
     * so a change in either value yields a new fingerprint.
     */
    public final String buildFingerprint(PackageInfo packageInfo) {
        return String.format("%d|%d", new Object[]{Integer.valueOf(packageInfo.versionCode), Long.valueOf(packageInfo.lastUpdateTime)});
    }

    @Override
    public String getChannelId() {
        return "sync";
    }

    @Override
    public int getNotificationId() {
        return 1001;
    }

    /**
     * Package broadcasts carry a package URI, so getSchemeSpecificPart is the bare package name.
     * Added or changed installs with the current compat flag, removed or fully removed uninstalls,
     * and any other action is ignored.
     */
    public final void handlePackageEvent(Intent intent) {
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction()) || "android.intent.action.PACKAGE_CHANGED".equals(intent.getAction())) {
            installApp(intent.getData().getSchemeSpecificPart(), isCompatModeEnabled());
        } else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction()) || "android.intent.action.PACKAGE_FULLY_REMOVED".equals(intent.getAction())) {
            uninstallApp(intent.getData().getSchemeSpecificPart());
        }
    }

    public static boolean isCompatModeEnabled() {
        NodeApi.NodeResult nodeResult = (NodeApi.NodeResult) WearApis.NODE_API.getLocalNode(TorsazoClient.getInstance(AppContext.getContext())).await();
        if (!nodeResult.getStatus().isSuccess()) {
            return false;
        }
        Uri dataPath = new Uri.Builder().scheme("wear").authority(nodeResult.getNode().getId()).path("/aw_compat/enable_compat_mode").build();
        DataApi.DataItemResult dataItemResult = (DataApi.DataItemResult) WearApis.DATA_API.getDataItem(TorsazoClient.getInstance(), dataPath).await();
        if (!dataItemResult.getStatus().isSuccess() || dataItemResult.getDataItem() == null) {
            return false;
        }
        return RecordingFile.fromDataItem(dataItemResult.getDataItem()).getDataMap().getBoolean("enable_compat_mode");
    }

    /**
     * Writes the flag under the same path that isCompatModeEnabled reads, marked urgent, and
     * returns without waiting so the caller chooses whether to await.
     */
    public static PendingResult<DataApi.DataItemResult> setCompatModeAsync(boolean enable) {
        DataItemBuilder builder = DataItemBuilder.fromPath("/aw_compat/enable_compat_mode");
        builder.setUrgent();
        builder.getDataMap().putBoolean("enable_compat_mode", enable);
        return WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), builder.buildRequest());
    }

    /**
     * Returns true for the skipped packages and whenever there is nothing to send (no request, or
     * an empty wearables map); only an actual put reports the data API status.
     */
    public final boolean installApp(String packageName, boolean isCompatModeEnabled) {
        Logger2.info(TAG, "try install app packageName = %s, enableCompatMode = %b", packageName, isCompatModeEnabled);
        // The two companion apps and the fitness package are never pushed to the watch.
        if ("com.google.android.wearable.app.cn".equals(packageName) || "com.google.android.wearable.app".equals(packageName) || "com.google.android.apps.fitness".equals(packageName)) {
            return true;
        }
        DataItemBuilder buildRequest = buildInstallRequest(packageName, isCompatModeEnabled);
        if (buildRequest != null) {
            RecordingInfo dataMap = buildRequest.getDataMap().getDataMap("wearables");
            if (dataMap.size() > 0) {
                Logger2.info(TAG, "success install app %s", packageName);
                return ((DataApi.DataItemResult) WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), buildRequest.buildRequest()).await()).getStatus().isSuccess();
            }
        }
        return true;
    }

    /**
     * Returns null, meaning nothing to install, when the package or its metadata is missing; when
     * neither XML key is set; when only the beta key is set but compat mode is off or
     * shouldInstallCompat refuses; or when the resources or XML cannot be loaded.
     */
    public DataItemBuilder buildInstallRequest(String packageName, boolean isCompatModeEnabled) {
        PackageManager packageManager = AppContext.getContext().getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 4224);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(TAG, "NameNotFoundException when get package info.", e);
            packageInfo = null;
        }
        if (packageInfo == null || packageInfo.applicationInfo == null || packageInfo.applicationInfo.metaData == null) {
            return null;
        }
        Bundle metaData = packageInfo.applicationInfo.metaData;
        int xmlResId = metaData.getInt("com.torsazo.ticwear.app");
        int betaXmlResId = packageInfo.applicationInfo.metaData.getInt("com.google.android.wearable.beta.app");
        if (xmlResId == 0 && (betaXmlResId == 0 || !isCompatModeEnabled || !shouldInstallCompat(packageName, packageManager))) {
            return null;
        }
        // The primary key wins when both are set; e.g. primary 0 with a nonzero beta id, compat on
        // and shouldInstallCompat true, parses the beta XML instead.
        if (xmlResId == 0) {
            xmlResId = betaXmlResId;
        }
        Resources resources;
        try {
            resources = packageManager.getResourcesForApplication(packageInfo.applicationInfo);
            if (resources == null) {
                Logger2.debug(TAG, "Resource is null.");
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(TAG, "Error when get resources from application", e);
            return null;
        }
        XmlPullParser parser;
        try {
            parser = resources.getXml(xmlResId);
        } catch (Exception e) {
            Logger2.error(TAG, "Error when get xml from resource.", e);
            return null;
        }
        // Status 0 marks an install (uninstallApp sends 1), next to the fingerprint and a
        // wearables map keyed by package name.
        DataItemBuilder builder = DataItemBuilder.fromPath(PathUtils.toDataPath(packageName));
        builder.setUrgent();
        builder.getDataMap().putInt("status", 0);
        builder.getDataMap().putString("fingerprint", buildFingerprint(packageInfo));
        RecordingInfo wearables = new RecordingInfo();
        builder.getDataMap().putDataMap("wearables", wearables);
        // State kept across parser events: tagName is the latest start tag's name, and path or
        // rawPathResId hold a pending APK location until an end tag consumes it.
        String tagName = null;
        String path = null;
        String rawPathResId = null;
        String originalPackageName = null;
        String wearPackageName = null;
        int eventType = 0;
        // Walk the wearable app xml; each closing tag turns a pending path or raw resource into an apk asset.
        while (true) {
            try {
                // Reaching END_DOCUMENT closes the parser and is the only way this method returns
                // the builder. Start tags other than wearableApp just update tagName and keep
                // reading; any other event breaks out to be handled below.
                while (true) {
                    if (parser.next() == XmlPullParser.END_DOCUMENT) {
                        ((XmlResourceParser) parser).close();
                        return builder;
                    }
                    eventType = parser.getEventType();
                    if (eventType != XmlPullParser.START_TAG) {
                        break;
                    }
                    tagName = parser.getName();
                    if (!"wearableApp".equals(tagName)) {
                        continue;
                    }
                    // A wearableApp tag without a package attribute throws, the catch below logs
                    // it, and the walk moves on to the next event.
                    int attributeCount = parser.getAttributeCount();
                    for (int i = 0; i < attributeCount; i++) {
                        if ("package".equals(parser.getAttributeName(i))) {
                            wearPackageName = parser.getAttributeValue(i);
                        }
                    }
                    if (wearPackageName == null) {
                        throw new XmlPullParserException("in the tag \"wearableApp\" not find the \"package\"");
                    }
                    break;
                }
            } catch (Exception e) {
                Logger2.error(TAG, "Error when parse xml.", e);
            }
            // Text is routed by the enclosing start tag, e.g. <path>x.apk</path> leaves path =
            // "x.apk" for the following end tag.
            if (eventType == XmlPullParser.TEXT && tagName != null) {
                if ("path".equals(tagName)) {
                    path = parser.getText();
                } else if ("rawPathResId".equals(tagName)) {
                    rawPathResId = parser.getText();
                } else if ("originalPackageName".equals(tagName)) {
                    originalPackageName = parser.getText();
                }
            }
            // A pending path takes precedence over rawPathResId, and whichever is used is cleared,
            // so each location produces at most one asset. Raw resources also need
            // originalPackageName. Open failures are logged and that entry is dropped.
            if (eventType == XmlPullParser.END_TAG) {
                Asset asset;
                if (path != null) {
                    try {
                        asset = Asset.createFromFd(new FileAssetSource(resources, path).openFileDescriptor());
                    } catch (IOException e) {
                        Logger2.error(TAG, "IOException when create asset from fd.", e);
                        asset = null;
                    }
                    path = null;
                } else if (rawPathResId != null) {
                    try {
                        asset = Asset.createFromFd(new AssetAssetSource(resources, packageName, originalPackageName, rawPathResId).openFileDescriptor());
                    } catch (IOException | Resources.NotFoundException e) {
                        Logger2.error(TAG, (e instanceof IOException ? "IOException" : "NotFoundException") + "IOException when create asset from fd.", e);
                        asset = null;
                    }
                    rawPathResId = null;
                } else {
                    asset = null;
                }
                // The asset goes under the "apk" key inside a map keyed by packageName.
                if (asset != null) {
                    RecordingInfo assetMap = new RecordingInfo();
                    assetMap.putAsset(ARCHIVE_ASSET_KEY, asset);
                    wearables.putDataMap(packageName, assetMap);
                }
            }
        }
    }

    /**
     * Takes the watch's installed packages as one colon-separated string. Phone packages with the
     * primary key, or with the beta key while compat mode is on, are installed. Beta-only packages
     * are uninstalled only when compat mode is off and the watch list names them; e.g. with compat
     * off, a beta-only package p is not installed, and the list "p:q" removes p.
     */
    public final void syncPackages(Intent intent) {
        String watchInstalledPackages = intent.getStringExtra(WATCH_APP_LIST_KEY);
        boolean enableCompatMode = isCompatModeEnabled();
        Set<String> phonePackages = PackageScanner.scan(getApplicationContext());
        Set<String> toInstallPackages = new HashSet();
        Set<String> reverseInstalledApps = new HashSet();
        for (String packageName : phonePackages) {
            Bundle metaData = getAppMetaData(packageName, this);
            if (metaData != null) {
                boolean hasWearableApk = metaData.getInt("com.torsazo.ticwear.app") != 0;
                boolean hasGoogleBetaWearableApk = metaData.getInt("com.google.android.wearable.beta.app") != 0;
                if (hasWearableApk || (hasGoogleBetaWearableApk && enableCompatMode)) {
                    toInstallPackages.add(packageName);
                }
                if (hasGoogleBetaWearableApk && !hasWearableApk) {
                    reverseInstalledApps.add(packageName);
                }
            }
        }
        // Failures are logged and the loop carries on; nothing is reported to the caller.
        for (String packageName : toInstallPackages) {
            if (!installApp(packageName, enableCompatMode)) {
                Logger2.info(TAG, "install failed for package %s", packageName);
            }
        }
        if (!TextUtils.isEmpty(watchInstalledPackages) && !enableCompatMode) {
            for (String packageName : watchInstalledPackages.split(Pattern.quote(":"))) {
                if (reverseInstalledApps.contains(packageName)) {
                    if (!uninstallApp(packageName)) {
                        Logger2.info(TAG, "uninstallApp failed for package %s", packageName);
                    }
                }
            }
        }
    }

    /**
     * Uses the same per-package path as installs, with status 1 and an empty entry for the
     * package, and blocks for the put's status.
     */
    public final boolean uninstallApp(String packageName) {
        Logger2.info(TAG, "uninstall app %s", packageName);
        DataItemBuilder builder = DataItemBuilder.fromPath(PathUtils.toDataPath(packageName));
        builder.setUrgent();
        RecordingInfo dataMap = builder.getDataMap();
        dataMap.putInt("status", 1);
        RecordingInfo wearables = new RecordingInfo();
        dataMap.putDataMap("wearables", wearables);
        wearables.putDataMap(packageName, new RecordingInfo());
        return ((DataApi.DataItemResult) WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), builder.buildRequest()).await()).getStatus().isSuccess();
    }

    /**
     * Any other action, including null, goes to handlePackageEvent, which ignores anything it does
     * not recognise.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        Logger2.info(TAG, "onHandleIntent action = %s", action);
        if (ACTION_INSTALL_PACKAGE.equals(action)) {
            installApp(intent.getStringExtra(PACKAGE_NAME_KEY), isCompatModeEnabled());
        } else if (ACTION_SYNC_PACKAGE.equals(action)) {
            syncPackages(intent);
        } else {
            handlePackageEvent(intent);
        }
    }
}
