/*
 * Listener that gets a date-range value callback on data change and a list of sport summaries on
 * node change.
 */
package app.core;

import java.util.List;

public interface DataEventListener extends TitleProvider {
    void onDataChanged(ValueCallback<DateRange> callback);

    void onNodesChanged(List<SportSummary> nodes);
}
