/*
 * Ties one calendar day, counted back from today, to a history view model. The day's window is
 * fixed at construction. Each non-null bind, including one through setViewModel, asks the model to
 * reload history for that window. Subclasses supply the view and the refresh logic.
 */
package app.core;

import android.view.View;

public abstract class DayTimeRangePresenter<VM extends HistoryViewModel> implements ItemBinder<VM> {
    public final long startMillis;
    public final long endMillis;

    public abstract View createView();

    public abstract void refresh();

    public DayTimeRangePresenter(int offsetFromNow) {
        // Offset 0 is today and 1 is yesterday: now is cut to its day start, offset × 86,400,000
        // ms is subtracted, and the result is cut to a day start again.
        this.startMillis = TimeUtils2.getDayStartMillis(TimeUtils2.getDayStartMillis(System.currentTimeMillis()) - (((long) offsetFromNow) * 86400000));
        this.endMillis = this.startMillis + 86400000;
    }

    /**
     * The pager hands the selected page its view model, and null when the page is left.
     */
    public void setViewModel(VM vm) {
        bind(vm);
    }

    public long getStartMillis() {
        return this.startMillis;
    }

    @Override
    public void bind(VM vm) {
        // A null model means the page was left, so nothing is reloaded.
        if (vm != null) {
            vm.reloadHistory(this.startMillis, this.endMillis);
        }
    }
}
