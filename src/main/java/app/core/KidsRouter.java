package app.core;

import android.app.Activity;
import android.widget.Toast;

/**
 * The kids home's requests to the watch that open no page of their own: remote listening (the
 * watch calls the parent back without ringing) and a remote photo (the watch takes one and
 * uploads it to the gallery). Both go to the watch as pushes.
 */
public class KidsRouter {
    public static final KidsRouter INSTANCE = new KidsRouter();

    public void openMonitor(Activity activity, String kidsId) {
        send(activity, kidsId, "/tickids/monitor", R.string.kids_monitor_sent);
    }

    public void openRemotePhoto(Activity activity, String kidsId) {
        send(activity, kidsId, "/tickids/remote/photo", R.string.kids_remote_photo_sent);
    }

    private void send(Activity activity, String kidsId, String path, int sentText) {
        String payload = "{\"identifier\":\"" + AccountSession.getInstance().getIdentifier() + "\"}";
        PushUtil.sendPushMessageWithCallback(kidsId, path, payload, new PushUtil.PushCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(activity, sentText, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError() {
                Toast.makeText(activity, R.string.kids_watch_request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
