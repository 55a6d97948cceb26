package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.List;

/**
 * Base of a health detail screen: day, week and month tabs over a pager of pages up to today,
 * opened on the day of the extra date_mills for the data type of the extra data_type. The record of
 * the page shown is loaded each time a page or tab is chosen; the calendar answers with a day.
 */
public abstract class ActivityLauncher extends BaseActivity implements ViewPager.OnPageChangeListener {
    public NoiseDetailHelper detailHelper;
    public int dataType;
    /** 1 = day, 2 = week, 3 = month. */
    public int viewMode = NoiseDetailHelper.DAY;
    public List<Long> dayRecords;
    public List<Long> weekRecords;
    public List<Long> monthRecords;
    public final SparseArray<ViewHolder2> pageHolders = new SparseArray<>();
    public ViewPager pager;
    public TextView[] modeTabs;
    public TextView calendarButton;
    private long selectedMillis;

    /** Starts a screen of the app that takes no extras. */
    public static void start(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    public abstract ViewPagerAdapterBase createPagerAdapter(int viewMode);

    /** Opens the calendar on the shown date; it answers under request code 10001. */
    public abstract void openCalendar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataType = getIntent().getIntExtra("data_type", 0);
        selectedMillis = getIntent().getLongExtra("date_mills", System.currentTimeMillis());
        detailHelper = new NoiseDetailHelper();
        dayRecords = detailHelper.getPages();
        weekRecords = detailHelper.getWeeks();
        monthRecords = detailHelper.getMonths();

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(this);
        content.addView(tabs);
        int[] titles = {R.string.health_detail_day, R.string.health_detail_week, R.string.health_detail_month};
        modeTabs = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            int mode = i + 1;
            modeTabs[i] = new TextView(this);
            modeTabs[i].setText(titles[i]);
            modeTabs[i].setOnClickListener(v -> showMode(mode));
            tabs.addView(modeTabs[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        calendarButton = new TextView(this);
        calendarButton.setText(R.string.health_detail_calendar);
        calendarButton.setOnClickListener(v -> openCalendar());
        tabs.addView(calendarButton);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        content.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
        pager.addOnPageChangeListener(this);
        showMode(viewMode);
    }

    /** Shows the pages of the view mode, on the one that holds the selected date. */
    public void showMode(int mode) {
        viewMode = mode;
        pageHolders.clear();
        pager.setAdapter(createPagerAdapter(mode));
        List<Long> starts = getPageStarts();
        long start = NoiseDetailHelper.periodStart(selectedMillis, NoiseDetailHelper.pageField(mode)).getTimeInMillis();
        int index = starts.indexOf(start);
        pager.setCurrentItem(index < 0 ? starts.size() - 1 : index, false);
        // A record is bound only to a page that exists: before the pager's first layout the
        // load waits for it.
        if (pageHolders.get(getCurrentItem()) != null) {
            loadCurrent();
        } else {
            pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    loadCurrent();
                }
            });
        }
    }

    public List<Long> getPageStarts() {
        return viewMode == NoiseDetailHelper.WEEK ? weekRecords
                : viewMode == NoiseDetailHelper.MONTH ? monthRecords : dayRecords;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    /** The start of the page shown. */
    public long getDateMillis() {
        return getPageStarts().get(getCurrentItem());
    }

    private void loadCurrent() {
        long start = getDateMillis();
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(start);
        end.add(NoiseDetailHelper.pageField(viewMode), 1);
        detailHelper.getDataLoader().load(dataType, start, end.getTimeInMillis(), viewMode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null) {
            selectedMillis = data.getLongExtra("date_mills", selectedMillis);
            showMode(viewMode);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedMillis = getDateMillis();
        loadCurrent();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
