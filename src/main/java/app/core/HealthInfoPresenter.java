package app.core;

import android.content.Context;

import com.android.volley.VolleyError;
import com.torsazo.companion.account.network.api.RequestBean;
import com.torsazo.companion.account.network.api.ResponseBean;

/**
 * Sends the health profile that the health-info pages collected to the account server. A failed
 * request leaves the profile marked as updated locally; it is only logged.
 */
public class HealthInfoPresenter {
    private static final String TAG = "HealthInfoPresenter";
    private final Context context;

    public HealthInfoPresenter(Context context) {
        this.context = context;
    }

    public void submit(UserInfo2 info) {
        UpdateHealthInfoRequestBean bean = new UpdateHealthInfoRequestBean();
        bean.wwid = info.wwid;
        bean.birthday = info.birthday;
        bean.height = info.height;
        bean.weight = ClipboardUtil.getWeight();
        bean.sex = ClipboardUtil.getSex();
        LogoutRequestFactory.send(context, bean, new RequestHelper.ResponseListener<ResponseBean>() {
            @Override
            public void onResponse(ResponseBean response, boolean flag) {
                Logger2.d(TAG, "health info submitted, success: " + response.isSuccess());
            }

            @Override
            public void onError(VolleyError error, boolean flag) {
                Logger2.e(TAG, error, "failed to submit health info");
            }
        });
    }

    /** The profile fields of the account, as the request's body. */
    public static class UpdateHealthInfoRequestBean extends RequestBean<ResponseBean> {
        public String wwid;
        public String birthday;
        public String height;
        public String weight;
        public int sex;

        @Override
        public String restMethod() {
            return "health_info";
        }
    }
}
