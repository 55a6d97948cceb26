/*
 * Saves a message payload as the date format string under "date_format" in the "settings"
 * preferences and logs the value at debug level.
 */
package com.torsazo.wear.companion.setup.settings;

import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;

import app.core.Logger2;
import app.core.PreferenceUtil;

public class DateFormatReceiver implements MessageTargetReceiver {
    @Override
    public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
        // The payload bytes are decoded with the platform default charset.
        String dateFormat =  new String(messageContext.getMessageEvent().getData());
        PreferenceUtil.putString(messageContext.getContext(),"settings", "date_format",dateFormat);
        Logger2.debug("debug","date:"+dateFormat);
    }
}
