package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.torsazo.companion.setting.CompanionSetting;

/**
 * Requests to the operation server, which lists the home banners and pop-up ads. The server's base
 * URL is the system property "companion.operation.base_url" (ending with a slash), so another
 * server can stand in for it; by default it is this machine.
 */
public class OperationRequests {
    private static final String TAG = "OperationRequests";
    public static final String BASE_URL_PROPERTY = "companion.operation.base_url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8092/operation/";

    /** Home banners. */
    public static final int TYPE_BANNER = 1;
    /** Pop-up ads. */
    public static final int TYPE_POP = 2;

    public static final String ACTION_POP_READY = "action_pop_ready";

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * The list of one type for this app, as a JSON array.
     */
    public static String getListUrl(Context context, int type) {
        return Uri.parse(getBaseUrl()).buildUpon()
                .appendEncodedPath("list")
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("app", AppNameUtils.isOverseas(context) ? "companion_oversea" : "companion")
                .build().toString();
    }

    /**
     * Fetches the list of the given type. For pop-up ads the JSON array is stored as the operation
     * pop list and "action_pop_ready" is broadcast locally; a failed request or an empty answer
     * stores nothing, so the stored list stays "" and the next start asks again.
     */
    public static Request<String> create(Context context, final int type) {
        final Context appContext = context.getApplicationContext();
        return new StringRequest(Request.Method.GET, getListUrl(appContext, type),
                response -> {
                    Logger2.log(TAG, "list of type " + type + " fetched");
                    if (type == TYPE_POP && !TextUtils.isEmpty(response)) {
                        CompanionSetting.setOperationPopList(response);
                        LocalBroadcastHelper.getInstance(appContext)
                                .sendBroadcast(new Intent(ACTION_POP_READY));
                    }
                },
                error -> Logger2.log(TAG, "list of type " + type + " failed: " + error));
    }
}
