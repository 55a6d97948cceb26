/*
 * Message receiver that drives ServiceLocator from remote location commands. A start message
 * carries a JSON FusedLocationRequest whose priority and interval are applied, and a stop message
 * stops the locator. Other paths are only logged.
 */
package app.core;

import android.util.Log;

import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;
import com.torsazo.wear.location.FusedLocationRequest;

public class SgLocationReceiver implements MessageTargetReceiver {
   @Override
   public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
      final String path = messageContext.getMessageEvent().getPath();
      Log.i("SgLocationReceiver", "path is " + path);
      if ("/sglocation/start".equals(path)) {
         String data = new String(messageContext.getMessageEvent().getData());
         try {
            FusedLocationRequest locationRequest = GsonUtils.fromJson(data, FusedLocationRequest.class);
            Logger2.debug("SgLocationReceiver", "receiveMessage " + locationRequest.getPriority() + " " + locationRequest.getInterval());
            // prepare runs before every comparison, whatever the request contains.
            ServiceLocator.getInstance().prepare();
            int priority = locationRequest.getPriority();
            int interval = locationRequest.getInterval();
            // Interval 0 cancels the interval regardless of priority. Otherwise a changed priority
            // restarts with both values, and a changed interval alone only updates it. Example:
            // with the locator at priority P and interval 60, a request of P and 30 calls
            // setInterval(30), while P and 60 changes nothing.
            if (interval == 0) {
               ServiceLocator.getInstance().cancelInterval();
            }else if(priority != ServiceLocator.getInstance().getPriority()){
               ServiceLocator.getInstance().start(priority, interval);
            }else if(interval != ServiceLocator.getInstance().getInterval()){
               ServiceLocator.getInstance().setInterval(interval);
            }
         } catch (Exception e) {
            // Parse errors and exceptions from the locator calls are logged, and the message is
            // dropped.
            Logger2.error("SgLocationReceiver", "Error when parse interval.", e);
         }
      } else if("/sglocation/stop".equals(path)) {
         ServiceLocator.getInstance().stop();
      }
   }
}
