/*
 * A TimedItem carrying one page of SportItem results, with total, page and offset counters.
 */
package app.core;

import java.util.List;

public class TimedPageItems extends TimedItem {

    public TimedPageItems(long time) {
        super(time);
    }
    public int total;
    public int pageCount;
    public int pageSize;
    public List<SportItem> items;
    public int offset;
    public int limit;
}
