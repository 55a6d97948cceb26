/*
 * Handles one dispatched watch message. When the event path equals the watch-face market's
 * no-password-pay route, it opens the payment-binding activity; any other path is ignored.
 */
package app.core;

import android.content.Intent;

import com.torsazo.companion.payment.BindAlipayActivity;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;

public class PaymentMessageReceiver implements MessageTargetReceiver {

    @Override
    public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
        if ("/tic_watchface_market/open_ali_no_password_pay"
                .equals(messageContext.getMessageEvent().getPath())) {
            Logger2.debug("watchface.msg.receiver",
                    "Request start payment center activity");
            Intent intent = new Intent(messageContext.getContext(), BindAlipayActivity.class);
            // NEW_TASK allows the start to work when the context in the message context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            messageContext.getContext().startActivity(intent);
        }

    }
}
