/*
 * Connects a media scanner and a transfer service binder to subjects that the UI observes.
 * Requests arrive through publish subjects via requestScan, requestAdd and requestDelete.
 * subscribe(CompositeSubscription) wires the scan pipeline. subscribe(binder, ...) wires the music
 * list, space, add and delete pipelines once a binder exists. Results leave through behavior
 * subjects, which replay the latest value to each new observer. Add or delete requests sent before
 * the binder pipelines subscribe are lost, because a publish subject keeps no values for later
 * subscribers.
 */
package com.torsazo.companion.music.presentation;

import android.content.Context;
import android.os.Environment;

import com.torsazo.companion.music.service.TransferService;

import java.util.List;

import app.core.Logger;
import app.core.MapFunction;
import app.core.MediaScanner;
import app.core.MusicItem;
import app.core.NamedPair;
import app.core.SpaceInfo;
import app.core.ThreadSchedulers;
import app.core.TransferViewModel;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class MobileMusicListViewModel extends TransferViewModel {

  /**
   * Reported on scanStateSubject: scanMusic sets Running when a scan is subscribed and Idle when
   * it ends.
   */
  public enum ScanState {
    Idle,
    Running,
  }

  public final BehaviorSubject<List<MusicItem>> musicListSubject = BehaviorSubject.create();
  public final BehaviorSubject<MediaScanner.ScanResult> scanResultSubject = BehaviorSubject.create();
  /**
   * Starts at Idle, so observers get a state before any scan has been requested.
   */
  public final BehaviorSubject<ScanState> scanStateSubject = BehaviorSubject.create(ScanState.Idle);

  /**
   * First value is free space plus the bytes of the current list, second is the adjusted capacity;
   * both are -1 when space is unavailable.
   */
  public final BehaviorSubject<NamedPair<Long, Long>> spaceSubject = BehaviorSubject.create();
  public final PublishSubject<List<String>> deletePathsSubject = PublishSubject.create();
  public final PublishSubject<List<String>> addPathsSubject = PublishSubject.create();
  /**
   * Each value is the fast flag for a new scan; subscribeScan switches to the newest request.
   */
  public final PublishSubject<Boolean> scanToggleSubject = PublishSubject.create();

  public MediaScanner scanner = new MediaScanner();

  public MobileMusicListViewModel(Context context) {
    super(context);
  }

  @Override public void subscribe(final CompositeSubscription subscriptions) {
    super.subscribe(subscriptions);
    // The scan pipeline needs no binder, so it is wired with the base subscriptions rather than in
    // the binder overload.
    subscriptions.add(subscribeScan());
  }

  @Override
  public void subscribe(final TransferService.TransferBinder binder,
      final CompositeSubscription subscriptions) {
    // All four binder pipelines go into the caller's composite, so clearing it stops them
    // together.
    subscriptions.add(subscribeMusicList(binder));
    subscriptions.add(subscribeSpace(binder));
    subscriptions.add(subscribeAdds(binder));
    subscriptions.add(subscribeDeletes(binder));
  }

  public Observable<MediaScanner.ScanResult> getScanResults() {
    return scanResultSubject;
  }

  public Observable<ScanState> getScanState() {
    return scanStateSubject;
  }

  public Observable<List<MusicItem>> getMusicList() {
    return musicListSubject;
  }

  public Observable<NamedPair<Long, Long>> getSpaceInfo() {
    return spaceSubject;
  }

  public final Observable<MediaScanner.ScanResult> scanMusic(boolean fast) {
    return scanner.scanFiles(getContext(), Environment.getExternalStorageDirectory(),
        "audio/*",
        fast,
        ThreadSchedulers.io())
        .doOnSubscribe(new Action0() {
          @Override
          public void call() {
            scanStateSubject.onNext(ScanState.Running);
          }
        }).doOnTerminate(new Action0() {
          @Override
          public void call() {
            scanStateSubject.onNext(ScanState.Idle);
          }
        });
  }

  public void requestAdd(List<String> paths) {
    addPathsSubject.onNext(paths);
  }

  public void requestScan(boolean fast) {
    scanToggleSubject.onNext(fast);
  }

  public void requestDelete(List<String> paths) {
    deletePathsSubject.onNext(paths);
  }

  public final Subscription subscribeScan() {
    // switchMap unsubscribes the scan in progress whenever a new request arrives. Each scan's
    // error is logged and replaced with an empty stream, so one failed scan does not end the outer
    // stream and later requests still run.
    return scanToggleSubject.asObservable().switchMap(new MapFunction<Boolean, Observable<MediaScanner.ScanResult>>() {
      @Override public Observable<MediaScanner.ScanResult> call(Boolean fast) {
        return scanMusic(fast).doOnError(new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            Logger.forTag("music.ui.vm.mobile").error(throwable, "Error subscribe media scan");
          }
        }).onErrorResumeNext(Observable.<MediaScanner.ScanResult>empty());
      }
    }).onBackpressureBuffer().subscribe(new Action1<MediaScanner.ScanResult>() {
      @Override public void call(MediaScanner.ScanResult result) {
        scanResultSubject.onNext(result);
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        Logger.forTag("music.ui.vm.mobile").error(throwable, "Error subscribe media scan");
      }
    });
  }

  /**
   * Relays every list the binder emits into musicListSubject, so late UI observers still get the
   * last list.
   */
  public final Subscription subscribeMusicList(TransferService.TransferBinder binder) {
    return binder.observeMusicList().subscribe(new Action1<List<MusicItem>>() {
      @Override public void call(List<MusicItem> musicItems) {
        musicListSubject.onNext(musicItems);
      }
    }, new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        Logger.forTag("music.ui.vm.mobile").error(throwable, "Error subscribe local music list");
      }
    });
  }

  /**
   * Sums item sizes for each emission, and an empty list gives 0. For example, items of 3145728
   * and 5242880 bytes yield 8388608.
   */
  public final Observable<Long> totalSizeOf(TransferService.TransferBinder binder) {
    return binder.observeMusicChanges().map(new MapFunction<List<MusicItem>, Long>() {
      @Override public Long call(List<MusicItem> musicItems) {
        long totalBytes = 0;
        for (MusicItem musicInfo : musicItems) {
          totalBytes += musicInfo.size;
        }
        return totalBytes;
      }
    });
  }

  public final Subscription subscribeSpace(TransferService.TransferBinder binder) {
    // combineLatest emits only after both space and total size have emitted once, then again on
    // each change from either source.
    return Observable.combineLatest(binder.observeSpace(), totalSizeOf(binder), new Func2<SpaceInfo, Long, NamedPair<Long, Long>>() {
          @Override public NamedPair<Long, Long> call(SpaceInfo info, Long totalSize) {
            if (!info.available) {
              // A -1 pair tells observers that space information is unavailable.
              return NamedPair.of(-1L, -1L);
            }
            // Example: free 209715200 plus list 104857600 gives 314572800. A 1073741824 capacity
            // is capped to 838860800, which stays because it exceeds 314572800.
            long totalSpace = info.free + totalSize;
            long totalCapacity = info.capacity;
            // Capacity is capped at 800 MiB.
            totalCapacity = totalCapacity > 838860800L
                ? 838860800L
                : totalCapacity;
            // Capacity is never reported below the space in use.
            totalCapacity = totalSpace > totalCapacity ? totalSpace : totalCapacity;
            return NamedPair.of(totalSpace, totalCapacity);
          }
        }).subscribe(new Action1<NamedPair<Long, Long>>() {
          @Override public void call(NamedPair<Long, Long> creditsAndTotals) {
            spaceSubject.onNext(creditsAndTotals);
          }
        });
  }

  /**
   * Forwards each requested path list to the binder unchanged.
   */
  public final Subscription subscribeDeletes(final TransferService.TransferBinder binder) {
    return deletePathsSubject.subscribe(new Action1<List<String>>() {
      @Override public void call(List<String> paths) {
        binder.deleteMusics(paths);
      }
    });
  }

  /**
   * Forwards each requested path list to the binder unchanged.
   */
  public final Subscription subscribeAdds(final TransferService.TransferBinder binder) {
    return addPathsSubject.subscribe(new Action1<List<String>>() {
          @Override public void call(List<String> paths) {
            binder.addMusics(paths);
          }
        });
  }
}
