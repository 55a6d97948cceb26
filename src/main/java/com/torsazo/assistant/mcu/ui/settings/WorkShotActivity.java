/*
 * Hosts a sport-control screen in which a map and three custom views are driven by one
 * WorkShotPresenter. initView inflates the map layout into the frame, wraps the map in a
 * SportRoutePresenter, and builds the WorkShotPresenter from it with this activity as host. It
 * registers the main, title and realtime views and applies mode 0 and status 1. Sport data
 * arriving through onSportDataReceived is queued on a main-thread handler, which refreshes the
 * realtime view and forwards the data to the presenter. Pause, resume and destroy are passed on to
 * the presenter, and the back key is blocked unless the presenter's status is 0 or 4.
 */
package com.torsazo.assistant.mcu.ui.settings;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.torsazo.assistant.mcu.bean.SportControlBean;
import com.torsazo.assistant.mcu.ui.customview.SportControlMainView;
import com.torsazo.assistant.mcu.ui.customview.SportControlTitleView;
import com.torsazo.assistant.mcu.ui.customview.SportRealtimeDataView;
import com.torsazo.companion.ai.R;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.ActionBar;
import app.core.BaseActivity2;
import app.core.BaseMapView;
import app.core.MapViewFinder;
import app.core.SportRoutePresenter;
import app.core.WorkShotHost;
import app.core.WorkShotPresenter;
import app.core.WorkShotView;

public class WorkShotActivity extends BaseActivity2 implements WorkShotHost {
    public Toolbar toolbar;
    public FrameLayout frameLayout;
    public SportControlMainView mainView;
    public SportControlTitleView titleView;
    public SportRealtimeDataView realtimeDataView;
    /**
     * Wraps the map view found in the frame layout; the WorkShotPresenter is built on top of it.
     */
    public SportRoutePresenter mapPresenter;
    /**
     * The one presenter shared by the main and title views and by this activity's back-key,
     * lifecycle and data handling.
     */
    public WorkShotPresenter workShotPresenter;
    public static final String TAG = "WorkShotActivity";

    @Override
    public int getLayoutId() {
        return R.layout.layout_work_shot;
    }

    @Override
    public String getModule() {
        return "main";
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        toolbar = findViewById(com.torsazo.wear.common.R.id.toolbar);
        toolbar.setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
        // setSupportActionBar must run before getSupportActionBar, which is still null-checked
        // before the up arrow is enabled and the title is hidden.
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mainView = findViewById(R.id.sport_control_main_view);
        frameLayout = findViewById(R.id.framelayout);
        titleView = findViewById(R.id.sport_control_title);
        realtimeDataView = findViewById(R.id.sport_realtime_data_view);
        // With attachToRoot true, inflate returns frameLayout itself rather than the inflated
        // layout, so the map view is searched for from the frame down.
        View mapView = LayoutInflater.from(this).inflate(com.torsazo.companion.R.layout.map_view_include, frameLayout, true);
        BaseMapView baseMapView = MapViewFinder.find(mapView, com.torsazo.companion.R.id.map_view);
        mapPresenter = new SportRoutePresenter(baseMapView);
        // Built before the two setWorkShortPresenter calls below, which would otherwise receive
        // null.
        workShotPresenter = new WorkShotPresenter(mapPresenter, this);
        mainView.setWorkShortPresenter(workShotPresenter);
        titleView.setWorkShortPresenter(workShotPresenter);
        List<WorkShotView> viewList = new ArrayList<>();
        viewList.add(mainView);
        viewList.add(titleView);
        // The realtime view gets no presenter reference; it is updated directly by the handler
        // with each received bean.
        viewList.add(realtimeDataView);
        workShotPresenter.setViews(viewList);
        // Mode 0 and status 1 are applied only after the view list is registered.
        workShotPresenter.setMode(0);
        workShotPresenter.setStatus(1);
    }

    @Override
    public void onBackPressed() {
        LogUtil.i(TAG, " onBackPressed ");
        // Right after initView the status is 1, so an early back press shows the toast unless the
        // presenter has since moved to 0 or 4.
        int type = workShotPresenter.getStatus();
        // Leaving is only allowed while the presenter is in status 0 or 4
        boolean canQuit = (type == 0) || (type == 4);
        if (canQuit) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, R.string.multiple_sport_quit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is torn down after the activity's own onDestroy has run.
        workShotPresenter.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        workShotPresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        workShotPresenter.onResume();
    }

    @Override
    public void onSportDataReceived(SportControlBean data) {
        // Message.obtain takes a pooled message with what 1 and the bean as obj, and sendToTarget
        // queues it on the main looper, so callers on any thread get their UI updates on the main
        // thread.
        Message.obtain(handler, 1, data).sendToTarget();
    }

    /**
     * A field initializer, so the handler exists before initView runs even though it is declared
     * below it; the anonymous subclass holds a reference to the activity, and the HandlerLeak lint
     * is suppressed for it.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled; other messages get just the default handling.
            if (msg.what == 1) {
                LogUtil.i(TAG, " MESSAGE_START_SYNC_SPORT_DATA startTime");
                // The cast relies on obj being the SportControlBean posted by onSportDataReceived.
                SportControlBean sportControlBean = (SportControlBean) msg.obj;
                realtimeDataView.updateData(sportControlBean);
                // The realtime view is updated first, then the same bean is passed to the
                // presenter with command 44.
                workShotPresenter.sendCommand(44, sportControlBean);
            }
        }
    };

    @Override
    public Handler getHandler() {
        return handler;
    }
}
