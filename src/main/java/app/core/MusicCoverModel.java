package app.core;

/**
 * The cover art of a song file, as a model that Glide loads by the file's path.
 */
public class MusicCoverModel {
    public final String path;

    public MusicCoverModel(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MusicCoverModel && String.valueOf(path).equals(String.valueOf(((MusicCoverModel) other).path));
    }

    @Override
    public int hashCode() {
        return String.valueOf(path).hashCode();
    }
}
