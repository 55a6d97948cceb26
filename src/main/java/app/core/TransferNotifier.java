/*
 * Turns batches of music items into a single system notification, id 1, that shows watch transfer
 * progress, a completion notice, or nothing. TransferNotifier.update first folds each batch into a
 * TransferQueue, which holds a path-ordered set and a flag recording whether the latest batch
 * still had pending items. It then chooses progress, finished or cancel from that state. The queue
 * is shared by all methods and is cleared whenever the notification is cancelled or the finished
 * notice is posted, so a later batch starts counting from empty.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.R;
import com.torsazo.companion.music.pojo.StorageState;
import com.torsazo.companion.music.ui.MusicCenterActivity;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class TransferNotifier {

  public final Context context;
  public final NotificationManager notificationManager;
  public final TransferQueue queue;

  public TransferNotifier(Context context) {
    this.context = context;
    this.notificationManager = (NotificationManager) context.getSystemService(
        Context.NOTIFICATION_SERVICE);
    this.queue = new TransferQueue();
  }

  public void cancelNotification() {
    Logger.tag("music.notification").log("cancel notification.");
    TransferQueue.clear(queue);
    notificationManager.cancel(1);
  }

  public void cancelIfTransferring() {
    Logger.tag("music.notification").log("cancel notification with transferring %s.",
        TransferQueue.isTransferring(queue));
    // Nothing happens unless the queue reports pending work, so any notification already shown is
    // left as it is.
    if (TransferQueue.isTransferring(queue)) {
      cancelNotification();
    }
  }

  public final void notifyTransferFinished() {
    Logger.tag("music.notification").log("notify transfer finished.");
    Intent intent = new Intent(context, MusicCenterActivity.class);
    PendingIntent contentIntent = PendingIntent.getActivity(
        context, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    Notification notification = new NotificationBuilders.ChannelNotificationBuilder(
        context, "sync")
        .setSmallIcon(R.drawable.tm_homelist_icon)
        .setContentTitle(AppNameUtils.getAppName(context))
        .setContentText(context.getString(R.string.music_notify_transfer_complete))
        .setAutoCancel(true)
        .setContentIntent(contentIntent)
        .build();

    // Uses the same id 1 as the progress notification, so this notice replaces it in place.
    notificationManager.notify(1, notification);
  }

  public final void notifyProgress(Collection<MusicItem> items) {
    Intent intent = new Intent(context, MusicCenterActivity.class);
    PendingIntent contentIntent = PendingIntent.getActivity(
        context, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    // max is the queue size and value counts items already on the watch; transferrings ends up as
    // the title of the last Transfer item in path order. For example, one Wear item, one Transfer
    // item titled A and one Waiting item give the title 1/3, text naming A and a determinate bar.
    int max = items.size();
    int value = 0;
    String transferrings = null;
    for (MusicItem item : items) {
      if (item.storage == StorageState.Wear) {
        value++;
      }
      if (item.storage == StorageState.Transfer) {
        transferrings = item.title;
      }
    }

    // With no item in Transfer, the bar is indeterminate and the waiting text replaces the track
    // title.
    boolean indeterminate = (transferrings == null);
    String contentText = indeterminate
        ? context.getString(R.string.music_notify_transfer_waiting)
        : context.getString(R.string.music_notify_transfer_music, transferrings);
    Logger.tag("music.notification").log("update progress %d/%d, with current syncing %s",
        value, max, transferrings);

    // The notification is ongoing, has no timestamp and alerts only once, so frequent reposts
    // under id 1 update the bar silently.
    Notification notification = new NotificationBuilders.ChannelNotificationBuilder(context,
        "sync")
        .setSmallIcon(R.drawable.tm_homelist_icon)
        .setContentTitle(context.getString(R.string.music_notify_transfer_progress, value, max))
        .setContentText(contentText)
        .setProgress(max, value, indeterminate)
        .setOngoing(true)
        .setWhen(0L)
        .setShowWhen(false)
        .setOnlyAlertOnce(true)
        .setPriority(0)
        .setContentIntent(contentIntent)
        .build();

    notificationManager.notify(1, notification);
  }

  public void update(List<MusicItem> data) {
    // Read before the queue is updated, so a transfer that just stopped with nothing left tracked
    // can still be detected and cancelled.
    final boolean lastTransfer = TransferQueue.isTransferring(queue);
    queue.update(data);

    if (TransferQueue.isTransferring(queue)) {
      notifyProgress(queue.getItems());
    } else if (TransferQueue.hasFinishedItems(queue)) {
      notifyTransferFinished();
      TransferQueue.clear(queue);
    } else if (lastTransfer) {
      cancelNotification();
    }
  }

  public static class TransferQueue {
    /**
     * Items with the same path count as one element in the set, whatever their other fields.
     */
    public static final Comparator<MusicItem> PATH_ORDER = TransferQueue::compareByPath;

    public final TreeSet<MusicItem> items = new TreeSet<>(PATH_ORDER);
    /**
     * Set only by update, and only when the latest batch held a Transfer or Waiting item.
     */
    public boolean transferring;

    public TransferQueue() {
    }

    public static void clear(TransferQueue queue) {
      queue.reset();
    }

    public  static boolean isTransferring(TransferQueue queue) {
      return queue.hasTransferring();
    }

    public static boolean hasFinishedItems(TransferQueue queue) {
      return queue.hasItems();
    }

    public static int compareByPath(MusicItem lhs, MusicItem rhs) {
      return lhs.path.compareTo(rhs.path);
    }

    public final void reset() {
      transferring = false;
      items.clear();
    }

    public Collection<MusicItem> getItems() {
      return items;
    }

    public final boolean hasItems() {
      return !items.isEmpty();
    }

    public final boolean hasTransferring() {
      // An emptied set reads as not transferring even while the flag is still true.
      return hasItems() && transferring;
    }

    // Pending items are (re)queued, items back on the phone are dropped,
    // items already tracked that reached the watch are refreshed.
    public void update(List<MusicItem> data) {
      // The flag reflects only this batch, not earlier ones.
      transferring = false;
      for (MusicItem item : data) {
        StorageState storage = item.storage;
        if (storage == StorageState.Transfer || storage == StorageState.Waiting) {
          // TreeSet.add keeps an existing element with the same path, so removing first is what
          // swaps in the new object and its current state.
          items.remove(item);
          items.add(item);
          transferring = true;
        } else if (storage == StorageState.Mobile || storage == StorageState.Unknown) {
          items.remove(item);
        } else if (storage == StorageState.Wear && items.contains(item)) {
          // Wear items are only refreshed, never added, so an item that reaches the watch without
          // having been queued is not counted.
          items.remove(item);
          items.add(item);
        }
      }
    }
  }

}
