package app.core;

import android.content.Intent;

import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;

/**
 * The watch's watch-face messages ("/watchface/..."): the watch confirms that it has applied the
 * settings sent from the "depth DIY" face's page ("/watchface/depth_diy_update_ok"), which the
 * page hears as the local broadcast "action_depth_diy_update_ok".
 */
public class WatchFaceMessageReceiver implements MessageTargetReceiver {

    @Override
    public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
        if ("depth_diy_update_ok".equals(messageContext.getAction())) {
            LocalBroadcastHelper.getInstance(messageContext.getContext())
                    .sendBroadcast(new Intent("action_depth_diy_update_ok"));
        }
    }
}
