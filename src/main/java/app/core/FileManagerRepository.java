/*
 * Reads music file lists and disk usage published as data items over the wearable data layer and
 * exposes them as Rx streams. fileUpdates builds one shared stream of data events, once and
 * lazily, that sends a subscribe message when its first subscriber arrives and an unsubscribe
 * message when the last one leaves. diskUsageUpdates and fileListUpdates filter that stream by
 * item path, take the item's data map, read its "object" asset and parse the bytes as JSON into
 * SpaceInfo or a list of MusicFileInfo. An unsuccessful asset read gives an empty SpaceInfo or an
 * empty list rather than an error.
 */
package app.core;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

public class FileManagerRepository {
    public rx.Observable<DataEvent> listObservable;

    /**
     * Observer for the result of a sendMessage call: each emitted number is logged as the node the
     * message reached, and any error is logged with the message path.
     */
    public final class MessageLogger implements rx.Observer<Integer> {
        public final String topic;

        public MessageLogger(String topic) {
            this.topic = topic;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable throwable) {
            Logger.forTag("music.data.wear_list").error(throwable, "Error send message for %s", this.topic);
        }

        @Override
        public void onNext(Integer num) {
            Logger.forTag("music.data.wear_list").info("Sent to node %d with message %s", num, this.topic);
        }
    }

    /**
     * These static forwarders let the anonymous mapping functions below call the instance
     * decoders.
     */
    public static rx.Single fileListOf(FileManagerRepository repository, RecordingInfo recordingInfo) {
        return repository.decodeFileList(recordingInfo);
    }

    public static rx.Single diskUsageOf(FileManagerRepository repository, RecordingInfo recordingInfo) {
        return repository.decodeDiskUsage(recordingInfo);
    }

    public static byte[] bytesOf(FileManagerRepository repository, DataApi.GetFdForAssetResult result) {
        return repository.readBytes(result);
    }

    public final rx.Single<SpaceInfo> decodeDiskUsage(RecordingInfo recordingInfo) {
        return Scheduler.dataApi.readAsset(recordingInfo.getAsset("object")).map(new MapFunction<DataApi.GetFdForAssetResult, SpaceInfo>() {
            @Override
            public SpaceInfo call(DataApi.GetFdForAssetResult result) {
                // A failed status gives a default SpaceInfo; otherwise the asset bytes are turned
                // back into a string and parsed as JSON.
                return result.getStatus().isSuccess() ? GsonUtils.fromJson(new String(FileManagerRepository.bytesOf(FileManagerRepository.this, result)), SpaceInfo.class) : new SpaceInfo();
            }
        });
    }

    public final rx.Single<List<MusicFileInfo>> decodeFileList(RecordingInfo recordingInfo) {
        return Scheduler.dataApi.readAsset(recordingInfo.getAsset("object")).map(new MapFunction<DataApi.GetFdForAssetResult, List<MusicFileInfo>>() {
            @Override
            public List<MusicFileInfo> call(DataApi.GetFdForAssetResult result) {
                if (!result.getStatus().isSuccess()) {
                    return Collections.emptyList();
                }
                // Arrays.asList wraps the parsed array, so the returned list has a fixed size.
                return Arrays.asList(GsonUtils.fromJson(new String(FileManagerRepository.bytesOf(FileManagerRepository.this, result)), MusicFileInfo[].class));
            }
        });
    }

    public final rx.Observable<DataEvent> fileUpdates() {
        // The stream is cached so that all callers share one upstream subscription and one
        // subscribe and unsubscribe message pair for each active period.
        if (this.listObservable == null) {
            this.listObservable = Scheduler.dataApi.dataEvents().doOnSubscribe(new rx.functions.Action0() {
                @Override
                public void call() {
                    Scheduler.messageApi.sendMessage("/file_manager/list/subscribe", new byte[0]).subscribe(new MessageLogger("/file_manager/list/subscribe"));
                }
            }).doOnUnsubscribe(new rx.functions.Action0() {
                @Override
                public void call() {
                    Scheduler.messageApi.sendMessage("/file_manager/list/unsubscribe", new byte[0]).subscribe(new MessageLogger("/file_manager/list/unsubscribe"));
                }
            }).share();
        }
        return this.listObservable;
    }

    public final byte[] readBytes(DataApi.GetFdForAssetResult result) {
        InputStream inputStream = result.getInputStream();
        // "\\A" makes the whole stream a single token
        Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
        // An empty stream has no token, so the empty string stays and the result is a zero-length
        // array.
        String content = "";
        if (scanner.hasNext()) {
            content = scanner.next();
        }
        scanner.close();
        // getBytes uses the platform default charset, and so does new String in the decoders that
        // consume this.
        return content.getBytes();
    }

    public rx.Observable<SpaceInfo> diskUsageUpdates() {
        return fileUpdates().filter(new MapFunction<DataEvent, Boolean>() {
            @Override
            public Boolean call(DataEvent dataEvent) {
                // Only events of type 1 whose item path is exactly the disk usage path pass;
                // events without a data item are dropped instead of failing.
                return Boolean.valueOf(dataEvent.getType() == 1 && dataEvent.getDataItem() != null && "/file_manager/disk/usage".equals(dataEvent.getDataItem().getUri().getPath()));
            }
        }).map(new MapFunction<DataEvent, RecordingInfo>() {
            @Override
            public RecordingInfo call(DataEvent dataEvent) {
                // The item is frozen before RecordingFile wraps it, and its data map becomes the
                // RecordingInfo that holds the asset.
                return RecordingFile.fromDataItem(dataEvent.getDataItem().freeze()).getDataMap();
            }
        }).flatMap(new MapFunction<RecordingInfo, rx.Observable<SpaceInfo>>() {
            @Override
            public rx.Observable<SpaceInfo> call(RecordingInfo recordingInfo) {
                // flatMap turns each single asset read into a stream element; if a read emits an
                // error, flatMap passes it on and this stream ends.
                return FileManagerRepository.diskUsageOf(FileManagerRepository.this, recordingInfo).toObservable();
            }
        });
    }

    public rx.Observable<List<MusicFileInfo>> fileListUpdates() {
        return fileUpdates().filter(new MapFunction<DataEvent, Boolean>() {
            @Override
            public Boolean call(DataEvent dataEvent) {
                boolean matches = false;
                // Same filter as in diskUsageUpdates, but on the list update path.
                if (dataEvent.getType() == 1 && dataEvent.getDataItem() != null && "/file_manager/list/update".equals(dataEvent.getDataItem().getUri().getPath())) {
                    matches = true;
                }
                return Boolean.valueOf(matches);
            }
        }).map(new MapFunction<DataEvent, RecordingInfo>() {
            @Override
            public RecordingInfo call(DataEvent dataEvent) {
                return RecordingFile.fromDataItem(dataEvent.getDataItem().freeze()).getDataMap();
            }
        }).flatMap(new MapFunction<RecordingInfo, rx.Observable<List<MusicFileInfo>>>() {
            @Override
            public rx.Observable<List<MusicFileInfo>> call(RecordingInfo recordingInfo) {
                return FileManagerRepository.fileListOf(FileManagerRepository.this, recordingInfo).toObservable();
            }
        });
    }
}
