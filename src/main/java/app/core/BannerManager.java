/*
 * Keeps at most one Volley GET pending: each fetch cancels the earlier request and replaces the
 * listener. The answer is parsed as a JSON array of BannerItem and delivered through the listener
 * field as it stands when the answer arrives. A parse failure is logged and produces no call.
 */
package app.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.torsazo.companion.CompanionApplication;

import java.util.List;

/**
 * Fetches the home banners from the operation server. The listener hears once per fetch, on the
 * main thread, and not at all after release or when the request fails.
 */
public class BannerManager {
    private static final String TAG = "BannerManager";

    public interface BannerListener {
        void onBannerFetched(List<BannerItem> bannerList);
    }

    private final Context context;
    private BannerListener listener;
    private Request<String> request;

    public BannerManager(Context context) {
        // The application context is kept, so this manager holds no reference to a screen.
        this.context = context.getApplicationContext();
    }

    public void fetch(BannerListener listener) {
        this.listener = listener;
        // The old request is cancelled because its answer would otherwise also reach the new
        // listener, which the response lambda reads from the field.
        if (request != null) {
            request.cancel();
        }
        request = new StringRequest(Request.Method.GET,
                OperationRequests.getListUrl(context, OperationRequests.TYPE_BANNER),
                response -> {
                    List<BannerItem> banners = null;
                    // A malformed body only logs; banners stays null and the listener is not
                    // called.
                    try {
                        banners = JSON.parseArray(response, BannerItem.class);
                    } catch (RuntimeException e) {
                        Logger2.log(TAG, "bad banner list: " + e);
                    }
                    // This reads the field rather than the fetch argument, so a release() before
                    // the answer arrives stops delivery.
                    if (banners != null && this.listener != null) {
                        this.listener.onBannerFetched(banners);
                    }
                },
                error -> Logger2.log(TAG, "banner fetch failed: " + error));
        CompanionApplication.getInstance().appRequestQueue.add(request);
    }

    public void release() {
        listener = null;
        if (request != null) {
            request.cancel();
            request = null;
        }
    }
}
