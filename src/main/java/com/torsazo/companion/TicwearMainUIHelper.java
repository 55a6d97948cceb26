/*
 * Each public method either returns an ActionItem that pairs a title, an icon and a click handler,
 * or runs a drawer action directly. Most handlers open BrowserActivity with a "url" extra or start
 * a screen, and each records the click through OldTracker. Choices that depend on setup come from
 * CompanionSetting, AppNameUtils and TransmitionClient. These are the paired model, the carrier
 * channel, overseas builds and the watch connection. Some are read when an item is built and
 * others only on click, so a title and its action can follow different settings. The class keeps
 * no state, and every method is static.
 */
package com.torsazo.companion;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.torsazo.companion.lpa.SimOpenBaseActivity;
import com.torsazo.companion.magic.MagicActivity;
import com.torsazo.companion.music.ui.MusicCenterActivity;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.companion.ticpay.ui.PaymentCenterActivity;
import com.torsazo.companion.watchface.NewWatchFaceActivity;
import com.torsazo.companion.weather.WeatherLocationActivity;
import com.torsazo.health.companion.HealthCenterActivity;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.watch.apps.recorder.RecorderActivity;
import com.torsazo.wear.util.WatchInfoUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountSettings;
import app.core.ActionItem;
import app.core.AppNameUtils;
import app.core.ClipboardUtil;
import app.core.ClipboardUtils;
import app.core.OldTracker;
import app.core.SportEntryHelper;
import app.core.WearModelUtils;

/**
 * Builds the feature entries of the watch home screen (TicwearWatchMainActivity). Each entry does
 * what the matching entry of MainActivity does.
 */
public class TicwearMainUIHelper {

    /** The store entry. Its title follows the paired model; switchDevice updates it later. */
    public static ActionItem getStoreItem(final Activity activity) {
        // The partner check here picks the title only at build time. The handler checks the model
        // again on each click, so the URL follows the model paired at click time even when the
        // title is older.
        boolean partner = WearModelUtils.isPartnerModel(CompanionSetting.getWearModel());
        return new ActionItem(partner ? R.string.item_aimoke_store : R.string.item_wenwen_store,
                R.drawable.wenwenstore, view -> {
            Intent intent = new Intent(activity, BrowserActivity.class);
            boolean isPartner = WearModelUtils.isPartnerModel(CompanionSetting.getWearModel());
            intent.putExtra("url", isPartner ?
                    "https://partner-store.example" :
                    "https://store.example?utm_campaign=companion&utm_medium=main_activity&utm_source=android_companion");
            intent.putExtra("add_wwid_cookie", true);
            activity.startActivity(intent);
            OldTracker.get().trackClick("wenwen_store_entry");
        });
    }

    /** The 3G entry. The target page depends on the stored carrier channel. */
    public static ActionItem get3GItem(final Activity activity) {
        return new ActionItem(R.string.item_3g_center, R.drawable.ic_3g, view -> {
            // Read on each click. "unicom" opens the in-app SIM activation flow and "yuanchuan"
            // opens the carrier's my-3g page. Any other value, null included, opens the open-card
            // help page.
            String channel = CompanionSetting.getTicwatchChannel();
            if ("unicom".equals(channel)) {
                activity.startActivity(new Intent(activity, SimOpenBaseActivity.class));
            } else {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("url", "yuanchuan".equals(channel) ?
                        "http://activities.example/carrier-3g/page/my-3g.html" :
                        "http://activities.example/help/3g/open-card.html");
                intent.putExtra("can_goback", true);
                intent.putExtra("key_title", activity.getString(R.string.item_3g_center));
                activity.startActivity(intent);
            }
            OldTracker.get().trackClick("3g_entry");
        });
    }

