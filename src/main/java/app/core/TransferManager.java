package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsazo.companion.music.pojo.StorageState;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * The phone's side of putting music on the watch: the phone's songs (MusicLoader), the songs the
 * user meant for the watch (kept in preferences), and the watch's own file list and storage
 * (FileManagerRepository). Songs meant for the watch and not on it are sent one at a time as data
 * items (WearFileTransfer); songs taken off the list are deleted from the watch.
 */
public class TransferManager {

    private static final String PREFS = "music_transfer";

    private static final String KEY_SELECTED = "selected";

    public final Context context;

    public final FileManagerRepository repository = new FileManagerRepository();

    private final SharedPreferences prefs;

    private final BehaviorSubject<List<MusicFileInfo>> phoneMusics =
            BehaviorSubject.create(Collections.<MusicFileInfo>emptyList());

    private final BehaviorSubject<List<MusicFileInfo>> devices =
            BehaviorSubject.create(Collections.<MusicFileInfo>emptyList());

    private final BehaviorSubject<SpaceInfo> space = BehaviorSubject.create(new SpaceInfo());

    private final BehaviorSubject<List<MusicItem>> musicList = BehaviorSubject.create();

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /** The songs meant for the watch, in the order they were chosen. */
    private final Set<String> selected = new LinkedHashSet<>();

    /** The songs whose data item was put; they stay on the watch until deleted. */
    private final Set<String> sent = new HashSet<>();

    /** The song being sent, or null. */
    private String sending;

    public TransferManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        selected.addAll(prefs.getStringSet(KEY_SELECTED, Collections.<String>emptySet()));
    }

    public void start() {
        subscriptions.add(MusicLoader.getInstance()
                .loadMusicObservable(context.getContentResolver(), ThreadSchedulers.io())
                .switchMap(songs -> songs.toList())
                .subscribe(phoneMusics::onNext,
                        e -> Logger.forTag("music.bg.transfer").error(e, "Error loading phone music")));
        subscriptions.add(repository.fileListUpdates().subscribe(devices::onNext,
                e -> Logger.forTag("music.bg.transfer").error(e, "Error reading watch music")));
        subscriptions.add(repository.diskUsageUpdates().subscribe(space::onNext,
                e -> Logger.forTag("music.bg.transfer").error(e, "Error reading watch storage")));
        subscriptions.add(Observable.combineLatest(phoneMusics, devices, (songs, onWatch) -> songs)
                .subscribe(songs -> update()));
    }

    public void release() {
        subscriptions.clear();
    }

    /** Every phone song, where it stands for the watch. */
    public Observable<List<MusicItem>> observeMusicList() {
        return musicList;
    }

    /** The songs meant for the watch (waiting, being sent or on it). */
    public Observable<List<MusicItem>> observeMusicChanges() {
        return musicList.map(items -> {
            List<MusicItem> meant = new ArrayList<>();
            for (MusicItem item : items) {
                if (item.storage != StorageState.Mobile) {
                    meant.add(item);
                }
            }
            return meant;
        });
    }

    public Observable<SpaceInfo> observeSpace() {
        return space;
    }

    /** The watch's own music files. */
    public Observable<List<MusicFileInfo>> observeDevices() {
        return devices;
    }

    /** The given songs are all that is meant for the watch; the others are deleted from it. */
    public synchronized void syncMusics(List<String> allPaths) {
        List<String> dropped = new ArrayList<>(selected);
        for (MusicFileInfo file : devices.getValue()) {
            if (!dropped.contains(file.path)) {
                dropped.add(file.path);
            }
        }
        dropped.removeAll(allPaths);
        selected.clear();
        selected.addAll(allPaths);
        deleteFromWatch(dropped);
        save();
    }

    public synchronized void addMusics(List<String> paths) {
        selected.addAll(paths);
        save();
    }

    public synchronized void deleteMusics(List<String> paths) {
        selected.removeAll(paths);
        deleteFromWatch(paths);
        save();
    }

    private void save() {
        prefs.edit().putStringSet(KEY_SELECTED, new HashSet<>(selected)).apply();
        update();
    }

    private void deleteFromWatch(List<String> paths) {
        for (final String path : paths) {
            sent.remove(path);
            subscriptions.add(WearFileTransfer.sendDeleteData(path).subscribe(
                    deleted -> Logger.forTag("music.bg.transfer").info("Deleted %s from watch: %s", path, deleted),
                    e -> Logger.forTag("music.bg.transfer").error(e, "Error deleting %s", path)));
        }
    }

    /** Works out each song's state, publishes the list and sends the next waiting song. */
    private synchronized void update() {
        List<MusicFileInfo> songs = new ArrayList<>(phoneMusics.getValue());
        Set<String> listed = new HashSet<>();
        for (MusicFileInfo song : songs) {
            listed.add(song.path);
        }
        // A chosen file that the media store does not list yet is still sent.
        for (String path : selected) {
            File file = new File(path);
            if (!listed.contains(path) && file.isFile()) {
                songs.add(new MusicFileInfo(path, file.getName(), "", "", 0, file.length(), new java.util.Date()));
            }
        }
        List<MusicItem> items = new ArrayList<>();
        String next = null;
        for (MusicFileInfo song : songs) {
            StorageState state;
            if (sent.contains(song.path) || isOnWatch(song)) {
                state = StorageState.Wear;
            } else if (!selected.contains(song.path)) {
                state = StorageState.Mobile;
            } else if (song.path.equals(sending)) {
                state = StorageState.Transfer;
            } else {
                state = StorageState.Waiting;
                if (next == null) {
                    next = song.path;
                }
            }
            items.add(new MusicItem(song.path, song.title, song.size, state));
        }
        if (sending == null && next != null) {
            send(next);
            return;
        }
        musicList.onNext(items);
    }

    private boolean isOnWatch(MusicFileInfo song) {
        for (MusicFileInfo file : devices.getValue()) {
            if (song.isSameTrack(file)) {
                return true;
            }
        }
        return false;
    }

    private void send(final String path) {
        sending = path;
        Logger.forTag("music.bg.transfer").info("Sending %s", path);
        Subscription put = WearFileTransfer.sendPutData(path, path).subscribe(ok -> finished(path, ok),
                e -> {
                    Logger.forTag("music.bg.transfer").error(e, "Error sending %s", path);
                    finished(path, false);
                });
        subscriptions.add(put);
        update();
    }

    private synchronized void finished(String path, boolean ok) {
        if (path.equals(sending)) {
            sending = null;
        }
        if (ok && selected.contains(path)) {
            sent.add(path);
        } else if (!ok) {
            // A song that could not be sent goes back to the phone's side.
            selected.remove(path);
            prefs.edit().putStringSet(KEY_SELECTED, new HashSet<>(selected)).apply();
        }
        update();
    }
}
