package com.torsazo.companion;

import android.app.Activity;
import android.content.Intent;

import com.torsazo.companion.lpa.SimOpenBaseActivity;
import com.torsazo.companion.setting.CompanionSetting;

import app.core.ActionItem;
import app.core.OldTracker;
import app.core.WearModelUtils;

/**
 * Builds the feature entries of the watch home screen (TicwearWatchMainActivity). Each entry does
 * what the matching entry of MainActivity does.
 */
public class TicwearMainUIHelper {

    /** The store entry. Its title follows the paired model; switchDevice updates it later. */
    public static ActionItem getStoreItem(final Activity activity) {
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
}
