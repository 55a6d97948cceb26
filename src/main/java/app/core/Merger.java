/*
 * Combines any number of samples into one merged sample.
 */
package app.core;

public interface Merger {
    Sample merge(Sample... samples);
}
