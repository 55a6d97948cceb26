/*
 * Lets the user pick a new icon for the plug from a grid and saves it to the device. initView
 * reads the device through getDeviceItem and gives IconAdapter its type and current displayType.
 * Choosing an icon calls updateDeviceIcon, which sends the device id and the adapter's selected
 * icon through SmartHomeApi.updateDeviceInfo. When the request completes, the local item takes the
 * new display type, a device-changed broadcast is sent and the screen goes back.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.widget.GridView;

import butterknife.BindView;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import app.core.ControlResponse;
import app.core.SmartHomeApi;
import app.core.IconAdapter;
import app.core.Logger2;
import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;
import app.core.TimeZoneInfo;

/**
 * 选择插座icon的界面
 */
public class PlugChangeIconFragment extends BasePlugFragment {
    @BindView(com.torsazo.companion.ai.R.id.grid_view_change_icon)
    GridView mGridView;
    public IconAdapter iconAdapter;
    public DeviceItem deviceItem;

    /**
     * The position is not used; the chosen icon is read back from iconAdapter.getSelectedIcon.
     */
    private void onIconSelected(int position) {
        updateDeviceIcon();
    }

    @Override
    public void initToolbar() {
        setStatusBarVisible(true);
        setBackButtonVisible(false);
        setTitleBarVisible(false);
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setTitleRes(com.torsazo.companion.ai.R.string.change_icon);
        setTitleColor(getResources().getColor(R.color.black));
    }

    /**
     * deviceItem.displayType changes only after the request completes successfully.
     */
    public final void updateDeviceIcon() {
        // A TimeZoneInfo carries the request here, with only id and displayType set.
        TimeZoneInfo info = new TimeZoneInfo();
        info.id = deviceItem.id;
        info.displayType = iconAdapter.getSelectedIcon();
        rx.Subscription updateDeviceSubscription = SmartHomeApi.getInstance().updateDeviceInfo(info)
                .subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler())
                .subscribe(new rx.Subscriber<ControlResponse>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(ControlResponse response) {
                        Logger2.debug("PlugChangeIconFragment", "updateDeviceInfo response : %s", response);
                    }

                    @Override
                    public void onCompleted() {
                        deviceItem.displayType = info.displayType;
                        dismissDialog();
                        // Sent after displayType has already been changed on deviceItem.
                        sendDeviceChangedBroadcast();
                        goBack();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog closes and the screen stays open, deviceItem keeps
                        // its old icon, and nothing beyond the log records the error.
                        dismissDialog();
                        Logger2.error("PlugChangeIconFragment", "updateDeviceInfo error : ", e);
                    }
                });
        subscriptions.add(updateDeviceSubscription);

    }

    @Override
    public int getLayoutId() {
        return com.torsazo.companion.ai.R.layout.fragment_plug_change_icon;
    }

    @Override
    public String getPageName() {
        return "change_icon";
    }

    @Override
    public void initView() {
        deviceItem = getDeviceItem();
        mGridView.setGravity(-1);
        iconAdapter = new IconAdapter(deviceItem.type, deviceItem.displayType);
        iconAdapter.setOnIconSelectedListener(this::onIconSelected);
        mGridView.setAdapter(iconAdapter);
    }
}
