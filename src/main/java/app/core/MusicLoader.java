/*
 * Queries the device media store for external audio rows and turns each row into a MusicFileInfo.
 * Rows whose file is unreadable, has an unsupported suffix or fails the length and metadata test
 * are dropped. loadMusicObservable wraps the query in SqlBrite, so every query emission yields a
 * fresh inner observable of accepted songs. One shared instance comes from getInstance, and
 * enableLogging drives both per-row logging and SqlBrite's query logging.
 */
package app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.squareup.sqlbrite.BriteContentResolver;
import com.squareup.sqlbrite.SqlBrite;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class MusicLoader {
    /**
     * Null means no suffix restriction, so isSupportedFile accepts every non-null file.
     */
    public static final String[] SUPPORTED_SUFFIXES = null;
    public static MusicLoader instance;
    /**
     * Read for each row in buildSongInfo, and copied into the resolver each time queryMusic runs.
     */
    public boolean enableLogging = false;

    public Uri getContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    public String[] getProjection() {
        return new String[]{"_id", "_display_name", "_data", "_size", "mime_type", "title", "artist", "album", "duration", "date_added", "is_music"};
    }

    /**
     * Null selection and arguments return every row under the content URI; subclasses can override
     * these hooks to narrow the query.
     */
    public String getSelection() {
        return null;
    }

    public String[] getSelectionArgs() {
        return null;
    }

    /**
     * Created lazily on first call; the class lock is taken both by the synchronized modifier and
     * by the inner block.
     */
    public static synchronized MusicLoader getInstance() {
        MusicLoader musicLoader;
        synchronized (MusicLoader.class) {
            if (instance == null) {
                instance = new MusicLoader();
            }
            musicLoader = instance;
        }
        return musicLoader;
    }

    public final MusicFileInfo buildSongInfo(Cursor cursor) {
        // Each column read here must be in getProjection; otherwise getColumnIndex returns -1 and
        // the cursor read fails.
        String title = cursor.getString(cursor.getColumnIndex("_display_name"));
        File file = new File(cursor.getString(cursor.getColumnIndex("_data")));
        long size = cursor.getLong(cursor.getColumnIndex("_size"));
        String mimetype = cursor.getString(cursor.getColumnIndex("mime_type"));
        String songTitle = cursor.getString(cursor.getColumnIndex("title"));
        String artist = cursor.getString(cursor.getColumnIndex("artist"));
        String album = cursor.getString(cursor.getColumnIndex("album"));
        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        // Example: 215,500 ms gives min 3 and sec 215.5 − 180 = 35.5, logged as 3:35.500.
        int min = (int) (duration / 60000);
        float sec = (((float) duration) / 1000.0f) - ((float) (min * 60));
        // date_added is read as seconds since the epoch and multiplied by 1000 to give the
        // milliseconds Date expects.
        Date create_date = new Date(cursor.getLong(cursor.getColumnIndex("date_added")) * 1000);
        boolean is_music = cursor.getInt(cursor.getColumnIndex("is_music")) != 0;
        if (this.enableLogging) {
            // Becomes " music" or " none", logged as "is music" or "is none".
            String desc = "";
            if (is_music) {
                desc = desc + " music";
            }
            if (desc.isEmpty()) {
                desc = desc + " none";
            }
            LogUtil.tag("file.store.media").log("Got %s, %d:%.3f, %s - %s|%s, %.3f MB, %s, create at %s, %s, path %s", title, Integer.valueOf(min), Float.valueOf(sec), songTitle, artist, album, Float.valueOf((((float) size) / 1024.0f) / 1024.0f), mimetype, DateFormat.getDateTimeInstance().format(create_date), "is" + desc, file.getAbsolutePath());
        }
        // Null marks a rejected row; loadMusicObservable filters these out before subscribers see
        // them.
        if (!file.canRead() || !isSupportedFile(file) || !isValidMusic(is_music, title, songTitle, duration, size)) {
            return null;
        }
        return new MusicFileInfo(file.getAbsolutePath(), songTitle, artist, album, duration, size, create_date);
    }

    // At least 30 s long, and either flagged as music or larger than 1 MB with a title that is not just the file name.
    public static boolean isValidMusic(boolean is_music, String name, String title, long duration, long size) {
        // Example: "song.mp3" with title "song", 2 MB, 40 s and not flagged is rejected, because
        // the title equals the file name without its extension.
        boolean longEnough = duration >= 30000;
        boolean maybeMusic = false;
        if (size > 1048576) {
            maybeMusic = true;
        }
        // With no dot in the name, or a null name, the fallback is "", and contains("") is always
        // true, so such a title never counts unless the row is flagged as music.
        boolean existed = (TextUtils.isEmpty(title) || title.equals("<unknown>") || TextUtils.equals(getNameWithoutExtension(name), title) || title.contains(getExtension(name) != null ? getExtension(name) : "")) ? false : true;
        if (!longEnough) {
            return false;
        }
        if (is_music || (maybeMusic && existed)) {
            return true;
        }
        return false;
    }

    public static boolean isSupportedFile(File file) {
        if (file == null) {
            return false;
        }
        if (SUPPORTED_SUFFIXES == null) {
            return true;
        }
        // endsWith is case-sensitive, so ".MP3" would not match ".mp3".
        for (String suffix : SUPPORTED_SUFFIXES) {
            if (file.getName().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static String getNameWithoutExtension(String name) {
        if (name == null) {
            return null;
        }
        // Cuts at the last dot: "a.b.mp3" gives "a.b", and ".mp3" gives "".
        int i = name.lastIndexOf(".");
        return i != -1 ? name.substring(0, i) : name;
    }

    public static String getExtension(String name) {
        if (name == null) {
            return null;
        }
        // The result keeps the dot: "song.mp3" gives ".mp3", and a name without a dot gives "".
        int i = name.lastIndexOf(".");
        return i != -1 ? name.substring(i) : "";
    }

    public final rx.Observable<SqlBrite.Query> queryMusic(ContentResolver resolver, rx.Scheduler scheduler) {
        // Each call builds a new SqlBrite wrapper; the scheduler decides where the query runs.
        BriteContentResolver queryResolver = SqlBrite.create().wrapContentProvider(resolver, scheduler);
        queryResolver.setLoggingEnabled(this.enableLogging);
        // No sort order, and false means changes at descendant URIs do not retrigger the query.
        return queryResolver.createQuery(getContentUri(), getProjection(), getSelection(), getSelectionArgs(), null, false);
    }

    public rx.Observable<rx.Observable<MusicFileInfo>> loadMusicObservable(ContentResolver resolver, rx.Scheduler scheduler) {
        // Each query emission becomes one inner observable over that snapshot's rows, so
        // subscribers re-collect songs on every media change.
        return queryMusic(resolver, scheduler).map(new MapFunction<SqlBrite.Query, rx.Observable<MusicFileInfo>>() {
            @Override
            public rx.Observable<MusicFileInfo> call(SqlBrite.Query query) {
                return query.asRows(new MapFunction<Cursor, MusicFileInfo>() {
                    @Override
                    public MusicFileInfo call(Cursor cursor) {
                        return MusicLoader.this.buildSongInfo(cursor);
                    }
                }).filter(new MapFunction<MusicFileInfo, Boolean>() {
                    @Override
                    public Boolean call(MusicFileInfo songInfo) {
                        return Boolean.valueOf(songInfo != null);
                    }
                });
            }
        });
    }
}
