package app.core;

import java.util.List;

/**
 * A page of items with its index and size. items stays null until it is assigned.
 */
public class PagedResult {
    public int pageSize;
    public int pageIndex;
    public List<ResultItem> items;

    public PagedResult() {
    }

    public PagedResult(int pageIndex, int pageSize) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
