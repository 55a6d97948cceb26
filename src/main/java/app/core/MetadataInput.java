package app.core;

import java.nio.ByteBuffer;

/**
 * ExoPlayer's MetadataInputBuffer under the name the code uses: the bytes of one metadata sample,
 * from 0 to the buffer's limit.
 */
public class MetadataInput {

    public ByteBuffer data;
}