    /**
     * The feature entries MainActivity's grid holds, in its order. With includeHelp the help entry
     * comes last, so callers insert further entries before it.
     */
    public static List<ActionItem> getMainItemsData(final Activity activity, boolean includeHelp) {
        List<ActionItem> items = new ArrayList<>();
        items.add(new ActionItem(R.string.item_notification_center, R.drawable.notification_main, view -> {
            activity.startActivity(new Intent(activity, NotificationActivity.class));
            OldTracker.get().trackClick("notification_entry");
        }));
        items.add(new ActionItem(R.string.item_watchface_center, R.drawable.watchface_center_main, view -> {
            activity.startActivity(new Intent(activity, NewWatchFaceActivity.class));
            OldTracker.get().trackClick("watchface_entry");
        }));
        items.add(new ActionItem(R.string.item_glance_center, R.drawable.glance_main, view -> {
            activity.startActivity(new Intent(activity, CardManageActivity.class));
            OldTracker.get().trackClick("quick_card_entry");
        }));
        items.add(new ActionItem(R.string.item_appstore, R.drawable.appstore, view -> {
            BrowserActivity.startActivityForAppstore(view.getContext());
            OldTracker.get().trackClick("appstore_entry");
        }));
        items.add(new ActionItem(R.string.item_health_center, R.drawable.health_center_main, view -> {
            // With no account id, login is started with an intent for StartEntry instead of
            // opening HealthCenterActivity. The click is tracked either way.
            if (TextUtils.isEmpty(ClipboardUtil.getAccountId())) {
                WearableUiUtils.startLogin(activity, new Intent(activity, StartEntry.class));
            } else {
                activity.startActivity(new Intent(activity, HealthCenterActivity.class));
            }
            OldTracker.get().trackClick("health_entry");
        }));
        items.add(new ActionItem(R.string.item_weather_center, R.drawable.weath_main, view -> {
            activity.startActivity(new Intent(activity, WeatherLocationActivity.class));
            OldTracker.get().trackClick("weather_entry");
        }));
        items.add(new ActionItem(R.string.label_music_manager, R.drawable.tm_homelist_icon, view -> {
            activity.startActivity(new Intent(activity, MusicCenterActivity.class));
            OldTracker.get().trackClick("music_entry");
        }));
        items.add(new ActionItem(R.string.item_recorder, R.drawable.record_main, view -> {
            activity.startActivity(new Intent(activity, RecorderActivity.class));
            OldTracker.get().trackClick("record_entry");
        }));
        // Overseas is decided once, when the list is built. It swaps the sport entry's title and
        // icon and appends the taxi entry, so the list reflects that setting as it was at build
        // time.
        boolean overseas = AppNameUtils.isOverseas(activity);
        items.add(new ActionItem(overseas ? R.string.fit_title : R.string.label_wechat_sport,
                overseas ? R.drawable.ic_fitness_step : R.drawable.wechat_main, view -> {
            // Sport needs a connected watch. Otherwise only a toast appears, though the click is
            // still tracked.
            if (TransmitionClient.getInstance().isConnected()) {
                SportEntryHelper.open(activity, null);
            } else {
                Toast.makeText(activity, R.string.connect_wear_first, Toast.LENGTH_SHORT).show();
            }
            OldTracker.get().trackClick("wechat_sport_entry");
        }));
        if (overseas) {
            items.add(new ActionItem(R.string.magic_taxi, R.drawable.taxi_main, view -> {
                activity.startActivity(new Intent(activity, MagicActivity.class));
                OldTracker.get().trackClick("taxi_entry");
            }));
        }
        // Help is appended last, so callers that insert before it keep it at the end. With
        // includeHelp false, the list ends with the sport or taxi entry.
        if (includeHelp) {
            items.add(new ActionItem(R.string.item_help_center, R.drawable.help_main, view -> {
                startHelpWeb(activity);
                OldTracker.get().trackClick("help_entry");
            }));
        }
        return items;
    }

    /** The mirror entry; token is the signed-in user's token that the mirror page takes. */
    public static ActionItem getTicMirrorItem(final Activity activity, final String token) {
        return new ActionItem(R.string.item_ticmirror, R.drawable.ticmirror, view -> {
            Intent intent = new Intent(activity, BrowserActivity.class);
            // The token goes into the query exactly as given. String concatenation turns a null
            // token into the text "null".
            intent.putExtra("url", "https://mirror.example/pages/setting/setting-companion?wwid_token=" + token);
            activity.startActivity(intent);
            OldTracker.get().trackClick("ticmirror_entry");
        });
    }

    /** The bank card entry (pay centre, tab 0); it opens only while the watch is connected. */
    public static ActionItem getNFCItem(final Activity activity) {
        return new ActionItem(R.string.label_bank_card, R.drawable.ic_ticpay, view -> openPayment(activity, 0));
    }

    /** The bus card entry (pay centre, tab 1); it opens only while the watch is connected. */
    public static ActionItem getNFCBusItem(final Activity activity) {
        return new ActionItem(R.string.label_bus_card, R.drawable.ic_ticpay, view -> openPayment(activity, 1));
    }

