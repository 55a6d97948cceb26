package app.core;

public interface ResultProvider {

    /**
     * Maps a query string to a ResultItem.
     */
    ResultItem lookup(final String query);
}
