package app.core;

import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.findphone.RingingActivity;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;

/**
 * The watch's find-phone request on "/companion/find_phone", one byte: 1 starts the ringing alert
 * (or keeps an open one), 0 stops it (RingingActivity keeps itself only for findPhoneFlag=true).
 * The alert answers the watch on the same path with 0 once the phone is found.
 */
public class FindPhoneReceiver implements MessageTargetReceiver {
    @Override
    public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
        Context context = messageContext.getContext();
        byte[] data = messageContext.getMessageEvent().getData();
        Intent intent = new Intent(context, RingingActivity.class)
                .putExtra("findPhoneFlag", data.length > 0 && data[0] != 0)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
