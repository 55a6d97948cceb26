/*
 * Connects a month calendar fragment to sleep history by supplying an AutoSleepRecorder as its
 * view model and that recorder's sleep list observable as the item source.
 */
package app.core;

import java.util.List;

/**
 * 列表数据的加载
 */

public class ItemListLoader extends CalendarMonthFragment<AutoSleepRecorder, HistoryViewModel.SleepItem> {
    /**
     * @return 需要的viewmodel
     */
    @Override
    public AutoSleepRecorder createViewModel() {
        // Returns a new recorder on each call.
        return new AutoSleepRecorder();
    }

    /**
     * @param viewModel 需要的viewmodel
     * @return 返回的是加载回调
     */
    @Override
    public ListObservable<List<HistoryViewModel.SleepItem>> fetchItems(AutoSleepRecorder viewModel) {
        return viewModel.getSleepListDataLive();
    }
}
