package app.core;

import com.torsazo.companion.aw.network.model.FirmwareResponse.NewVersion;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrades the firmware of the smart-home devices that have a newer version: asks the cloud to
 * upgrade each of them, one after the other, and shows success when the cloud took every request.
 */
public class UpgradePresenter {
    private static final String TAG = "UpgradePresenter";

    public final UpgradeView view;
    public final List<NewVersion> devices;
    public final CompositeDisposable2 subscriptions = new CompositeDisposable2();

    public UpgradePresenter(UpgradeView view, ArrayList<NewVersion> devices) {
        this.view = view;
        this.devices = devices != null ? devices : new ArrayList<>();
    }

    public void start() {
        view.showUpdatePrompt();
    }

    public void update() {
        view.showUpdating();
        rx.Subscription subscription = rx.Observable.from(devices)
            .concatMap(device -> SmartHomeApi.getInstance().upgradeFirmware(device.id))
            .all(ControlResponse::isSuccess)
            .subscribeOn(ThreadSchedulers.io())
            .observeOn(SchedulerHolder.getScheduler())
            .subscribe(allAccepted -> {
                if (allAccepted) {
                    view.showSuccess();
                } else {
                    view.showUpdateFailed();
                }
            }, throwable -> {
                Logger2.error(TAG, "upgrade firmware error : ", throwable);
                view.showUpdateFailed();
            });
        subscriptions.add(subscription);
    }

    public void release() {
        subscriptions.clear();
    }
}
