package app.core;

/**
 * Converts data as the band sends it into the form the companion keeps.
 */
public interface DataConverter<From, To> {
    To convert(From data);
}
