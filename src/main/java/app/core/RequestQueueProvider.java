package app.core;

import com.android.volley.Request;
import com.torsazo.companion.CompanionApplication;
import com.torsazo.companion.setting.CompanionSetting;

/**
 * The app's request queue and the stored pop-up ad list, for code that has no context at hand.
 */
public class RequestQueueProvider {
    private static final RequestQueueProvider INSTANCE = new RequestQueueProvider();

    public static RequestQueueProvider getInstance() {
        return INSTANCE;
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return CompanionApplication.getInstance().appRequestQueue.add(request);
    }

    /**
     * The same stored list the operation request writes; "" when none is stored.
     */
    public String getPopListJson() {
        return CompanionSetting.getOperationPopList();
    }

    public void setPopListJson(String json) {
        CompanionSetting.setOperationPopList(json);
    }
}