    /**
     * Shared by both card entries, which log the same nfc_entry event, so the tab is not recorded.
     * A disconnected watch gets a toast on the application context instead of the pay centre.
     */
    private static void openPayment(Activity activity, int tab) {
        if (TransmitionClient.getInstance().isConnected()) {
            PaymentCenterActivity.start(activity, tab);
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.ticpay_bluetooth_disconnected,
                    Toast.LENGTH_SHORT).show();
        }
        OldTracker.get().trackClick("nfc_entry");
    }

    /** The referral page, as MainActivity's drawer opens it. */
    public static void showBonusInfo(Activity activity) {
        AccountSettings account = AccountSettings.getInstance(activity);
        Intent intent = new Intent(activity, BrowserActivity.class);
        // Overseas builds get the English referral page plus a separate share URL. Other builds
        // pass the user id as wwid. Both URLs carry the referral code.
        if (AppNameUtils.isOverseas(activity)) {
            intent.putExtra("url", "http://referral.example/referral/index_en.html"
                    + "?utm_campaign=referral&utm_medium=android&utm_source=companion_android"
                    + "&referral_code=" + account.getReferralCode());
            intent.putExtra("key_extra_share_url", "https://share.example/pages/share-referral"
                    + "?utm_source=companion&referral_code=" + account.getReferralCode());
        } else {
            intent.putExtra("url", "http://referral.example/referral/index.html"
                    + "?wwid=" + account.getUserId() + "&referral_code=" + account.getReferralCode());
        }
        activity.startActivity(intent);
        // The red-dot flag is cleared as soon as the page is started, whether or not it loads.
        CompanionSetting.setRedPointStatus(false);
        OldTracker.get().trackClick("referral_bonus_entry");
    }

    /** Copies the WeChat official account's name, for the user to search in WeChat. */
    public static void copyToWebChat(Activity activity) {
        copyName(activity, activity.getString(R.string.home_wechat_account_name));
        OldTracker.get().trackClick("copy_wechat");
    }

    /** Copies the Weibo account's name. */
    public static void copyToWeibo(Activity activity) {
        copyName(activity, activity.getString(R.string.home_weibo_account_name));
        OldTracker.get().trackClick("copy_weibo");
    }

    private static void copyName(Activity activity, String name) {
        // The confirmation toast appears only when copyToClipboard reports success, so a failed
        // copy shows nothing.
        if (ClipboardUtils.copyToClipboard(activity, name)) {
            Toast.makeText(activity, activity.getString(R.string.home_copied, name), Toast.LENGTH_SHORT).show();
        }
    }

    /** The help and feedback page, as MainActivity's drawer opens it. */
    public static void feedback(Activity activity) {
        startHelpWeb(activity);
        OldTracker.get().trackClick("feedback_entry");
    }

    /** The help centre page with the app's version and the watch's channel, as MainActivity opens it. */
    private static void startHelpWeb(Activity activity) {
        String url;
        // Overseas builds choose the tw or en path through isTraditionalChinese. All other builds
        // use the root help page.
        if (AppNameUtils.isOverseas(activity)) {
            url = String.format("https://help.example/%s/page/help-android.html",
                    AppNameUtils.isTraditionalChinese() ? "tw" : "en");
        } else {
            url = "https://help.example/page/help-android.html";
        }
        // These defaults remain if the package lookup throws, since the catch is empty. The page
        // then gets an empty versionName and versionCode 0, but all four parameters are still
        // present.
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        Intent intent = new Intent(activity, BrowserActivity.class);
        // The query is built by concatenation. For example, versionName 6.1.0 with versionCode 610
        // yields ?versionName=6.1.0&versionType=<from
        // WatchInfoUtils>&versionCode=610&ticwatch_channel=<stored channel>.
        intent.putExtra("url", url + "?versionName=" + versionName
                + "&versionType=" + WatchInfoUtils.getVersionType(versionName)
                + "&versionCode=" + versionCode
                + "&ticwatch_channel=" + CompanionSetting.getTicwatchChannel());
        intent.putExtra("can_goback", true);
        intent.putExtra("key_title", activity.getString(R.string.title_help_center));
        intent.putExtra("key_show_share", true);
        activity.startActivity(intent);
    }

    /** Forgets the paired watch: its stored address and name; the next start pairs anew. */
    public static void deleteDevice(Activity activity) {
        // Only the address and name are cleared. Other settings, such as the wear model and
        // channel that the entries above read, are left as they were.
        CompanionSetting.setDeviceAddress(activity, "");
        CompanionSetting.setDeviceName("");
    }
}
