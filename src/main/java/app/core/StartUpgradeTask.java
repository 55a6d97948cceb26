/*
 * When started, looks up the DFU feature and passes it the stored confirmation and auto-confirm
 * flag. It reports completion as soon as that call returns, not when the upgrade ends. Without the
 * feature it reports an error carrying null. finish does nothing.
 */
package app.core;

import android.content.Context;

import com.qualcomm.qti.gaiaclient.core.data.upgrade.UpgradeConfirmation;
import com.qualcomm.qti.gaiaclient.core.gaia.Feature;
import com.qualcomm.qti.gaiaclient.core.requests.common.RequestType;

// Gaia request that starts a DFU upgrade on a device if the DFU feature is available.
public class StartUpgradeTask extends GaiaRequest<Void, Void, Void> {

    public final UpgradeConfirmation upgradeConfirmation;
    public final boolean autoConfirm;

    public StartUpgradeTask(UpgradeConfirmation upgradeConfirmation, boolean autoConfirm, AsyncCallback<Void, Void, Void> callback) {
        super(RequestType.START_UPGRADE, callback);
        this.upgradeConfirmation = upgradeConfirmation;
        this.autoConfirm = autoConfirm;
    }

    @Override
    public void start(Context context) {
        UpgradeFeature upgradeFeature = (UpgradeFeature) FeatureRegistry.getFeature(Feature.DFU);
        if (upgradeFeature != null) {
            upgradeFeature.startUpgrade(upgradeConfirmation, autoConfirm);
            onComplete(null);
        } else {
            onError(null);
        }
    }

    /**
     * The request holds nothing that needs releasing here.
     */
    @Override
    public void finish() {

    }
}
