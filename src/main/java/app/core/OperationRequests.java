package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.torsazo.companion.setting.CompanionSetting;

/**
 * Requests to the operation server, which lists the home banners and pop-up ads. The server's base
 * URL is the "operation_base_url" setting (preferences "server_urls"), so another server can
 * stand in for it.
 */
public class OperationRequests {
    private static final String TAG = "OperationRequests";
    public static final String PREFS = "server_urls";
    public static final String KEY_BASE_URL = "operation_base_url";
    public static final String DEFAULT_BASE_URL = "https://ops.example";

    /** Home banners. */
    public static final int TYPE_BANNER = 1;
    /** Pop-up ads. */
    public static final int TYPE_POP = 2;

    public static final String ACTION_POP_READY = "action_pop_ready";

    public static String getBaseUrl(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, DEFAULT_BASE_URL);
    }

    /**
     * The list of one type for this app, as a JSON array.
     */
    public static String getListUrl(Context context, int type) {
        return Uri.parse(getBaseUrl(context)).buildUpon()
                .appendEncodedPath("api/operation/list")
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("app", AppNameUtils.isOverseas(context) ? "companion_oversea" : "companion")
                .build().toString();
    }

    /**
     * Fetches the list of the given type. For pop-up ads the JSON array is stored as the operation
     * pop list and "action_pop_ready" is broadcast locally; a failed request stores nothing.
     */
    public static Request<String> create(Context context, final int type) {
        final Context appContext = context.getApplicationContext();
        return new StringRequest(Request.Method.GET, getListUrl(appContext, type),
                response -> {
                    Logger2.log(TAG, "list of type " + type + " fetched");
                    if (type == TYPE_POP) {
                        CompanionSetting.setOperationPopList(response == null ? "" : response);
                        LocalBroadcastHelper.getInstance(appContext)
                                .sendBroadcast(new Intent(ACTION_POP_READY));
                    }
                },
                error -> Logger2.log(TAG, "list of type " + type + " failed: " + error));
    }
}
