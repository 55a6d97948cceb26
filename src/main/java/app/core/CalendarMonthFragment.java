/*
 * Abstract fragment that lists one month of dated records beside a CalendarView. createPresenter
 * picks the month from the "monthDate" argument and builds the view model through the subclass.
 * bind subscribes to the subclass's fetchItems stream and asks for the month to be reloaded. Each
 * emitted list is flattened by buildItemList into day-header and item rows in the shared items
 * list, and the days that have records go to the calendar. Pull-to-refresh and a delayed first
 * load call requestData. Scrolling the list moves the calendar highlight, and tapping a calendar
 * day scrolls the list.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsazo.health.companion.sport.view.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class CalendarMonthFragment<TVM extends HistoryViewModel, TItem extends DatedItem>
        extends BaseActivity4 implements ItemBinder<TVM> {
    /**
     * Rows for the adapter: a header row (type 1) for each day, followed by that day's items.
     * onDataLoaded rebuilds it in place, and the adapter is constructed with this same list
     * object.
     */
    public List<RecordEntry<TItem>> items = new ArrayList<>();
    /**
     * Sorted days of the month that have at least one item; handed to the calendar view.
     */
    public List<Integer> dates = new ArrayList<>();
    /**
     * Holds the fetchItems subscription; bind clears it first, so only one is active.
     */
    public CompositeReleasable viewSubscriptions = new CompositeReleasable();
    /**
     * Holds the current view's scroll-listener removal and loading subscription.
     */
    public CompositeReleasable loadSubscriptions = new CompositeReleasable();
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public RecordAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Last day index sent to the calendar, so setDownIndex runs only when it changes.
     */
    public int selectedIndex;
    public CalendarView calendarView;
    public TVM viewModel;
    public Date monthDate;
    /**
     * Handed to the adapter only when it equals "from_mcu"; this class never assigns it.
     */
    public String source;

    public abstract TVM createViewModel();

    @Override
    public ItemBinder getBinder() {
        return this;
    }

    @Override
    public BaseViewModel createPresenter() {
        // Without arguments the current month is shown; arguments that lack "monthDate" leave
        // monthDate null.
        monthDate = getArguments() == null ? new Date() : (Date) (getArguments().getSerializable("monthDate"));
        viewModel = createViewModel();
        return viewModel;
    }

    /**
     * Each new day adds a header row holding that item's start time, then the item row with the
     * fourth constructor flag true; later items of the same day get false. The row before each new
     * header, and the final row, are marked last. For example, items on the 3rd, 3rd and 5th give
     * header 3, item, item (last), header 5, item (last), with datesList [3, 5]. A day's items
     * must be adjacent: days 3, 5, 3 put the second day-3 item under the day-5 header.
     */
    public final List<RecordEntry<TItem>> buildItemList(List<TItem> list, List<Integer> datesList) {
        List<RecordEntry<TItem>> itemList = new ArrayList();
        if (list != null && !list.isEmpty()) {
            datesList.clear();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime((list.get(0)).getStartTime());
            for (TItem item : list) {
                calendar.setTime(item.getStartTime());
                // SportItem rows get type 0 and any other item type 2; type 1 is reserved for
                // headers.
                int type = item instanceof SportItem ? 0 : 2;
                // Items from different months with the same day would merge. The list is expected
                // to cover one month.
                int date = calendar.get(Calendar.DAY_OF_MONTH);
                if (!datesList.contains(date)) {
                    int count = itemList.size();
                    if (count > 0) {
                        itemList.get(count - 1).last = true;
                    }
                    itemList.add(new RecordEntry(calendar.getTime(), null, 1, false, false));
                    datesList.add(date);
                    itemList.add(new RecordEntry(null, item, type, true, false));
                } else {
                    itemList.add(new RecordEntry(null, item, type, false, false));
                }
            }
            Collections.sort(datesList);
            int count = itemList.size();
            if (count > 0) {
                itemList.get(count - 1).last = true;
            }
        }
        return itemList;
    }

    public abstract ListObservable<List<TItem>> fetchItems(TVM tvm);

    /**
     * Does nothing until createPresenter has set viewModel; the range runs from month start to
     * month end in milliseconds.
     */
    public void requestData() {
        if (viewModel == null) {
            return;
        }
        long start = DateHelper.getMonthStart(monthDate).getTime();
        long end = DateHelper.getMonthEnd(monthDate).getTime();
        viewModel.fetchHistoryFromCloud(start, end);
    }

    @Override
    public void bind(TVM tvm) {
        viewSubscriptions.clear();
        if (tvm != null) {
            viewSubscriptions.add(ObservableHelper.subscribe(fetchItems(tvm), list -> onDataLoaded(list)));
            tvm.reloadHistory(DateHelper.getMonthStart(monthDate).getTime(), DateHelper.getMonthEnd(monthDate).getTime());
            return;
        }
        viewModel.clearRange();
    }

    /**
     * dates is cleared here because buildItemList clears it only for a non-empty list; an empty
     * result therefore shows no rows and no marked days.
     */
    private void onDataLoaded(List<TItem> itemList) {
        items.clear();
        dates.clear();
        items.addAll(buildItemList(itemList, dates));
        adapter.notifyDataSetChanged();
        calendarView.setSportDates(dates);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Drops the previous view's scroll listener and loading subscription before new ones are
        // added.
        loadSubscriptions.clear();
        View rootView = inflater.inflate(LayoutRes.fragmentMonthRecords, container, false);
        refreshLayout = rootView.findViewById(ResourceIds3.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(() -> {
            requestData();
        });
        recyclerView = rootView.findViewById(ResourceIds3.recyclerView);
        adapter = new RecordAdapter<>(items);
        if (TextUtils.equals(source, "from_mcu")) {
            adapter.setSource(source);
        }
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        calendarView = rootView.findViewById(ResourceIds3.calendarView);
        calendarView.setMonthDate(monthDate);
        calendarView.setOnItemClickListener((firstDate, lastDate, today) -> {
            scrollToDate(firstDate, lastDate, today);
        });
        // Keeps the calendar's highlighted day in step with the first fully visible day header
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // -1 means no row is fully visible.
                if (firstPosition < 0) {
                    return;
                }
                RecordEntry item = items.get(firstPosition);
                // Only header rows move the calendar highlight.
                if (item.type == 1) {
                    int dayIndex = DateHelper.getDayIndex(item.date);
                    if (selectedIndex != dayIndex) {
                        selectedIndex = dayIndex;
                        calendarView.setDownIndex(selectedIndex);
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
        // The scroll listener is removed when loadSubscriptions is cleared, which happens when the
        // view is recreated and in onDestroy.
        loadSubscriptions.add(TaskFactory.wrap(() -> removeScrollListener(onScrollListener)));
        // Needs viewModel, so createPresenter must run before the view is created. Any loading
        // emission stops the spinner, whatever its value.
        loadSubscriptions.add(ObservableHelper.subscribe(viewModel.getLoadingLive(), data -> stopRefreshing(data)));
        return rootView;
    }

    /**
     * Only the day of month of the third argument is used; that day's row is scrolled to the top
     * with zero offset.
     */
    private void scrollToDate(Date firstDate, Date lastDate, Date today) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        int position = adapter.getDayPosition(calendar.get(Calendar.DAY_OF_MONTH));
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadSubscriptions.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first cloud fetch starts 100 ms after the view is created, on this thread's looper.
        new Handler().postDelayed(() -> {
            loadData();
        }, 100);
    }

    private void loadData() {
        requestData();
    }

    private void stopRefreshing(Object data) {
        refreshLayout.setRefreshing(false);
    }

    private void removeScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        recyclerView.removeOnScrollListener(onScrollListener);
    }
}
