package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;

import com.torsazo.android.wearable.Asset;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Paths, commands and conversions of the media controls shared with the watch.
 */
public final class MediaControlUtils {
    private static final String TAG = "media.ctrl.utils";

    /** Items of every node under a path: the URIs carry no node. */
    public static final Uri MEDIA_DATA_URI = new Uri.Builder().scheme("wear").path("/mediacontrols/media_data").build();
    public static final Uri METADATA_URI = new Uri.Builder().scheme("wear").path("/mediacontrols/media_metadata").build();
    public static final Uri PLAY_STATE_URI = new Uri.Builder().scheme("wear").path("/mediacontrols/media_play_state").build();

    private MediaControlUtils() {
    }

    /** The watch's command names as media key codes; 0 for an unknown command. */
    public static int parseCommand(String command) {
        switch (command) {
            case "play":
                return KeyEvent.KEYCODE_MEDIA_PLAY;
            case "pause":
                return KeyEvent.KEYCODE_MEDIA_PAUSE;
            case "toggle":
            case "play_pause":
                return KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
            case "next":
                return KeyEvent.KEYCODE_MEDIA_NEXT;
            case "previous":
            case "prev":
                return KeyEvent.KEYCODE_MEDIA_PREVIOUS;
            case "stop":
                return KeyEvent.KEYCODE_MEDIA_STOP;
            default:
                return 0;
        }
    }

    /** The music stream's volume: volume_current and volume_max. */
    public static RecordingInfo getVolumeInfo(Context context) {
        RecordingInfo info = new RecordingInfo();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            info.putInt("volume_current", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            info.putInt("volume_max", audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        }
        return info;
    }

    /** The PlaybackState actions in the flags, by name. */
    public static String flagsToString(int flags) {
        StringBuilder sb = new StringBuilder("[");
        appendFlag(sb, flags, PlaybackState.ACTION_PLAY, "play");
        appendFlag(sb, flags, PlaybackState.ACTION_PAUSE, "pause");
        appendFlag(sb, flags, PlaybackState.ACTION_PLAY_PAUSE, "play_pause");
        appendFlag(sb, flags, PlaybackState.ACTION_STOP, "stop");
        appendFlag(sb, flags, PlaybackState.ACTION_SKIP_TO_NEXT, "next");
        appendFlag(sb, flags, PlaybackState.ACTION_SKIP_TO_PREVIOUS, "previous");
        appendFlag(sb, flags, PlaybackState.ACTION_SET_RATING, "rating");
        return sb.append(']').toString();
    }

    private static void appendFlag(StringBuilder sb, int flags, long flag, String name) {
        if ((flags & flag) != 0) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(name);
        }
    }

    /** The label of the installed app, or the package name when it has none. */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? packageName : label.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /** The bitmap as a PNG asset; null for a null bitmap or when it can't be written. */
    public static Asset toAsset(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            File file = File.createTempFile("media_asset", ".png");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            // The open descriptor keeps the data readable after the file is unlinked.
            file.delete();
            return Asset.createFromFd(pfd);
        } catch (IOException e) {
            Logger2.warn(TAG, "toAsset failed: " + e);
            return null;
        }
    }
}
