/*
 * Passes a non-empty result string to DelayedUpgrader.handleMeasureData along with its owner; a
 * null or empty result is only logged.
 */
package app.core;

public class MeasureCallback extends BaseCallback {
    public final DelayedUpgrader owner;

    public MeasureCallback(DelayedUpgrader owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String url, String result) {
        if (result == null || result.length() == 0) {
            Logger3.log(this, "Error,failed to receive wechat protocol measure data...." + result, 1);
        } else {
            DelayedUpgrader.handleMeasureData(this.owner, result);
        }
    }
}
