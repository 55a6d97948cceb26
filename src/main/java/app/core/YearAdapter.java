/*
 * Year-page adapter that creates one calendar view per page, using the class named in
 * CalendarConfig when one is set and DefaultYearView otherwise. It binds each CalendarDate's year
 * and month to that view. setCalendarConfig must be called before the first holder is created, and
 * setCurrentDate supplies the values passed to updateSize on every bind.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.ui.calendarview.BaseYearAdapter;
import com.torsazo.tickids.ui.calendarview.CalendarConfig;
import com.torsazo.tickids.ui.calendarview.DefaultYearView;

import java.lang.reflect.Constructor;

/**
 * @Description 年适配
 */

public final class YearAdapter extends BaseYearAdapter<CalendarDate> {
    public int currentYear;
    public int currentMonth;
    public CalendarConfig calendarConfig;
    /**
     * Constructor
     *
     * @param context Context
     */
    public YearAdapter(Context context) {
        super(context);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateDefaultViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseCalendarView yearView;
        // An empty class name selects the default view. A null calendarConfig throws here.
        if (TextUtils.isEmpty(calendarConfig.getYearViewClassName())) {
            yearView = new DefaultYearView(context);
        } else {
            try {
                Class<?> clz = calendarConfig.getYearViewClass();
                // Needs a public constructor that takes only a Context. Any failure in the lookup,
                // the creation or the cast falls back to the default view.
                Constructor constructor = clz.getConstructor(new Class[]{Context.class});
                yearView = (BaseCalendarView) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
                yearView = new DefaultYearView(context);
            }
        }
        // Each year view fills the whole page.
        yearView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        return new YearViewHolder(yearView, calendarConfig);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, CalendarDate item, int position) {
        YearViewHolder viewHolder = (YearViewHolder) holder;
        viewHolder.yearView.setYearMonth(item.getYear(), item.getMonth());
        // updateSize gets the stored current date, which stays 0 and 0 until setCurrentDate runs.
        viewHolder.yearView.updateSize(currentYear, currentMonth);
    }
    public final void setCurrentDate(int currentyear, int currentmonth) {
        this.currentYear = currentyear;
        this.currentMonth = currentmonth;
    }

    public final void setCalendarConfig(@NonNull CalendarConfig config) {
        this.calendarConfig = config;
    }
    public static class YearViewHolder extends RecyclerView.ViewHolder {
        public BaseCalendarView yearView;
        public YearViewHolder(@NonNull View itemView, CalendarConfig config) {
            super(itemView);
            this.yearView = (BaseCalendarView) itemView;
            // The item view must be a BaseCalendarView. setup runs once per holder, not once per
            // bind.
            this.yearView.setup(config);
        }
    }
}
