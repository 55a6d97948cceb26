/*
 * Builds an Intent that opens BrowserActivity on an app-store page, passing the address under the
 * "url" extra and the page title under "key_title".
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.BrowserActivity;
import com.torsazo.companion.R;

public class AppStoreIntents {
    /**
     * 获取应用商店的Intent (有两种, 由是否为海外版决定)
     * @param context Context
     * @return Intent
     */
    public static Intent createAppStoreIntent(Context context) {
        Intent intent = new Intent(context, BrowserActivity.class);
        // AppNameUtils.isOversea picks the address: overseas builds read it from a string
        // resource, the others use a fixed address.
        if (AppNameUtils.isOversea(context)) {
            intent.putExtra("url", context.getString(R.string.oversea_store_url));
        } else {
            intent.putExtra("url", "http://cdn.example/h5/app_download_tic/index.html");
        }
        intent.putExtra("key_title", context.getString(R.string.title_appstore));
        return intent;
    }
}
