package app.core;

import android.app.Application;

import com.torsazo.tickids.proto.SettingProto;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * A kid's "more settings" switches (reject strangers, emergency power, position on shutdown and on
 * calls, alarm when taken off, auto answer), read from and saved to the kid's watch settings on
 * the kids cloud. Switch indexes follow that order, from 0.
 */
public class SettingViewModel extends BaseViewModel2 {
    /** Saves go out one after another, so the cloud keeps the last change made. */
    private static final Scheduler SAVES = Schedulers.from(Executors.newSingleThreadExecutor());

    public final LiveValue<SettingProto.MoreSetting> moreSetting = new LiveValue<>();
    public String kidsId;
    public SettingProto.Setting setting;
    /** Saves not answered yet: a reply becomes the base and is shown only when no later save waits. */
    private int savesWaiting;
    /** The cloud has answered: before that a switch has no setting to build on and is not saved. */
    private boolean answered;

    public SettingViewModel(Application application) {
        super(application);
    }

    public LiveValue<SettingProto.MoreSetting> getMoreSetting(String kidsId) {
        this.kidsId = kidsId;
        addSubscription(TickidsApi.getInstance().getSettings(kidsId)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(this::onSettingResp, throwable -> Logger2.w("SettingViewModel", throwable)));
        return moreSetting;
    }

    public synchronized void updateSwitch(int index, boolean checked) {
        if (setting == null && !answered) {
            return;
        }
        SettingProto.Setting base = setting != null ? setting : SettingProto.Setting.newBuilder().setKidsId(kidsId).build();
        SettingProto.MoreSetting.Builder more = base.getMoreSettings().toBuilder();
        switch (index) {
            case 0:
                more.setRejectStrangers(checked);
                break;
            case 1:
                more.setReserveEmergencyPower(checked);
                break;
            case 2:
                more.setReportPositionWhenShutdown(checked);
                break;
            case 3:
                more.setReportPositionWhenCalling(checked);
                break;
            case 4:
                more.setAutoAlarmWhenWatchOff(checked);
                break;
            case 5:
                more.setAutoAnswer(checked);
                break;
            default:
                break;
        }
        SettingProto.Setting updated = base.toBuilder().setMoreSettings(more).build();
        // The next change builds on this one, though the cloud has not answered it yet.
        setting = updated;
        savesWaiting++;
        addSubscription(TickidsApi.getInstance().setSettings(ClipboardUtil.getToken(), updated)
                .subscribeOn(SAVES)
                .subscribe(this::onSaveResp, throwable -> {
                    Logger2.w("SettingViewModel", throwable);
                    onSaveResp(null);
                }));
    }

    private synchronized void onSaveResp(SettingProto.SettingResp resp) {
        savesWaiting--;
        onSettingResp(resp);
    }

    private synchronized void onSettingResp(SettingProto.SettingResp resp) {
        answered |= resp != null && resp.getErrCode() == 0;
        if (savesWaiting == 0 && resp != null && resp.getErrCode() == 0 && resp.hasSetting()) {
            setting = resp.getSetting();
            moreSetting.post(setting.getMoreSettings());
        }
    }
}
