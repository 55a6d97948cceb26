/*
 * Holds a kid's class-time forbid list and saves edits to it. loadSettings reads the settings
 * response held by SettingClient for a watch and publishes its forbid list in timesLiveData.
 * updateClassForbidTime copies that setting, adds or replaces one time entry, and passes it to
 * saveSetting, which sends it to the repository on the io scheduler. On a zero error code the sent
 * setting replaces SettingClient's response, is pushed to the device as JSON, and statusLiveData
 * gets 0; an error or a non-zero code posts -1 instead.
 */
package app.core;

import android.text.TextUtils;

import com.torsazo.tickids.proto.SettingProto;

import java.util.List;

public class ClassForbidViewModel extends BaseViewModel2 {
    public SettingRepository settingsRepo = SettingRepository.getInstance();
    public LiveValue<Integer> statusLiveData = new LiveValue<>();
    public LiveValue<List<SettingProto.Time>> timesLiveData = new LiveValue<>();

    public ClassForbidViewModel() {
        super(AppContext.getApplication());
    }

    public void loadSettings(String watchId) {
        SettingProto.SettingResp resp = SettingClient.getInstance().getSettingResp(watchId);
        timesLiveData.setValue(resp.getSetting().getClassForbidList());
    }

    public LiveValue<List<SettingProto.Time>> getTimesLiveData() {
        return timesLiveData;
    }

    public LiveValue<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public void updateClassForbidTime(String kidsId, SettingProto.Time time, int index) {
        String associationId = ClipboardUtil.getAccountId();
        // Nothing is built or saved without an account id, and saveSetting checks this again
        // before sending.
        if (!TextUtils.isEmpty(associationId)) {
            SettingProto.Setting setting = SettingClient.getInstance().getSettingResp(kidsId).getSetting();
            SettingProto.Setting.Builder settingBuilder = SettingProto.Setting.newBuilder(setting).setKidsId(kidsId);
            // An index outside the list, such as -1 or one equal to the count, appends the time;
            // any other index overwrites that slot. With 3 entries, index 3 adds a fourth entry
            // and index 1 replaces the second.
            if (index < 0 || index >= settingBuilder.getClassForbidCount()) {
                settingBuilder.addClassForbid(time);
            } else {
                settingBuilder.setClassForbid(index, time);
            }
            SettingProto.Setting newSetting = settingBuilder.build();
            saveSetting(newSetting);
        }
    }

    public void saveSetting(SettingProto.Setting setting) {
        final String userId = ClipboardUtil.getAccountId();
        if (!TextUtils.isEmpty(userId)) {
            // The update runs on the io scheduler, and its callbacks run on the scheduler from
            // SchedulerHolder, where they set LiveValue fields.
            addSubscription(settingsRepo.updateSetting(userId, setting).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler()).subscribe(new SimpleSubscriber<SettingProto.SettingResp>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    statusLiveData.setValue(-1);
                    Logger2.error("ClassForbinViewModel", "update setting failed!", e);
                }

                @Override
                public void onNext(SettingProto.SettingResp resp) {
                    if (resp != null && resp.getErrCode() == 0) {
                        // The stored response is rebuilt from the sent setting alone, so it holds
                        // only the setting and none of the other fields of the server's reply.
                        SettingProto.SettingResp settingResp = SettingProto.SettingResp.newBuilder().setSetting(setting).build();
                        SettingClient.getInstance().putSettingResp(settingResp);
                        uploadSetting(setting.getKidsId(), setting);
                        statusLiveData.setValue(0);
                        Logger2.log("ClassForbinViewModel", "update setting success ");
                    } else {
                        statusLiveData.setValue(-1);
                        Logger2.log("ClassForbinViewModel", "update setting failed! ");
                    }
                }
            }));
        }
    }

    public final void uploadSetting(String kidsId, SettingProto.Setting setting) {
        WatchSetting watchSetting = WatchSetting.fromSetting(setting);
        PushUtil.sendPushMessage(kidsId, "/tickids/disableInClass", new com.google.gson.Gson().toJson(watchSetting));
    }
}
