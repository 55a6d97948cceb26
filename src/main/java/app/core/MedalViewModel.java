package app.core;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torsazo.companion.aw.ui.medal.model.bean.CurrentWeekSportResponse;
import com.torsazo.companion.aw.ui.medal.model.bean.SportMonthResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the medal centre from the health service: the current week's totals, and the past months'
 * weekly totals page by page, newest first. Each result is posted with true on success, or false
 * (and no data) when the request fails or the service answers an error code.
 */
public class MedalViewModel extends ViewModel {
    private final MutableLiveData<Pair<Boolean, CurrentWeekSportResponse.CurrentWeekSportBean>> currentWeek =
            new MutableLiveData<>();
    private final MutableLiveData<Pair<Boolean, List<SportMonthResponse.MonthSportBean>>> months =
            new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /** The last day the next page of months may end on; each page moves it back. */
    private final Calendar pageEnd = Calendar.getInstance();

    public LiveData<Pair<Boolean, CurrentWeekSportResponse.CurrentWeekSportBean>> currentWeekLiveData() {
        return currentWeek;
    }

    public LiveData<Pair<Boolean, List<SportMonthResponse.MonthSportBean>>> monthLiveData() {
        return months;
    }

    /** Asks for the current week, which heads the list. */
    public void loadMonthList() {
        Subscription subscription = HealthApiClient2.getInstance().getMedalList(UserManager.getUserId())
                .subscribe(response -> {
                    boolean ok = response != null && response.err_code == 0
                            && response.currentWeekSportCompleteBean != null;
                    currentWeek.setValue(new Pair<>(ok, ok ? response.currentWeekSportCompleteBean : null));
                }, error -> {
                    Logger2.warn("MedalViewModel", "current week medal error : ", error);
                    currentWeek.setValue(new Pair<>(false, null));
                });
        subscriptions.add(subscription);
    }

    /**
     * Asks for the next page of months; the first page ends today, each later one ends the day
     * before the first month of the page before it.
     */
    public void requestMedalData(boolean firstPage) {
        if (firstPage) {
            pageEnd.setTimeInMillis(System.currentTimeMillis());
        }
        String endTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(pageEnd.getTime());
        Subscription subscription = HealthApiClient2.getInstance()
                .getMedalDetail(endTime, TimeZone.getDefault().getID(), UserManager.getUserId())
                .subscribe(response -> {
                    if (response == null || response.err_code != 0) {
                        months.setValue(new Pair<>(false, null));
                        return;
                    }
                    List<SportMonthResponse.MonthSportBean> list = response.sportWeekOfMonthCompleteBeans;
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    if (!list.isEmpty()) {
                        pageEnd.set(Calendar.DAY_OF_MONTH, 1);
                        pageEnd.add(Calendar.MONTH, -(list.size() - 1));
                        pageEnd.add(Calendar.DAY_OF_MONTH, -1);
                    }
                    months.setValue(new Pair<>(true, list));
                }, error -> {
                    Logger2.warn("MedalViewModel", "month medal error : ", error);
                    months.setValue(new Pair<>(false, null));
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onCleared() {
        subscriptions.clear();
    }
}
