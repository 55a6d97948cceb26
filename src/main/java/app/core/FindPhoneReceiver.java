package app.core;

import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.findphone.RingingActivity;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;

/**
 * The watch's find-phone request on "/companion/find_phone": opens the ringing alert, or keeps an
 * open one (RingingActivity keeps itself for findPhoneFlag=true). The alert answers the watch on
 * the same path once the phone is found.
 */
public class FindPhoneReceiver implements MessageTargetReceiver {
    @Override
    public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
        Context context = messageContext.getContext();
        Intent intent = new Intent(context, RingingActivity.class)
                .putExtra("findPhoneFlag", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
