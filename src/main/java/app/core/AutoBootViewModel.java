package app.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import com.torsazo.tickids.proto.SettingProto;

/**
 * Saves the watch's timed power on/off (switch, boot and shutdown "HH:mm") on the kids cloud;
 * once the cloud keeps it, the app's copy is replaced and the watch is told. The result is
 * (true, null) or (false, the cloud's message).
 */
public class AutoBootViewModel extends BaseViewModel2 {
    public final LiveValue<Pair<Boolean, String>> updateResult = new LiveValue<>();

    public AutoBootViewModel(Application application) {
        super(application);
    }

    public LiveValue<Pair<Boolean, String>> getUpdateResult() {
        return updateResult;
    }

    public void updateAutoBoot(SettingProto.SettingResp settingResp, String kidsId, boolean autoBoot,
                               String shutdownTime, String bootTime) {
        SettingProto.Setting setting = settingResp.getSetting().toBuilder().setKidsId(kidsId)
                .setAutoBootSetting(SettingProto.AutoBootSetting.newBuilder().setAutoBoot(autoBoot)
                        .setBootTime(bootTime).setShutdownTime(shutdownTime)).build();
        addSubscription(SettingRepository.getInstance().updateSetting(ClipboardUtil.getAccountId(), setting)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    if (resp.getErrCode() == 0) {
                        SettingClient.getInstance().putSettingResp(SettingProto.SettingResp.newBuilder().setSetting(setting).build());
                        PushUtil.sendPushMessage(kidsId, "/tickids/user/settings/update",
                                new com.google.gson.Gson().toJson(WatchSetting.fromSetting(setting)));
                        updateResult.post(new Pair<>(true, null));
                    } else {
                        updateResult.post(new Pair<>(false, TextUtils.isEmpty(resp.getErrMsg()) ? null : resp.getErrMsg()));
                    }
                }, throwable -> updateResult.post(new Pair<>(false, null))));
    }
}
