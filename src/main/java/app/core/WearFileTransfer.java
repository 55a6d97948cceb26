/*
 * Sends files to a wearable as data items and deletes them by their item path. Each local path
 * maps to "/file_manager/transfer/push/" plus its URL-encoded form. sendPutData opens the file
 * read-only, wraps it as an Asset and puts one data item. It closes the descriptor once its
 * subscription ends. sendDeleteData builds a "wear" URI from the same path and reports whether
 * anything was deleted.
 */
package app.core;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

public class WearFileTransfer {

    public static String getTransferPath(String path) throws Exception {
        return buildTransferPath(path);
    }

    /**
     * The path is computed again on each subscription, and an encoding failure reaches the
     * subscriber as onError.
     */
    public static rx.Single<Uri> toWearUri(final String path) {
        return rx.Single.create(new rx.Single.OnSubscribe<Uri>() {
            @Override
            public void call(rx.SingleSubscriber<? super Uri> subscriber) {
                String transferPath;
                try {
                    transferPath = getTransferPath(path);
                } catch (Exception e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.onSuccess(new Uri.Builder().scheme("wear").path(transferPath).build());
            }
        });
    }

    public static rx.Observable<PutDataRequest> createPutRequest(final String localPath, final String filePath) {
        return rx.Observable.create(new rx.Observable.OnSubscribe<PutDataRequest>() {
            @Override
            public void call(final rx.Subscriber<? super PutDataRequest> subscriber) {
                // localPath is the local file to send; filePath is stored separately under "file_path".
                File file = new File(localPath);
                try {
                    // A missing or unreadable file throws FileNotFoundException, caught below and
                    // sent as onError.
                    final ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_READ_ONLY);
                    Asset asset = Asset.createFromFd(descriptor);
                    String transferPath;
                    try {
                        transferPath = getTransferPath(localPath);
                    } catch (Exception e) {
                        subscriber.onError(e);
                        return;
                    }
                    DataItemBuilder builder = DataItemBuilder.fromPath(transferPath);
                    // The asset goes under "object" and the caller's filePath string under
                    // "file_path".
                    builder.getDataMap().putAsset("object", asset);
                    builder.getDataMap().putString("file_path", filePath);
                    // Exactly one request is emitted and onCompleted is never called, so the
                    // stream ends only when the subscriber unsubscribes.
                    subscriber.onNext(builder.buildRequest());
                    // The descriptor is closed when this subscriber is unsubscribed, which in
                    // sendPutData happens once first() has taken its item.
                    subscriber.add(rx.subscriptions.Subscriptions.create(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            try {
                                Logger.forTag("music.msg.sender").info("Put finished, close fd");
                                descriptor.close();
                            } catch (IOException e) {
                                Logger.forTag("music.msg.sender").error(e,
                                        "Error closing file %s", localPath);
                            }
                        }
                    }));
                } catch (FileNotFoundException ex) {
                    subscriber.onError(ex);
                }
            }
        });
    }

    public static String buildTransferPath(String path) throws Exception {
        // URLEncoder turns every slash into %2F and spaces into '+', e.g. "/sdcard/a b.mp3"
        // becomes "/file_manager/transfer/push/%2Fsdcard%2Fa+b.mp3".
        return String.format("%s/%s", "/file_manager/transfer/push", URLEncoder.encode(path, "UTF-8"));
    }


    /**
     * Runs in order: build the request, put it through Scheduler.DataClient, map the result to a
     * boolean, then keep only the first value as a Single.
     */
    public static rx.Single<Boolean> sendPutData(String localPath, String filePath) {
        return createPutRequest(localPath, filePath)
                .flatMap(new MapFunction<PutDataRequest, rx.Observable<DataItem>>() {

                    @Override
                    public rx.Observable<DataItem> call(PutDataRequest putDataRequest) {
                        Logger.forTag("music.msg.sender").debug("Put data request %s", putDataRequest.getUri());
                        return Scheduler.DataClient.putDataItem(putDataRequest).toObservable();
                    }
                }).map(new MapFunction<DataItem, Boolean>() {

                    @Override
                    public Boolean call(DataItem dataItem) {
                        // true for any returned item, false for null.
                        return dataItem != null;
                    }
                }).first().toSingle();
    }

    public static rx.Single<Boolean> sendDeleteData(String path) {
        return toWearUri(path).flatMap(new MapFunction<Uri, rx.Single<Integer>>() {

            @Override
            public rx.Single<Integer> call(Uri uri) {
                Logger.forTag("music.msg.sender").debug("Delete data request %s", uri);
                return Scheduler.DataClient.deleteDataItem(uri);
            }
        }).map(new MapFunction<Integer, Boolean>() {

            @Override
            public Boolean call(Integer num) {
                // true only when at least one item was deleted; 0 gives false.
                return num > 0;
            }
        });
    }
}
