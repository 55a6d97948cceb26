/*
 * Sends ANC updates to every registered AncListener. Each send method wraps its value in a lambda
 * and hands it to notifySubscribers. The lambda calls the matching static notify method for each
 * listener. Gain, mode, mode count and state reach the listener through onInfo, tagged with an
 * ANCInfo constant. A type and Reason pair goes through onError instead.
 */
package app.core;

import com.qualcomm.qti.gaiaclient.core.ANCInfo;
import com.qualcomm.qti.gaiaclient.core.data.Reason;
import com.qualcomm.qti.gaiaclient.core.gaia.data.ANCState;
import com.qualcomm.qti.gaiaclient.core.subscribers.common.Subscription;

public class AncSubscriber extends Publisher<AncListener> {

    /**
     * Passes type and reason to the listener's onError, not onInfo, unlike every other notify
     * method here.
     */
    public static void notifyInfo(ANCInfo type, Reason reason, AncListener listener) {
        listener.onError(type, reason);
    }

    public static void notifyLeakthroughGain(byte gain, AncListener listener) {
        // The gain byte is passed as is, tagged LEAKTHROUGH_GAIN, so listeners tell it apart from
        // mode values by the tag alone.
        listener.onInfo(ANCInfo.LEAKTHROUGH_GAIN, gain);
    }

    public static void notifyAncMode(byte mode, AncListener listener) {
        listener.onInfo(ANCInfo.ANC_MODE, mode);
    }

    public static void notifyAncModeCount(byte count, AncListener listener) {
        listener.onInfo(ANCInfo.ANC_MODE_COUNT, count);
    }

    public static void notifyAncState(ANCState state, AncListener listener) {
        listener.onInfo(ANCInfo.ANC_STATE, state);
    }

    @Override
    public Subscription getSubscription() {
        return Subscription.ANC;
    }

    public void sendInfo(final ANCInfo type, final Reason reason) {
        notifySubscribers(listener -> notifyInfo(type, reason, listener));
    }

    /**
     * The byte is forwarded as the leakthrough gain value.
     */
    public void sendLeakthroughGain(final byte enable) {
        notifySubscribers(listener -> notifyLeakthroughGain(enable, listener));
    }

    public void sendAncMode(final byte enable) {
        notifySubscribers(listener -> notifyAncMode(enable, listener));
    }

    public void sendAncModeCount(final byte count) {
        notifySubscribers(listener -> notifyAncModeCount(count, listener));
    }

    public void sendAncState(final ANCState data) {
        notifySubscribers(listener -> notifyAncState(data, listener));
    }
}
