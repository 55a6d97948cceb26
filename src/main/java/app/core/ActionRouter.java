package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torsazo.companion.BrowserActivity;

/**
 * Carries out a ClickAction from a banner, a pop-up ad or an ad button.
 */
public class ActionRouter {
    private static final String TAG = "ActionRouter";
    /**
     * The link opens in the in-app browser, with the title when one is given.
     */
    public static final int TARGET_BROWSER = 1;

    /**
     * A null action or an empty link does nothing. Target 1 opens the in-app browser; any other
     * target hands the link to whatever app handles it.
     */
    public static void open(Context context, String title, ClickAction action) {
        if (action == null || TextUtils.isEmpty(action.link)) {
            Logger2.log(TAG, "nothing to open");
            return;
        }
        Intent intent;
        if (action.target == TARGET_BROWSER) {
            intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("url", action.link);
            intent.putExtra("can_goback", true);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("key_title", title);
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.link));
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.log(TAG, "no activity for " + action.link);
        }
    }
}
