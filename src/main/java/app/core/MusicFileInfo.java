/*
 * Holds metadata for one music file and decides when two records describe the same track. Two
 * records count as equal when their file names match and sizes are close, or when title and artist
 * match and durations are close.
 */
package app.core;

import android.text.TextUtils;

import com.torsazo.android.common.json.JsonBean;

import java.io.File;
import java.util.Date;

public class MusicFileInfo implements JsonBean {

    public String filename;

    public String title;

    public String artist;

    public String album;

    public long duration;

    public Date createAt;

    public long size;

    public String path;

    public MusicFileInfo() {
        // The defaults are empty strings, zero duration and size, and the current time.
        this("", "", "", "", 0, 0, new Date());
    }

    public MusicFileInfo(MusicFileInfo musicFileInfo) {
        // Copy constructor: filename is recomputed from path, and createAt keeps the same Date
        // reference.
        this(musicFileInfo.path, musicFileInfo.title, musicFileInfo.artist, musicFileInfo.album, musicFileInfo.duration, musicFileInfo.size, musicFileInfo.createAt);
    }

    public MusicFileInfo(String path, String title, String artist, String album, long duration, long size, Date createAt) {
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.duration = duration;
        this.size = size;
        this.createAt = createAt;
        // filename is the last path segment, e.g. "/music/a.mp3" gives "a.mp3".
        this.filename = new File(path).getName();
    }

    public final boolean isWithin(long offsetA, long offsetB, long tolerance) {
        return Math.abs(offsetA - offsetB) <= tolerance;
    }

    public boolean isSameTrack(MusicFileInfo musicFileInfo) {
        // Either match alone is enough.
        if (matchesFile(musicFileInfo) || matchesMetadata(musicFileInfo)) {
            return true;
        }
        return false;
    }

    public final boolean matchesMetadata(MusicFileInfo musicFileInfo) {
        // Durations may differ by up to 1000, e.g. 180000 and 180900. TextUtils.equals also treats
        // two null titles or artists as equal.
        return isWithin(this.duration, musicFileInfo.duration, 1000) &&
                TextUtils.equals(this.title, musicFileInfo.title) &&
                TextUtils.equals(this.artist, musicFileInfo.artist);
    }

    public final boolean matchesFile(MusicFileInfo musicFileInfo) {
        // Sizes may differ by up to 100, e.g. 5000 and 5090, but the file names must be equal.
        return isWithin(this.size, musicFileInfo.size, 100) &&
                TextUtils.equals(this.filename, musicFileInfo.filename);
    }

    @Override
    public boolean equals(Object other) {
        // A non-MusicFileInfo, including null, is never equal.
        return (other instanceof MusicFileInfo) &&
                (this == other || isSameTrack((MusicFileInfo) other));
    }
}
