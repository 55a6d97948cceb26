/*
 * Declares two match tests, one on a Class and one on a Request.
 */
package app.core;

public interface ComponentFilter {
    boolean matchesClass(Class<?> cls);

    boolean matchesRequest(Request request);
}
