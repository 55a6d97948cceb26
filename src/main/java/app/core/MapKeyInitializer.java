/*
 * Reads keys and ids from string resources, registers them with the SocialLoginManager singleton
 * for the google and facebook providers, then initializes its SDKs; facebook gets an empty second
 * value.
 */
package app.core;

import android.content.Context;

import com.torsazo.companion.R;

public class MapKeyInitializer {
    public static void initMapKeys(Context context) {
        String google_geo_api_key = context.getString(R.string.google_geo_api_key);
        String google_app_token = context.getString(R.string.google_app_token);
        SocialLoginManager.getInstance(context).configureProvider("google", google_geo_api_key, google_app_token);
        String facebook_app_id = context.getString(R.string.facebook_app_id);
        SocialLoginManager.getInstance(context).configureProvider("facebook", facebook_app_id, "");
        SocialLoginManager.getInstance(context).initSdks();
    }
}
