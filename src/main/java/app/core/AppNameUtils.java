package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.watch.TransmitionClient;

import java.util.Locale;

/**
 * Facts about this app build (region, type, name, version) and about the phone's language and
 * the paired watch that decide what the screens offer.
 *
 * <p>The build's region and type come from the manifest's application meta-data: "app_region"
 * ("oversea" for the overseas build; the China build otherwise) and "app_type" (an int, 1 when
 * absent; 2 is an overseas build that updates itself).
 */
public class AppNameUtils {

    /**
     * The package of the companion app, the host of the watch link.
     */
    public static final String HOST_PACKAGE = "com.torsazo.companion";

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    // Region of the build.

    public static boolean isOverseaApp(Context context) {
        return "oversea".equals(metaData(context).getString("app_region"));
    }

    public static boolean isOverseas(Context context) {
        return isOverseaApp(context);
    }

    public static boolean isOversea(Context context) {
        return isOverseaApp(context);
    }

    public static int getAppType(Context context) {
        return metaData(context).getInt("app_type", 1);
    }

    /**
     * The China build checks for its own updates; an overseas one only when it is of type 2.
     */
    public static boolean canCheckUpdate() {
        Context context = AppContext.getContext();
        return !isOverseaApp(context) || getAppType(context) == 2;
    }

    // Language and country of the phone.

    public static boolean isInChina() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isTraditionalChinese() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        String country = locale.getCountry();
        return "Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country)
                || "MO".equals(country);
    }

    public static boolean isEnglish(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "en".equals(locale.getLanguage());
    }

    // This app.

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static Bitmap getAppIcon(Context context) {
        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }

    public static boolean isAppNameEmpty(Context context) {
        return TextUtils.isEmpty(getAppName(context));
    }

    public static boolean isAppNameHidden(Context context) {
        return isAppNameEmpty(context);
    }

    /**
     * Without the Wear OS app, the watch needs the companion's own compat link, which the China
     * build offers.
     */
    public static boolean isCompatRequired(Context context) {
        return !isOverseaApp(context);
    }

    public static String getVersionName() {
        return AppContext.getVersionName();
    }

    public static String getVersionCode() {
        return String.valueOf(AppContext.getVersionCode());
    }

    public static String getLocalVersionNumber() {
        return getVersionCode();
    }

    public static boolean isHostApp(Context context) {
        return HOST_PACKAGE.equals(context.getPackageName());
    }

    public static boolean isTargetApp(Context context) {
        return isHostApp(context);
    }

    public static boolean isCompanionInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HOST_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNotificationAccessEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context)
                .contains(context.getPackageName());
    }

    /**
     * Smart notifications (QQ, WeChat) are a China feature.
     */
    public static boolean isSmartPushUnsupported(Context context) {
        return isOverseaApp(context);
    }

    /**
     * The pairing videos are hosted for the China build only.
     */
    public static boolean shouldHideVideoHelp(Context context) {
        return isOverseaApp(context);
    }

    // The watch.

    public static boolean isWatchName(String deviceName) {
        return deviceName != null && deviceName.toLowerCase(Locale.US).startsWith("ticwatch");
    }

    /**
     * Whether the user has named the watch: the stored watch name is not empty.
     */
    public static boolean isNameSet(Context context) {
        return !TextUtils.isEmpty(CompanionSetting.getDeviceName());
    }

    /**
     * 0 when the watch's ROM suits this build, 1 when an overseas build meets a China ROM (its
     * version name lacks "intl") or the China build an international one.
     */
    public static int getWatchVersionType(String romVersionName) {
        boolean internationalRom = romVersionName.contains("intl");
        return internationalRom == isOverseaApp(AppContext.getContext()) ? 0 : 1;
    }

    /**
     * AW mode (the watch running Android Wear) is offered by the China build.
     */
    public static boolean isAwModeSupported(Context context) {
        return !isOverseaApp(context);
    }

    public static boolean isAwConnected() {
        return TransmitionClient.getInstance().isConnected();
    }

    /**
     * The watch's app list can be asked for once the watch is connected again.
     */
    public static boolean isAppListReady() {
        return TransmitionClient.getInstance().isConnected();
    }
}
