package app.core;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torsazo.tickids.proto.WechatProto;

/**
 * The follow QR code of one kid: load() asks the kids cloud for its WeChat ticket, and
 * responses() hands the answer to the screen. A failed request is only logged.
 */
public class WxNotifyViewModel extends BaseViewModel2 {
    public final String kidsId;
    private final MutableLiveData<WechatProto.WechatResp> responses = new MutableLiveData<>();

    public WxNotifyViewModel(Application application, String kidsId) {
        super(application);
        this.kidsId = kidsId;
    }

    public LiveData<WechatProto.WechatResp> responses() {
        return responses;
    }

    public void load() {
        addSubscription(TickidsApi.getInstance().getWechatQrTicket(ClipboardUtil.getToken(), kidsId)
                .subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.mainThread())
                .subscribe(responses::setValue, throwable -> Logger2.w("WxNotifyViewModel", throwable)));
    }
}
