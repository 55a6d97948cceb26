/*
 * Asks a paired device for its app list and hands the reply to WearPackageUpdateService.
 * Constructing the receiver registers it with MessageDispatcher for "/apks/sendapplist".
 * requestAppList sends "/apks/getapplist", and the answer arrives later in receiveMessage.
 */
package app.core;

import android.content.Intent;

import com.torsazo.companion.BaseIntentServiceCompat;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;
import com.torsazo.watch.TransmitionClient;

public class AppListReceiver implements MessageTargetReceiver {

  public static AppListReceiver instance;

  public AppListReceiver() {
    MessageDispatcher.registerReceiver("/apks/sendapplist", this);
  }

  /**
   * Synchronized so that concurrent first calls create, and therefore register, just one receiver.
   */
  public synchronized static AppListReceiver getInstance() {
    if (instance == null) {
      instance = new AppListReceiver();
    }
    return instance;
  }

  public void requestAppList() {
    TransmitionClient
        .getInstance()
        .sendMessage("/apks/getapplist", "ss");
  }

  @Override
  public void receiveMessage(MessageDispatcher.MessageContext context) {
    String path = context.getMessageEvent().getPath();
    // The payload bytes are decoded with the platform default charset.
    String data = new String(context.getMessageEvent().getData());
    if ("/apks/sendapplist".equals(path)) {
      Intent intent = new Intent("com.torsazo.companion.SYNC_PACKAGE");
      intent.setClass(context.getContext(), WearPackageUpdateService.class);
      intent.putExtra("watch_app_list", data);
      BaseIntentServiceCompat.start(context.getContext(), intent);
    }
  }
}
