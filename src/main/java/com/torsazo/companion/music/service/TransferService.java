/*
 * Android service that owns one TransferManager and exposes it to bound clients through
 * TransferBinder. onCreate starts the manager, then builds the binder, a foreground notifier and a
 * storage monitor, and subscribes to two manager streams. A non-empty music change starts the
 * service and an empty one cancels the notification. The music list, debounced, feeds the monitor.
 * onDestroy releases the manager and notifier, clears the subscriptions and cancels any transfer
 * notification.
 */
package com.torsazo.companion.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import app.core.ForegroundNotifier;
import app.core.Logger;
import app.core.MusicFileInfo;
import app.core.MusicItem;
import app.core.ServiceSubscriptions;
import app.core.SpaceInfo;
import app.core.TransferManager;
import app.core.TransferNotifier;

public class TransferService extends Service {
  public final ServiceSubscriptions subscriptions = new ServiceSubscriptions(this);

  public ForegroundNotifier notifier;
  public TransferNotifier storageMonitor;

  public TransferManager transferManager;
  /**
   * Built once in onCreate and returned by onBind, so every bound client shares the same
   * TransferManager.
   */
  public TransferBinder binder;

  public final void cancelNotification() {
    notifier.cancel();
  }

  /**
   * Uses the notifier's running flag to avoid repeated startService calls. Starting the service
   * lets it outlive its bound clients.
   */
  public final void ensureServiceStarted() {
    if (!notifier.isRunning()) {
      Logger.forTag("music.bg.TransService").verbose("Starting service");
      startService(new Intent(getApplicationContext(), TransferService.class));
    }
  }

  @Override public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override public void onCreate() {
    super.onCreate();

    Logger.forTag("music.bg.TransService").debug("TransferService onCreate");

    transferManager = new TransferManager(this);
    // The manager is started before the binder and subscriptions below begin using it.
    transferManager.start();
    binder = new TransferBinder(transferManager);
    notifier = new ForegroundNotifier(this).tag("music.bg.TransService");
    storageMonitor = new TransferNotifier(this);

    subscriptions.add(transferManager.observeMusicChanges(), new Action1<List<MusicItem>>() {
      @Override public void call(List<MusicItem> musicItems) {
        // An empty change list means there is nothing to transfer, so the notification is dropped.
        // Otherwise the service is kept started.
        if (musicItems.isEmpty()) {
          cancelNotification();
        } else {
          ensureServiceStarted();
        }
      }
    });
    // Debouncing for 1000 ms means only the last list of a burst with gaps under one second
    // reaches the monitor.
    subscriptions.add(transferManager.observeMusicList().debounce(1000L, TimeUnit.MILLISECONDS),
        new Action1<List<MusicItem>>() {
          @Override public void call(List<MusicItem> musicItems) {
            storageMonitor.update(musicItems);
          }
        });
  }

  @Override public void onDestroy() {
    super.onDestroy();
    transferManager.release();
    subscriptions.clear();
    notifier.release();
    // Tears down everything created in onCreate, including the monitor's notification if a
    // transfer is still shown.
    storageMonitor.cancelIfTransferring();

    Logger.forTag("music.bg.TransService").debug("TransferService onDestroy");
  }

  /**
   * In-process binder in which every method delegates directly to the shared manager and returns
   * its own observables.
   */
  public static class TransferBinder extends Binder {
    public final TransferManager transferManager;

    public TransferBinder(TransferManager transferManager) {
      this.transferManager = transferManager;
    }

    public void syncMusics(List<String> allPaths) {
      transferManager.syncMusics(allPaths);
    }

    public rx.Observable<List<MusicItem>> observeMusicList() {
      return transferManager.observeMusicList();
    }

    public rx.Observable<List<MusicItem>> observeMusicChanges() {
      return transferManager.observeMusicChanges();
    }

    public rx.Observable<SpaceInfo> observeSpace() {
      return transferManager.observeSpace();
    }

    public rx.Observable<List<MusicFileInfo>> observeDevices() {
      return transferManager.observeDevices();
    }

    public void deleteMusics(List<String> paths) {
      transferManager.deleteMusics(paths);
    }

    public void addMusics(List<String> paths) {
      transferManager.addMusics(paths);
    }
  }
}
