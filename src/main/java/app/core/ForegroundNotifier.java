package app.core;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

import java.util.List;

/**
 * Whether a service runs started (not only bound), and the end of that: cancel stops the
 * service's started state and its foreground notice; while clients stay bound it lives on.
 */
public class ForegroundNotifier {
    public final Service service;
    public String tag = "ForegroundNotifier";

    public ForegroundNotifier(Service service) {
        this.service = service;
    }

    public ForegroundNotifier tag(String tag) {
        this.tag = tag;
        return this;
    }

    public boolean isRunning() {
        ActivityManager manager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> running = manager.getRunningServices(Integer.MAX_VALUE);
        if (running != null) {
            for (ActivityManager.RunningServiceInfo info : running) {
                if (info.started && service.getClass().getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void cancel() {
        Logger.forTag(tag).verbose("Stopping service");
        service.stopForeground(true);
        service.stopSelf();
    }

    public void release() {
        service.stopForeground(true);
    }
}
