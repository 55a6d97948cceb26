/*
 * Loads and updates a kid's notification settings through TickidsApi and keeps the last accepted
 * setting in settingLiveData for observers. loadSettings fills the LiveData. updateSetting builds
 * on its current value, so it needs an earlier successful load; without one it only shows the
 * failure toast. Every request is registered through addSubscription. Each failure path shows a
 * toast and writes a log entry.
 */
package app.core;

import android.app.Application;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.torsazo.tickids.proto.VpaNotifySettingProto;

public class MessageSettingViewModel extends BaseViewModel2 {
    public AppLiveData<VpaNotifySettingProto.VpaNotifySetting> settingLiveData = new AppLiveData<>();

    public MessageSettingViewModel(Application application) {
        super(application);
    }

    public LiveData<VpaNotifySettingProto.VpaNotifySetting> getSettingLiveData() {
        return this.settingLiveData;
    }

    public void loadSettings(String kidsId) {

        // Without a token no request is sent, and control falls through to the log and toast after
        // the if block.
        String token = ClipboardUtil.getToken();
        if (token != null) {
            addSubscription(TickidsApi.getInstance().getVpaNotifySetting(token, kidsId).subscribe(new ResultAction<VpaNotifySettingProto.VpaNotifySettingResp>() {
                @Override
                public void call(VpaNotifySettingProto.VpaNotifySettingResp vpaNotifySettingResp) {
                    // A response counts as loaded only with error code 0 and a non-null setting;
                    // otherwise the LiveData keeps its previous value.
                    if (vpaNotifySettingResp == null || vpaNotifySettingResp.getErrCode() != 0 || vpaNotifySettingResp.getSetting() == null) {
                        Toast.makeText(AppContext.get(), StringIds2.load_failed, Toast.LENGTH_SHORT).show();
                        LogUtil.error(
                            "MsgSettingViewModel",
                            "getSettings vpaNotifySettingResp =" + vpaNotifySettingResp);
                        return;
                    }
                    MessageSettingViewModel.this.settingLiveData.setData(vpaNotifySettingResp.getSetting());
                }
            }, new ResultAction<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    MessageSettingViewModel.onGetSettingsError(throwable);
                }
            }));
            // Returning here skips the no-token failure handling below.
            return;
        }
        LogUtil.error("MsgSettingViewModel", "getSettings failed for no token");
        Toast.makeText(AppContext.get(), StringIds2.load_failed, Toast.LENGTH_SHORT).show();
    }

    public final void showUpdateFailedToast() {
        Toast.makeText(AppContext.get(), StringIds2.update_failed, Toast.LENGTH_SHORT).show();
    }

    public void updateSetting(int type, boolean isChecked, String kidsId) {
       
        VpaNotifySettingProto.VpaNotifySetting curSetting = this.settingLiveData.getData();
        String wwid = ClipboardUtil.getWwid();
        // An update needs both a loaded setting and a wwid; if either is missing, only the failure
        // toast is shown.
        if (curSetting == null || wwid == null) {
            showUpdateFailedToast();
            return;
        }
        // Starting from a copy of the current setting keeps every other flag, so only the flag
        // chosen below changes.
        VpaNotifySettingProto.VpaNotifySetting.Builder builder = curSetting.toBuilder();
        // Type codes 1 to 6 pick the flag: setting change, call and video, SMS, on and off,
        // contacts change, and growth plan push. Any other code returns without a toast or a
        // request.
        switch (type) {
            case 1:
                builder.setSettingChangeNotify(isChecked);
                break;
            case 2:
                builder.setCallVideoNotify(isChecked);
                break;
            case 3:
                builder.setSmsNotify(isChecked);
                break;
            case 4:
                builder.setOnOffNotify(isChecked);
                break;
            case 5:
                builder.setContactsChangeNotify(isChecked);
                break;
            case 6:
                builder.setGrowthPlanPush(isChecked);
                break;
            default:
                return;
        }
        builder.setKidsId(kidsId);
        builder.setWwid(wwid);
        // Held in a final local so the success callback can publish this exact setting.
        final VpaNotifySettingProto.VpaNotifySetting newSettting = builder.build();
        addSubscription(TickidsApi.getInstance().setVpaNotifySetting(ClipboardUtil.getToken(), newSettting).subscribe(new ResultAction<VpaNotifySettingProto.VpaNotifySettingResp>() {
            @Override
            public void call(VpaNotifySettingProto.VpaNotifySettingResp vpaNotifySettingResp) {
                MessageSettingViewModel.this.onSettingUpdated(newSettting, vpaNotifySettingResp);
            }
        }, new ResultAction<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                MessageSettingViewModel.this.onSettingUpdateError(throwable);
            }
        }));
       
    }

    /**
     * On success the LiveData takes the locally built setting rather than the response's setting,
     * though the response must still hold a non-null setting with error code 0.
     */
    private void onSettingUpdated(VpaNotifySettingProto.VpaNotifySetting newSetting, VpaNotifySettingProto.VpaNotifySettingResp resp) {
        LogUtil.info("MsgSettingViewModel", "updateSettingStatus ==\u300bresp = " + resp);
        if (resp == null || resp.getErrCode() != 0 || resp.getSetting() == null) {
            showUpdateFailedToast();
        } else {
            this.settingLiveData.setData(newSetting);
        }
    }

    private void onSettingUpdateError(Throwable throwable) {
        showUpdateFailedToast();
        LogUtil.info("MsgSettingViewModel", "updateSettingStatus error = " + throwable);
    }

    /**
     * Static because it uses only the application context and the logger, not instance state.
     */
    public static void onGetSettingsError(Throwable throwable) {
        Toast.makeText(AppContext.get(), StringIds2.load_failed, Toast.LENGTH_SHORT).show();
        LogUtil.error("MsgSettingViewModel", "getSettings throwable=" + throwable);
    }

}
