/*
 * Holds the workout's mode and status and passes each change to every view in views. The route map
 * presenter also gets status changes, but not mode changes. The constructor makes this presenter
 * the map's route listener, so speed and distance updates reach the views. For command 44 the
 * screen takes on the watch's status. onResume resumes the map and registers the host with
 * BleEngine, onPause only pauses the map, and onDestroy clears the host before destroying the map.
 */
package app.core;

import com.torsazo.assistant.mcu.bean.SportControlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The workout screen's presenter: the workout's mode and state, shared by its views and the route
 * map. While the screen is resumed the lite watch's workout data reaches its host; the watch's
 * workout state (command 44, the data synced from the watch) becomes the screen's.
 */
public class WorkShotPresenter implements SportRoutePresenter.RouteListener {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_FINISHED = 4;
    public static final int COMMAND_SYNC_SPORT_DATA = 44;

    public final SportRoutePresenter mapPresenter;
    public final WorkShotHost host;
    public List<WorkShotView> views = new ArrayList<>();
    public int mode;
    public int status;

    public WorkShotPresenter(SportRoutePresenter mapPresenter, WorkShotHost host) {
        this.mapPresenter = mapPresenter;
        this.host = host;
        // Registered from construction, so route updates can arrive before setViews; until then
        // they go to the empty default list.
        mapPresenter.setRouteListener(this);
    }

    public void setViews(List<WorkShotView> views) {
        this.views = views;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        for (WorkShotView view : views) {
            view.onModeChanged(mode);
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // The map gets the new status before any view is told of it.
        mapPresenter.setState(status);
        for (WorkShotView view : views) {
            view.onStatusChanged(status);
        }
    }

    public void sendCommand(int command, Object data) {
        if (command == COMMAND_SYNC_SPORT_DATA) {
            // For command 44, data must be a SportControlBean: another type throws
            // ClassCastException, and null throws NullPointerException at bean.status.
            SportControlBean bean = (SportControlBean) data;
            // Only a changed status is applied, so two syncs reporting 2 (running) notify the map
            // and views once.
            if (bean.status != status) {
                setStatus(bean.status);
            }
        }
    }

    @Override
    public void onRouteUpdate(float speed, double distance) {
        for (WorkShotView view : views) {
            view.onRouteUpdate(speed, distance);
        }
    }

    public void onResume() {
        mapPresenter.resume();
        BleEngine.setSportHost(host);
    }

    public void onPause() {
        mapPresenter.pause();
    }

    public void onDestroy() {
        BleEngine.setSportHost(null);
        mapPresenter.destroy();
    }
}
