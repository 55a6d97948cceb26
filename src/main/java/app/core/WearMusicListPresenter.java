package app.core;

import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.music.pojo.StorageState;
import com.torsazo.companion.music.service.TransferService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;

/**
 * The watch list's data, read through TransferService's binder: the watch's storage use, the
 * songs on the watch, and the songs on their way to it.
 */
public class WearMusicListPresenter extends Presenter {

    public final Context context;

    private final BehaviorSubject<TransferService.TransferBinder> binder = BehaviorSubject.create();

    private List<MusicFileInfo> onWatch = Collections.emptyList();

    private Subscription service;

    private Subscription devices;

    public WearMusicListPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void start() {
        service = ServiceBinder.observeService(context, new Intent(context, TransferService.class),
                Context.BIND_AUTO_CREATE).subscribe(event -> {
                    if (event instanceof ServiceBinder.ServiceConnectedEvent) {
                        binder.onNext((TransferService.TransferBinder) ((ServiceBinder.ServiceConnectedEvent) event).binder);
                    }
                });
        devices = localMusics().subscribe(items -> onWatch = items);
    }

    @Override
    public void stop() {
        devices.unsubscribe();
        service.unsubscribe();
    }

    /** Used and total bytes of the watch's storage. */
    public Observable<NamedPair<Long, Long>> storageUsage() {
        return binder.switchMap(b -> b.observeSpace())
                .map(space -> NamedPair.of(space.capacity - space.free, space.capacity))
                .observeOn(SchedulerHolder.mainThread());
    }

    public Observable<List<MusicFileInfo>> localMusics() {
        return binder.switchMap(b -> b.observeDevices()).observeOn(SchedulerHolder.mainThread());
    }

    /** The songs meant for the watch that are not on it yet. */
    public Observable<List<MusicItem>> remoteMusics() {
        return binder.switchMap(b -> b.observeMusicChanges()).map(items -> {
            List<MusicItem> coming = new ArrayList<>();
            for (MusicItem item : items) {
                if (item.storage != StorageState.Wear) {
                    coming.add(item);
                }
            }
            return coming;
        }).observeOn(SchedulerHolder.mainThread());
    }

    /** Stops sending the given songs. */
    public void removeStoragePaths(final List<String> paths) {
        binder.first().subscribe(b -> b.deleteMusics(paths));
    }

    /** The picked songs come off the watch; the rest of the watch's songs stay meant for it. */
    public void syncMusics(List<String> picked) {
        final List<String> kept = new ArrayList<>();
        for (MusicFileInfo song : onWatch) {
            if (!picked.contains(song.path)) {
                kept.add(song.path);
            }
        }
        binder.first().subscribe(b -> b.syncMusics(kept));
    }
}
