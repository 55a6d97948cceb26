package app.core;

import java.util.List;

/**
 * The month's workouts beside its calendar; the source "from_mcu" opens the lite watch's workout
 * details from the rows.
 */
public class SportFragment extends CalendarMonthFragment<HealthViewModel, SportItem> {

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public HealthViewModel createViewModel() {
        return new HealthViewModel();
    }

    @Override
    public ListObservable<List<SportItem>> fetchItems(HealthViewModel viewModel) {
        return viewModel.getHeartListLive();
    }
}
