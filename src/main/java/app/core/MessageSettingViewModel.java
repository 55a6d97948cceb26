package app.core;

import android.app.Application;

import com.torsazo.tickids.proto.VpaNotifySettingProto;

/**
 * Which of a kid's watch events (setting changes, calls, SMS, power on/off, contact changes,
 * growth plan) notify the parent, kept on the kids cloud. Each switch sends the whole setting with
 * one flag changed; the cloud's answer becomes the shown setting.
 */
public class MessageSettingViewModel extends BaseViewModel2 {
    public final LiveValue<VpaNotifySettingProto.VpaNotifySetting> settingLiveData = new LiveValue<>();

    public MessageSettingViewModel(Application application) {
        super(application);
    }

    public LiveValue<VpaNotifySettingProto.VpaNotifySetting> getSettingLiveData() {
        return settingLiveData;
    }

    public void loadSettings(String kidsId) {
        addSubscription(TickidsApi.getInstance().getVpaNotifySetting(ClipboardUtil.getToken(), kidsId)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(this::onSettingResp, throwable -> Logger2.w("MessageSettingViewModel", throwable)));
    }

    /**
     * type: 1 setting change, 2 call/video, 3 SMS, 4 power on/off, 5 contacts change, 6 growth
     * plan; any other type sends the setting unchanged.
     */
    public void updateSetting(int type, boolean checked, String kidsId) {
        VpaNotifySettingProto.VpaNotifySetting current = settingLiveData.getValue();
        VpaNotifySettingProto.VpaNotifySetting.Builder builder = current == null
                ? VpaNotifySettingProto.VpaNotifySetting.newBuilder() : current.toBuilder();
        builder.setKidsId(kidsId);
        switch (type) {
            case 1:
                builder.setSettingChangeNotify(checked);
                break;
            case 2:
                builder.setCallVideoNotify(checked);
                break;
            case 3:
                builder.setSmsNotify(checked);
                break;
            case 4:
                builder.setOnOffNotify(checked);
                break;
            case 5:
                builder.setContactsChangeNotify(checked);
                break;
            case 6:
                builder.setGrowthPlanPush(checked);
                break;
            default:
                break;
        }
        addSubscription(TickidsApi.getInstance().setVpaNotifySetting(ClipboardUtil.getToken(), builder.build())
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(this::onSettingResp, throwable -> Logger2.w("MessageSettingViewModel", throwable)));
    }

    private void onSettingResp(VpaNotifySettingProto.VpaNotifySettingResp resp) {
        if (resp != null && resp.getErrCode() == 0 && resp.hasSetting()) {
            settingLiveData.post(resp.getSetting());
        }
    }
}
