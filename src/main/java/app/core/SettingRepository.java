package app.core;

import com.torsazo.tickids.proto.SettingProto;

/**
 * A kid's watch settings on the kids cloud.
 */
public class SettingRepository {
    private static final SettingRepository INSTANCE = new SettingRepository();

    public static SettingRepository getInstance() {
        return INSTANCE;
    }

    public rx.Observable<SettingProto.SettingResp> getSetting(String kidsId) {
        return TickidsApi.getInstance().getSettings(kidsId);
    }

    /**
     * Saves the whole setting for the signed-in parent; an empty user means nobody is signed in.
     */
    public rx.Observable<SettingProto.SettingResp> updateSetting(String userId, SettingProto.Setting setting) {
        if (userId == null || userId.isEmpty()) {
            return rx.Observable.error(new IllegalStateException("not signed in"));
        }
        return TickidsApi.getInstance().setSettings(ClipboardUtil.getToken(), setting);
    }

    /**
     * The watch's firmware version, which the watch keeps on the kids cloud under the given key.
     */
    public rx.Observable<com.torsazo.tickids.proto.NezhaCacheProto.NezhaCacheResp> getWatchVersion(String key) {
        return TickidsApi.getInstance().getCloudCache(key);
    }
}
