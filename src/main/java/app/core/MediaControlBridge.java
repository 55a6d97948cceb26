/*
 * Mirrors the active media session on this device to a paired wearable and relays the wearable's
 * commands back to the player. Callbacks from MediaClientController update one shared MediaState
 * and queue sends on a MediaSyncHandler, which writes urgent data items. Volume changes, seen
 * through system settings, go out as messages instead. The version read from the wearable's
 * media_info item decides between one combined media item and separate metadata and play-state
 * items. Setup runs in a main-thread post, and the enabled flag, set by the wearable, gates most
 * sends.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;
import android.util.Log;

import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.wearable.Asset;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.watch.DataEventDispatcher;
import com.torsazo.watch.DataEventTargetReceiver;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.common.base.WearPath;

import java.util.List;

public class MediaControlBridge implements MediaClientListener, MessageTargetReceiver, DataEventTargetReceiver {
    private static final String TAG = "media.ctrl.companion";

    public Context context;
    public MediaClientController clientComponent;
    public Handler uiHandler;
    public Handler mediaHandler;
    public ContentObserver volumeObserver;
    /**
     * This is 0 until a changed media_info item arrives. isLegacyVersion compares it with
     * WearPath's split-data version.
     */
    public long lastDataVersion = 0;
    /**
     * One instance is passed as msg.obj to every queued send, so the handler reads the fields as
     * they are when it runs, not as they were when the send was queued.
     */
    public final MediaState mediaState = new MediaState();
    /**
     * Set from the wearable's music_card flag. enableAndNotify sets it back to true.
     */
    public boolean enabled = true;

    /**
     * Holds what the wearable should show, plus the data item builders reused for split sends.
     */
    public static class MediaState {
        public String appName;
        public String packageName;
        public Asset artwork;
        public Asset appIcon;
        public Bundle metadata = null;
        public boolean playing = false;
        public int capabilities;
        public DataItemBuilder metadataData;
        public DataItemBuilder playStateData;

        /**
         * The playing flag and the cached builders are not checked, so a state with only playing
         * true still counts as empty.
         */
        public boolean isEmpty() {
            return appName == null && packageName == null &&
                appIcon == null && artwork == null &&
                metadata == null && capabilities == 0;
        }

        /**
         * Dropping the builders makes the next split send create fresh ones for the new client.
         */
        public void clear() {
            appName = null;
            packageName = null;
            appIcon = null;
            artwork = null;
            metadata = null;
            playing = false;
            capabilities = 0;
            playStateData = null;
            metadataData = null;
        }
    }

    /**
     * Registered for every change under system settings, so it compares the music stream volume
     * with the last value seen and sends only when that volume moved.
     */
    public class VolumeObserver extends ContentObserver {
        public Context context;
        public int lastVolume;

        public VolumeObserver(Context context, Handler handler) {
            super(handler);
            this.context = context;
            lastVolume = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).
                getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (!enabled) {
                return;
            }
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Only a nonzero delta matters: 7 → 5 gives 2 and one send. While disabled, lastVolume
            // is not refreshed, so the first change after re-enabling is compared with the old
            // value.
            int delta = lastVolume - currentVolume;
            if (delta != 0) {
                sendVolume();
                lastVolume = currentVolume;
            }
        }
    }

    /**
     * Created inside the main-thread post with a Context-only constructor, which relies on
     * Handler's no-argument constructor, so its messages run on the main looper.
     */
    public static class MediaSyncHandler extends Handler {
        private static final int MSG_SEND_MEDIA_DATA = 1001;
        private static final int MSG_DELETE_MEDIA_DATA = 1002;
        private static final int MSG_SEND_PLAY_STATE = 1003;
        private static final int MSG_SEND_METADATA = 1004;
        private static final int MSG_DELETE_METADATA = 1005;

        public final Context context;

        public MediaSyncHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_PLAY_STATE:
                    sendPlayState((MediaState) msg.obj);
                    break;
                case MSG_SEND_METADATA:
                    sendMetadata((MediaState) msg.obj);
                    break;
                case MSG_DELETE_METADATA:
                    deleteMetadata();
                    break;
                case MSG_SEND_MEDIA_DATA:
                    sendMediaData((MediaState) msg.obj);
                    break;
                case MSG_DELETE_MEDIA_DATA:
                    deleteMediaData();
                    break;
            }
        }

        /**
         * In the split format both metadata and play state are removed together.
         */
        public final void deleteMetadata() {
            Logger2.info(TAG,
                "deleteMetadata %s and %s", MediaControlUtils.METADATA_URI, MediaControlUtils.PLAY_STATE_URI);
            WearApis.DATA_API.deleteDataItems(TorsazoClient.getInstance(),
                MediaControlUtils.METADATA_URI);
            WearApis.DATA_API.deleteDataItems(TorsazoClient.getInstance(),
                MediaControlUtils.PLAY_STATE_URI);
        }

        public final void deleteMediaData() {
            Logger2.info(TAG,
                "deleteDataItem %s", MediaControlUtils.MEDIA_DATA_URI);
            WearApis.DATA_API.deleteDataItems(TorsazoClient.getInstance(),
                MediaControlUtils.MEDIA_DATA_URI);
        }

        /**
         * The combined format builds a new builder on every send and puts client info and play
         * state into one map.
         */
        @Deprecated
        public final void sendMediaData(final MediaState mediaState) {
            Logger2.info(TAG,
                "send media data for client %s/%s with playing %s"
                    + ", capabilities: %s, metadata %s, artwork %s, app icon %s",
                mediaState.appName,
                mediaState.packageName,
                mediaState.playing,
                MediaControlUtils.flagsToString(mediaState.capabilities),
                mediaState.metadata,
                mediaState.artwork,
                mediaState.appIcon);
            final DataItemBuilder builder = DataItemBuilder.
                fromPath("/mediacontrols/media_data");
            builder.setUrgent();
            RecordingInfo info = builder.getDataMap();
            fillClientInfo(info, mediaState);
            fillPlayState(info, mediaState);
            WearApis.DATA_API.
                putDataItem(TorsazoClient.getInstance(),
                    builder.buildRequest()).
                setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult result) {
                        Logger2.info(TAG,
                            "Media data update result status %s", result.getStatus());
                    }
                });
        }

        public final void sendMetadata(final MediaState mediaState) {
            Logger2.info(TAG,
                "send metadata for client %s/%s with metadata %s, artwork %s, app icon %s",
                mediaState.appName,
                mediaState.packageName,
                mediaState.metadata,
                mediaState.artwork,
                mediaState.appIcon);
            // The builder is created once per MediaState and reused by later sends until clear()
            // drops it.
            if (mediaState.metadataData == null) {
                mediaState.metadataData = DataItemBuilder.
                    fromPath("/mediacontrols/media_metadata");
                mediaState.metadataData.setUrgent();
            }
            final DataItemBuilder builder = mediaState.metadataData;
            RecordingInfo info = builder.getDataMap();
            fillClientInfo(info, mediaState);
            WearApis.DATA_API.
                putDataItem(TorsazoClient.getInstance(),
                    builder.buildRequest()).
                setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult result) {
                        Logger2.info(TAG,
                            "Media metadata update result status %s", result.getStatus());
                    }
                });
        }

        public final void sendPlayState(final MediaState mediaState) {
            Logger2.info(TAG,
                "send play state for client %s/%s with playing %s"
                    + ", capabilities: %s",
                mediaState.appName,
                mediaState.packageName,
                mediaState.playing,
                MediaControlUtils.flagsToString(mediaState.capabilities));
            if (mediaState.playStateData == null) {
                mediaState.playStateData = DataItemBuilder.
                    fromPath("/mediacontrols/media_play_state");
                mediaState.playStateData.setUrgent();
            }
            final DataItemBuilder builder = mediaState.playStateData;
            RecordingInfo info = builder.getDataMap();
            fillPlayState(info, mediaState);
            WearApis.DATA_API.
                putDataItem(TorsazoClient.getInstance(),
                    builder.buildRequest()).
                setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult result) {
                        Logger2.info(TAG,
                            "Media play state update result status %s", result.getStatus());
                    }
                });
        }

        /**
         * Volume info is attached to every play-state send, not only to volume messages.
         */
        public final void fillPlayState(RecordingInfo info, MediaState mediaState) {
            info.putBoolean("playcontrl.playing", mediaState.playing);
            info.putAll(MediaControlUtils.getVolumeInfo(context));
        }

        /**
         * Metadata bundle keys go in first, so the fixed client keys written after them take
         * precedence on a clash.
         */
        public final void fillClientInfo(RecordingInfo info, MediaState mediaState) {
            if (mediaState.metadata != null) {
                Bundle metadata = mediaState.metadata;
                info.putAll(RecordingInfo.fromBundle(metadata));
            }
            info.putString(
                "playcontrl.client_name", mediaState.appName);
            info.putString(
                "playcontrl.client_pkg", mediaState.packageName);
            info.putAsset(
                "playcontrl.artwork", mediaState.artwork);
        }
    }

    /**
     * mediaHandler and volumeObserver stay null until the posted runnable runs. Send methods
     * called before that would dereference a null handler.
     */
    public MediaControlBridge(Context context) {
        this.context = context;

        uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                mediaHandler = new MediaSyncHandler(context.getApplicationContext());
                // The no-argument Handler is created on the main thread, so onChange is delivered
                // there.
                volumeObserver = new VolumeObserver(context.getApplicationContext(), new Handler());
                MediaControlBridge.this.context.getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, volumeObserver);
                MessageDispatcher.registerReceiver("/mediacontrols", MediaControlBridge.this);
                DataEventDispatcher.registerReceiver(MediaControlBridge.this);
                // Connect the media client through this app's notification listener service
                String serviceName = findNotificationService(context);
                // With no listener service in this package, clientComponent stays null and
                // receiveMessage ignores every command.
                if (!TextUtils.isEmpty(serviceName)) {
                    ComponentName componentName = new ComponentName(MediaControlBridge.this.context, serviceName);
                    clientComponent = new MediaClientController(MediaControlBridge.this.context, MediaControlBridge.this, componentName);
                }
            }
        });
    }

    /**
     * Removing any pending copy first collapses a burst of updates into one send. Because msg.obj
     * is the shared state, that send carries the newest values.
     */
    public final void sendMediaData() {
        if (!enabled) {
            return;
        }
        int msg = MediaSyncHandler.MSG_SEND_MEDIA_DATA;
        mediaHandler.removeMessages(msg);
        mediaHandler.obtainMessage(msg, mediaState).sendToTarget();
    }

    /**
     * The combined format always sends everything. The split format sends only the metadata item.
     */
    public final void updateMetadata() {
        if (isLegacyVersion()) {
            sendMediaData();
        } else {
            sendMetadata();
        }
    }

    public final void sendMetadata() {
        if (!enabled) {
            return;
        }
        int msg = MediaSyncHandler.MSG_SEND_METADATA;
        mediaHandler.removeMessages(msg);
        mediaHandler.obtainMessage(msg, mediaState).sendToTarget();
        int msgPlay = MediaSyncHandler.MSG_SEND_PLAY_STATE;
        // A pending play-state send is re-queued behind the metadata send, so play state reaches
        // the wearable after the metadata.
        if (mediaHandler.hasMessages(msgPlay)) {
            sendPlayState();
        }
    }

    public final void updatePlayStateRequest() {
        if (isLegacyVersion()) {
            sendMediaData();
        } else {
            sendPlayState();
        }
    }

    public final void sendPlayState() {
        if (!enabled) {
            return;
        }
        int msgPlay = MediaSyncHandler.MSG_SEND_PLAY_STATE;
        mediaHandler.removeMessages(msgPlay);
        mediaHandler.obtainMessage(msgPlay, mediaState).sendToTarget();
    }

    /**
     * In the split format, metadata is queued before play state.
     */
    public final void updateAll() {
        if (isLegacyVersion()) {
            sendMediaData();
        } else {
            sendMetadata();
            sendPlayState();
        }
    }

    @Override
    public void onMetadataChanged(Bundle metadata, Bitmap artwork) {
        Logger2.debug(TAG,
            "metadata changed " + metadata + ", artwork " + artwork);
        mediaState.metadata = metadata;
        mediaState.artwork = MediaControlUtils.toAsset(artwork);
        updateMetadata();
    }

    @Override
    public void onPlayStateChanged(int state) {
        Logger2.debug(TAG,
            "play state-" + state);
        boolean oldPlaying = mediaState.playing;
        // playing is recomputed from scratch each time. Playing, seeking, buffering, connecting
        // and error count as playing, while paused or stopped give false. A send happens only when
        // the value flips.
        mediaState.playing = false;
        switch (state) {
            case PlaybackState.STATE_PLAYING:
            case PlaybackState.STATE_FAST_FORWARDING:
            case PlaybackState.STATE_REWINDING:
            case PlaybackState.STATE_BUFFERING:
            case PlaybackState.STATE_ERROR:
            case PlaybackState.STATE_CONNECTING:
                mediaState.playing = true;
                break;
        }
        if (oldPlaying != mediaState.playing) {
            updatePlayStateRequest();
        }
    }

    @Override
    public void onExtrasChanged(Bundle extras) {

    }

    @Override
    public void onTransportFlagsChanged(int capabilities) {
        Logger2.debug(TAG,
            "transport flags: " + MediaControlUtils.flagsToString(capabilities));
        // Repeated identical flags cause no send.
        if (capabilities != mediaState.capabilities) {
            mediaState.capabilities = capabilities;
            updatePlayStateRequest();
        }
    }

    @Override
    public void onClientChanged(boolean isClear, String packageName) {
        // Clearing first keeps the old client's artwork, metadata and builders from leaking into
        // the new client's items.
        mediaState.clear();
        Logger2.info(TAG,
            "Client changed to: %s, is clear %s", packageName, isClear);
        // A cleared client re-enables syncing and deletes the wearable's items: the combined item
        // in legacy mode, the metadata and play-state items otherwise.
        if (isClear) {
            enableAndNotify();
            return;
        }
        if (packageName == null) {
            return;
        }
        mediaState.appName = MediaControlUtils.getAppName(context, packageName);
        mediaState.packageName = packageName;
        // If the icon lookup fails, only a warning is logged and the update still goes out without
        // an icon.
        try {
            Drawable iconDrawable = context.getPackageManager().getApplicationIcon(packageName);
            Bitmap iconBitmap = toBitmap(iconDrawable);
            mediaState.appIcon = MediaControlUtils.toAsset(iconBitmap);
        } catch (Exception e) {
            Log.w(TAG,
                "get app icon fail for package " + packageName, e);
        }
        updateAll();
    }

    /**
     * Returns a BitmapDrawable's own bitmap, renders any other drawable into a new ARGB bitmap at
     * its intrinsic size, and returns null for null. createBitmap throws for a non-positive size,
     * such as an intrinsic size of -1, and onClientChanged catches that.
     */
    public final Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Posted to the main thread. An empty state clears the wearable; otherwise everything,
     * including volume, is resent.
     */
    public void onMediaAvailabilityChanged() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaState.isEmpty()) {
                    enableAndNotify();
                } else {
                    updateAll();
                    sendVolume();
                }
            }
        });
    }

    public void onDisconnected() {

    }

    /**
     * Deletes the wearable's items for the current format. It bypasses the enabled check because
     * it sets enabled first.
     */
    public final void enableAndNotify() {
        enabled = true;
        if (isLegacyVersion()) {
            sendPlayingStart();
        } else {
            sendPlayingStop();
        }
    }

    /**
     * Parsing and handling run on the main thread. One message may carry a command, a rating, the
     * music_card flag and a volume step together, and each is applied independently.
     */
    @Override
    public void receiveMessage(final MessageDispatcher.MessageContext messageContext) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                RecordingInfo info = RecordingInfo.
                    fromByteArray(messageContext.getMessageEvent().getData());
                if (clientComponent == null || info == null) {
                    return;
                }
                int cmd = 0;
                String action = info.getString("command");
                if (action != null) {
                    cmd = MediaControlUtils.parseCommand(action);
                    clientComponent.sendCommand(cmd);
                }
                // Integer.MIN_VALUE marks a missing rating, so that exact value can never be
                // forwarded.
                int rating = info.getInt("rating", Integer.MIN_VALUE);
                if (rating != Integer.MIN_VALUE) {
                    clientComponent.setRating(rating);
                }
                if (info.containsKey("music_card")) {
                    enabled = info.getBoolean("music_card");
                }
                // While enabled, every accepted message triggers a full resend plus the volume, so
                // the wearable is refreshed after each command.
                if (enabled) {
                    updateAll();
                    sendVolume();
                }
                int vol = info.getInt("volume");
                // Only AudioManager's lower and raise steps are forwarded. Other values, such as
                // ADJUST_SAME, are ignored.
                if (vol == AudioManager.ADJUST_LOWER || vol == AudioManager.ADJUST_RAISE) {
                    clientComponent.adjustVolume(vol);
                }
            }
        });
    }

    /**
     * Unlike the send methods, this neither checks enabled nor removes pending messages.
     */
    public final void sendPlayingStart() {
        Message msgEnable = Message.obtain(mediaHandler, MediaSyncHandler.MSG_DELETE_MEDIA_DATA);
        msgEnable.sendToTarget();
    }

    public final void sendPlayingStop() {
        Message msgEnable = Message.obtain(mediaHandler, MediaSyncHandler.MSG_DELETE_METADATA);
        msgEnable.sendToTarget();
    }

    /**
     * Returns the first notification listener service declared in this app's own package, because
     * the loop returns on its first element. It returns null when there is none.
     */
    public final String findNotificationService(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(NotificationListenerService.SERVICE_INTERFACE);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> listenerInfos = pm.queryIntentServices(intent, 0);
        if (listenerInfos != null && !listenerInfos.isEmpty()) {
            for (ResolveInfo cInfo : listenerInfos) {
                return cInfo.serviceInfo.name;
            }
        }
        return null;
    }

    public final boolean isLegacyVersion() {
        return lastDataVersion < WearPath.MediaControls.MEDIA_VERSION_SPLIT_DATA;
    }

    /**
     * The log line is written even when disabled; only the message itself is suppressed.
     */
    public final void sendVolume() {
        RecordingInfo info = MediaControlUtils.getVolumeInfo(context);
        Logger2.info(TAG,
            "send volume for client %s/%s with volume %d/%d",
            mediaState.appName, mediaState.packageName,
            info.getInt("volume_current", 0),
            info.getInt("volume_max", 0)
        );
        if (!enabled) {
            return;
        }
        TransmitionClient.getInstance().sendMessage("/mediacontrols/media_volume", info.toByteArray());
    }

    @Override
    public void handleDataEvent(DataEvent dataEvent) {
        // Only changed events are read. The version defaults to 0 when the key is missing, which
        // keeps the legacy check comparing against 0.
        if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
            return;
        }
        DataItem item = dataEvent.getDataItem().freeze();
        RecordingInfo info = RecordingFile.fromDataItem(item).getDataMap();
        Logger2.info(TAG,
            "got data change for %s: %s", item.getUri(), info);
        lastDataVersion = info.getLong("version", 0L);
    }

    @Override
    public boolean canHandleDataEvent(Uri uri) {
        // Only media_info items reach handleDataEvent, which is where lastDataVersion gets
        // updated.
        return uri != null && "/mediacontrols/media_info".equals(uri.getPath());
    }
}
