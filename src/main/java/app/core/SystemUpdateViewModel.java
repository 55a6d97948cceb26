/*
 * Holds three observable results: the outcome of saving upgrade settings, the latest OTA info and
 * the watch version. Each request runs through a repository or API call. Results come back as a
 * Pair of success flag and message, except OTA info, which is set directly. sendWatchInfo only
 * sends a push and logs the outcome.
 */
package app.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import com.torsazo.tickids.proto.NezhaCacheProto;
import com.torsazo.tickids.proto.SettingProto;

public class SystemUpdateViewModel extends BaseViewModel2 {
    public SettingRepository repository = SettingRepository.getInstance();
    public LiveValue<Pair<Boolean, String>> settingResult = new LiveValue<>();
    public LiveValue<OtaInfo> otaInfo = new LiveValue<>();
    public LiveValue<Pair<Boolean, String>> watchVersionResult = new LiveValue<>();


    public SystemUpdateViewModel(Application application) {
        super(application);
    }

    /**
     * Static accessors used by the anonymous subscribers; they return raw LiveValue types.
     */
    public static LiveValue settingResultOf(SystemUpdateViewModel model) {
        return model.settingResult;
    }

    public static LiveValue otaInfoOf(SystemUpdateViewModel model) {
        return model.otaInfo;
    }

    public static LiveValue watchVersionResultOf(SystemUpdateViewModel model) {
        return model.watchVersionResult;
    }

    /**
     * Copies the current setting from settingResp and replaces kidsId and the upgrade block
     * (autoUpgrade, onlyWifi). The copy is then saved for the id from ClipboardUtil.getUserId().
     * Without that id nothing is sent and settingResult stays unchanged.
     */
    public void updateSetting(final SettingProto.SettingResp settingResp, final String kidsId, final boolean autoUpgrade, final boolean onlyWifi) {


        SettingProto.UpgradeSetting.Builder upgradeSetting = SettingProto.UpgradeSetting.newBuilder();
        upgradeSetting.setAutoUpgrade(autoUpgrade);
        upgradeSetting.setOnlyWifi(onlyWifi);
        SettingProto.Setting.Builder settingBuilder = SettingProto.Setting.newBuilder(settingResp.getSetting());

        settingBuilder.setKidsId(kidsId);
        settingBuilder.setUpgrade(upgradeSetting.build());

        final SettingProto.Setting setting = settingBuilder.build();

        String userId = ClipboardUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            // The save runs on the io scheduler and results arrive on SchedulerHolder's scheduler;
            // the subscription is registered through addSubscription.
            addSubscription(
                    repository.updateSetting(userId, setting)
                            .subscribeOn(ThreadSchedulers.io())
                            .observeOn(SchedulerHolder.getScheduler())
                            .subscribe(new BaseSubscriber<SettingProto.SettingResp>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A failed call still posts (false, "") so observers get an
                                    // answer.
                                    e.printStackTrace();
                                    settingResultOf(SystemUpdateViewModel.this).postValue(new Pair<>(false, ""));
                                }

                                @Override
                                public void onNext(SettingProto.SettingResp response) {
                                    // Success needs errCode 0. The response, with the locally
                                    // built setting put in, is then stored in SettingClient. The
                                    // setting is also pushed as WatchSetting JSON to kidsId, and
                                    // (true, "") is posted. Any other code posts false with
                                    // errMsg, or with an empty message when the response is null.
                                    if (response != null && response.getErrCode() == 0) {
                                        SettingClient.getInstance().setSetting(response.toBuilder().setSetting(setting).build());
                                        PushUtil.sendPushMessage(kidsId, "/tickids/upgrade",
                                                new com.google.gson.Gson().toJson(WatchSetting.fromSetting(setting)));
                                        settingResultOf(SystemUpdateViewModel.this).postValue(new Pair<>(true, ""));

                                    } else {
                                        settingResultOf(SystemUpdateViewModel.this).postValue(new Pair<>(false,
                                                response != null ? response.getErrMsg() : ""));
                                    }
                                }
                            }));
        }
    }

    public LiveValue<Pair<Boolean, String>> getWatchVersionResult() {
        return watchVersionResult;
    }

    public LiveValue<OtaInfo> getOtaInfo() {
        return otaInfo;
    }


    public LiveValue<Pair<Boolean, String>> getSettingResult() {
        return settingResult;
    }

    public void sendWatchInfo(String kidsId) {

        // Sends an empty payload on the watch-info push path; success and failure are only logged
        // and no LiveValue changes.
        PushUtil.sendPushMessageWithCallback(kidsId, "/tickids/upgrade/watchinfo", "",
                new PushUtil.PushCallback() {
                    @Override
                    public void onSuccess() {
                        Logger2.info("SystemUpdateViewModel" , "send watchinfo msg success! ");
                    }

                    @Override
                    public void onError() {
                        Logger2.info("SystemUpdateViewModel" , "send watchinfo msg error! ");
                    }
                });
    }

    public void fetchWatchVersion(String pid) {
        // This chain sets no schedulers of its own and is registered through addSubscription.
        addSubscription(SettingRepository.getInstance().getWatchVersion(pid)
                .subscribe(new BaseSubscriber<NezhaCacheProto.NezhaCacheResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        watchVersionResult.postValue(new Pair<>(false,""));
                        Logger2.error("SystemUpdateViewModel", "WatchVersionFromCache error:", e);
                    }

                    @Override
                    public void onNext(NezhaCacheProto.NezhaCacheResp data) {
                        Logger2.info("SystemUpdateViewModel", data == null ? "null" : data.toString());
                        // errCode 0 posts (true, value) with the cached version string. A null
                        // response, another code or an error posts (false, "").
                        if (data != null && data.getErrCode() == 0) {
                            String versionStr = data.getValue();
                            Logger2.info("SystemUpdateViewModel", versionStr);
                            watchVersionResult.postValue(new Pair<>(true,versionStr));
                        } else {
                            watchVersionResult.postValue(new Pair<>(false,""));
                        }
                    }
                }));

    }


    public void refreshOtaInfo(String spiderId, int firmwareVersion, String app_version) {

        // The query carries a fixed app name, the spider id passed through getStringOrRelease with
        // the app context, the firmware version as a decimal string, and app_version.
        ApiClient.getInstance().queryOtaInfo("Tickids", TickidsPrefs.getStringOrRelease(spiderId, AppContext.getContext()),
                String.valueOf(firmwareVersion), app_version)
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(new BaseSubscriber<OtaInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.debug("SystemUpdateViewModel", "refreshOtaInfo" + e.getMessage());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(OtaInfo data) {
                        // Unlike the other results, OTA info is set with setValue. An error is
                        // only logged, which leaves the previous value in place.
                        otaInfoOf(SystemUpdateViewModel.this).setValue(data);
                    }
                });
    }


}
