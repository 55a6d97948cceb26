package app.core;

import com.torsazo.tickids.proto.SettingProto;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the last settings response of each kid, keyed by the kids_id inside its setting. A kid with
 * nothing held yet reads as the empty response. get, getSetting and getSettingResp read the same
 * entry; save, saveSetting, setSetting and putSettingResp write it.
 */
public class SettingClient {
    private static final SettingClient INSTANCE = new SettingClient();

    private final Map<String, SettingProto.SettingResp> settings = new ConcurrentHashMap<>();

    public static SettingClient getInstance() {
        return INSTANCE;
    }

    public SettingProto.SettingResp getSettingResp(String kidsId) {
        SettingProto.SettingResp resp = kidsId == null ? null : settings.get(kidsId);
        return resp != null ? resp : SettingProto.SettingResp.getDefaultInstance();
    }

    public SettingProto.SettingResp getSetting(String kidsId) {
        return getSettingResp(kidsId);
    }

    public SettingProto.SettingResp get(String kidsId) {
        return getSettingResp(kidsId);
    }

    public void putSettingResp(SettingProto.SettingResp resp) {
        if (resp != null) {
            settings.put(resp.getSetting().getKidsId(), resp);
        }
    }

    public void setSetting(SettingProto.SettingResp resp) {
        putSettingResp(resp);
    }

    public void saveSetting(SettingProto.SettingResp resp) {
        putSettingResp(resp);
    }

    public void save(SettingProto.SettingResp resp) {
        putSettingResp(resp);
    }

    /**
     * Fetches the kid's settings from the kids cloud into this cache; unsubscribing drops the
     * request. A setting saved while the fetch was on its way is newer than its answer, which
     * then is dropped.
     */
    public rx.Subscription subscribeSetting(String kidsId) {
        SettingProto.SettingResp asked = getSettingResp(kidsId);
        return SettingRepository.getInstance().getSetting(kidsId)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0 && getSettingResp(kidsId) == asked) {
                        putSettingResp(resp);
                    }
                }, throwable -> Logger2.w("SettingClient", throwable));
    }
}
