/*
 * Both methods build a new instance of the same class on each call; the second passes the given
 * master playlist to its constructor and the first passes nothing.
 */
package app.core;

/**
 * Default factory for HLS playlist parsers.
 */
public final class HlsParserFactory implements PlaylistParserFactory {

    @Override
    public com.google.android.exoplayer2.upstream.e.a_2<PlaylistInfo> createPlaylistParser() {
        return new com.google.android.exoplayer2.source.hls.playlist.d();
    }

    @Override
    public com.google.android.exoplayer2.upstream.e.a_2<PlaylistInfo> createPlaylistParserFor(
            com.google.android.exoplayer2.source.hls.playlist.b masterPlaylist) {
        return new com.google.android.exoplayer2.source.hls.playlist.d(masterPlaylist);
    }

}
