package app.core;

/**
 * The SearchDelegate that SearchApi hands out.
 */
public class SearchDelegateImpl implements SearchDelegate {
}
