package app.core;

import java.util.List;

/**
 * Picks the data to keep from a series of points.
 */
public interface SeriesSampler<Data> {
    List<Data> sample(Iterable<SeriesPoint> points);
}
