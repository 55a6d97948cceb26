package app.core;

/**
 * One item of a paged result.
 */
public class ResultItem {
}
