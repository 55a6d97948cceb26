package com.zenrimex.cloud.sample.JCWrapper;

import android.content.Context;

import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;

import app.core.AppContext;
import app.core.R;

/**
 * Looks at JCManager's calls: the active one, the one waiting for an answer, and the texts that
 * describe a call's state and its network.
 */
public class JCCallUtils {

    /** The active call, or null when there is none (or the call client isn't made). */
    public static JCCallItem getActiveCall() {
        if (JCManager.getInstance().call == null) {
            return null;
        }
        for (JCCallItem item : JCManager.getInstance().call.getCallItems()) {
            if (item.getActive()) {
                return item;
            }
        }
        return null;
    }

    /** True when there is no call at all. */
    public static boolean isIdle() {
        return JCManager.getInstance().call == null || JCManager.getInstance().call.getCallItems().isEmpty();
    }

    /** An incoming call that still waits for an answer and is not the active one, or null. */
    public static JCCallItem getNeedAnswerNotActiveCall() {
        if (JCManager.getInstance().call == null) {
            return null;
        }
        for (JCCallItem item : JCManager.getInstance().call.getCallItems()) {
            if (!item.getActive() && item.getDirection() == JCCall.DIRECTION_IN
                    && item.getState() == JCCall.STATE_PENDING) {
                return item;
            }
        }
        return null;
    }

    public static String genCallInfo(Context context, JCCallItem item) {
        switch (item.getState()) {
            case JCCall.STATE_INIT:
            case JCCall.STATE_PENDING:
                return context.getString(item.getDirection() == JCCall.DIRECTION_IN
                        ? R.string.call_info_incoming : R.string.call_info_calling);
            case JCCall.STATE_CONNECTING:
                return context.getString(R.string.call_info_connecting);
            case JCCall.STATE_TALKING:
                return context.getString(item.getHold() || item.getHeld()
                        ? R.string.call_info_held : R.string.call_info_talking);
            default:
                return context.getString(R.string.call_info_ended);
        }
    }

    /** The network quality of a call in progress; empty when none is measured. */
    public static String genNetStatus(JCCallItem item) {
        Context context = AppContext.get();
        if (item.getState() != JCCall.STATE_TALKING) {
            return "";
        }
        switch (item.getNetReceiveStatus()) {
            case JCCall.NET_STATUS_VERY_BAD:
                return context.getString(R.string.call_net_very_bad);
            case JCCall.NET_STATUS_BAD:
                return context.getString(R.string.call_net_bad);
            case JCCall.NET_STATUS_NORMAL:
                return context.getString(R.string.call_net_normal);
            case JCCall.NET_STATUS_GOOD:
                return context.getString(R.string.call_net_good);
            case JCCall.NET_STATUS_VERY_GOOD:
                return context.getString(R.string.call_net_very_good);
            default:
                return "";
        }
    }
}
