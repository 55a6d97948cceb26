/*
 * Stores the units value sent from the watch. The payload bytes, decoded with the platform default
 * charset, are saved under "units" in "settings".
 */
package com.torsazo.wear.companion.setup.settings;

import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;

import app.core.PreferenceUtil;

public class UnitsReceiver implements MessageTargetReceiver {
    @Override
    public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
        String units =  new String(messageContext.getMessageEvent().getData());
        PreferenceUtil.putString(messageContext.getContext(),"settings", "units",units);
    }
}
