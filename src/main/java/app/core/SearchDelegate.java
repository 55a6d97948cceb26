package app.core;

/**
 * The search side of SearchApi, handed out as SearchApi.searchDelegate.
 */
public interface SearchDelegate {
}
