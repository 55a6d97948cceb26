package app.core;

/**
 * Where an extractor puts what it finds: its tracks and its seek map (ExoPlayer's ExtractorOutput
 * under the name the code uses).
 */
public interface Extractor {

    /** The output of the track with the given id, made on first use; type is a C.TRACK_TYPE_*. */
    TrackOutput track(int id, int type);

    /** Called when all tracks are made. */
    void endTracks();

    void seekMap(SeekMap seekMap);
}
