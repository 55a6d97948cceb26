package app.core;

/**
 * Receives WeChat protocol measure data and hands it to the owning handler.
 */
public class WechatMeasureCallback extends BaseCallback {
    public final WeightScaleHandler owner;

    public WechatMeasureCallback(WeightScaleHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onMeasured(String status, String json) {
        // Only non-empty JSON reaches the owner. A null or empty payload is logged and dropped.
        if (json != null && json.length() != 0) {
            owner.onMeasureData(json);
        } else {
            Logger3.log(this, "Error," +
                    "failed to receive wechat protocol measure data...." + json, 1);
        }
    }
}
