package app.core;

import java.util.List;

/**
 * A page of items with its index and size. items stays null until it is assigned.
 */
public class PagedResult {
    public int pageSize;
    public int pageIndex;
    public List<ResultItem> items;
    /** A noise page: the highest and lowest decibel value and the half-hour columns. */
    public int max;
    public int min;
    public List<RateSegment> segments;

    public PagedResult() {
    }

    public PagedResult(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
