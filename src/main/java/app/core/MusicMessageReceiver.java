/*
 * Opens the music center activity when a watch message arrives on "/music_player/ui/open";
 * messages on any other path are ignored.
 */
package app.core;

import android.content.Intent;

import com.torsazo.companion.music.ui.MusicCenterActivity;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;

public class MusicMessageReceiver implements MessageTargetReceiver {

    @Override
    public void receiveMessage(MessageDispatcher.MessageContext ctx) {
        if ("/music_player/ui/open".equals(ctx.getMessageEvent().getPath())) {
            Logger.tag("music.msg.receiver").log("Request start music center activity");
            Intent i = new Intent(ctx.getContext(), MusicCenterActivity.class);
            // NEW_TASK is required to start an activity from a context that is not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.getContext().startActivity(i);
        }
    }
}
