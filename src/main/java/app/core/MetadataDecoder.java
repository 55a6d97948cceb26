package app.core;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * ExoPlayer's MetadataDecoder under the name the code uses: decodes one metadata buffer.
 */
public interface MetadataDecoder {

    /** The decoded metadata, or null if the buffer holds none that can be decoded. */
    Metadata decode(MetadataInput input);
}
