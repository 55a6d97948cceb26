package app.core;

/**
 * Makes extractors (ExoPlayer's ExtractorsFactory under the name the code uses).
 */
public interface FactoryType {

    DataSource3[] createExtractors();
}
