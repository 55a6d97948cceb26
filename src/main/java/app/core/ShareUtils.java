package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.torsazo.companion.utils.TicwearFileProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * The folder the watch's voice recordings are kept in, their names, and sharing them.
 */
public final class ShareUtils {
    private static final String TAG = "ShareUtils";

    /** The folder of the recordings (AppContext.getDir("/voice_recorder")). */
    public static final String recordDir = AppContext.getDir("/voice_recorder").getAbsolutePath();

    public static final String voiceDirPath = recordDir;

    private ShareUtils() {
    }

    /** The extension of a recording's title, with its dot ("a.amr" gives ".amr"), or "". */
    public static String sanitizeTitle(String title) {
        if (title == null) {
            return "";
        }
        int dot = title.lastIndexOf('.');
        return dot > 0 ? title.substring(dot) : "";
    }

    /** The title without its extension, as the user sees and edits it. */
    public static String toDisplayName(String title) {
        if (title == null) {
            return "";
        }
        int dot = title.lastIndexOf('.');
        return dot > 0 ? title.substring(0, dot) : title;
    }

    /** Offers the files to the apps that take audio. */
    public static void shareFiles(Activity activity, ArrayList<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(FileProvider.getUriForFile(activity, TicwearFileProvider.getAuthority(activity), file));
        }
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            Logger2.warn(TAG, "no app to share with: " + e);
        }
    }
}
