package app.core;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

/**
 * ExoPlayer's DefaultExtractorsFactory under the name the code uses.
 */
public class ExtractorsFactory extends DefaultExtractorsFactory {
}
