/*
 * Handler for one routed message, given that dispatch's MessageContext.
 */
package com.torsazo.watch;

public interface MessageTargetReceiver {
  void receiveMessage(MessageDispatcher.MessageContext messageContext);
}
