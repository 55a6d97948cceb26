/*
 * Draws a Monday-first month grid of up to six week rows. It adds a week-name header, gradient
 * circles or pill bars behind days with sport data, and a stroked circle around the pressed day,
 * and it reports a tapped sport day to a listener. setMonthDate must run first: it sets the row
 * count and fills dayNumbers, firstDayOffset and monthEndIndex, which the drawing, hit-testing and
 * range code all rely on. setSportDates turns day numbers into week-bounded ranges that onDraw
 * paints. Most methods move one shared Calendar, so each sets its time before reading it.
 */
package com.torsazo.health.companion.sport.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import app.core.ArrayRes;
import app.core.ColorRes;
import app.core.DimenRes;
import app.core.FontUtils;
import app.core.Logger2;

/**
 * 日历
 */
public class CalendarView extends View implements View.OnTouchListener {

    private static final String TAG = "fit.view.calendar";
    /**
     * Day-of-month number shown in each of the 42 grid cells, read row by row; cells before the
     * 1st and after the month's last day hold the neighbouring months' numbers.
     */
    public int[] dayNumbers = new int[6 * 7];
    public int viewWidth;
    public int viewHeight;
    public float topMargin;
    public float cellWidth;
    public float cellHeight;
    public float cellGap;
    public int dayTextColor;
    public int otherMonthTextColor;
    public int weekTextColor;
    public int gradientStart;
    public int gradientEnd;
    /**
     * Built from viewWidth, so it spans the view horizontally and each filled mark takes its
     * colour from its x position; while viewWidth is still 0 it has zero length.
     */
    public LinearGradient gradient;
    public int dayTextSize;

    /**
     * 日文字样式画笔
     */
    public Paint dayPaint;
    /**
     * 星期样式画笔
     */
    public Paint weekPaint;
    /**
     * 运动日期的渐变填充画笔
     */
    public Paint selectPaint;
    /**
     * 按下日期的圆框画笔
     */
    public Paint strokePaint;
    public String[] weekNames;
    public int weekTextSize;
    /**
     * Grid index of the 1st of the month: 0 when the 1st is a Monday, up to 6 when it is a Sunday.
     */
    public int firstDayOffset;
    /**
     * Scratch calendar shared by most methods, which leave it on varying dates, so readers call
     * setTime first.
     */
    public Calendar calendar;
    /**
     * Any date inside the month being shown; the grid is laid out from its year and month.
     */
    public Date monthDate;
    /**
     * Number of week rows drawn and measured, 4 to 6 after getShowWeeks; it stays 6 until
     * setMonthDate runs.
     */
    public int weekRows = 6;
    public Date firstDate;
    public Date lastDate;
    /**
     * 今天
     */
    public Date todayDate;
    /**
     * 某个月 最后一天之后 在 42格子中的位置
     */
    public int monthEndIndex;
    public OnDateSelectedListener dateListener;
    /**
     * Date of the cell last accepted by handleTouch or passed to setDownIndex; while it is null no
     * mark is drawn and touch-up reports nothing.
     */
    public Date downDate;
    /**
     * 按下格子
     */
    public int downIndex;
    /**
     * Days of the month that have sport data; the touch code only accepts cells whose day is in
     * this list.
     */
    public List<Integer> sportDays;
    /**
     * 运动时候的天区间
     */
    public List<List<Integer>> sportRanges;

    /**
     * 是否需要把传入的日期转换为格子位置
     */
    public boolean downIndexPending;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * 根据当月天数和1号是周几计算显示的行数
     */
    private void getShowWeeks() {
        //当月天数
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        //1号
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        //1号是周几 周日：1  周六：7
        int first = calendar.get(Calendar.DAY_OF_WEEK);
        // Worked rows for the Monday-first grid, where the 1st sits at column offset 0 (Monday) to
        // 6 (Sunday). A 31-day month needs 6 rows when offset plus 31 exceeds 35, i.e. starting
        // Saturday (36) or Sunday (37). A 30-day month needs 6 only when starting Sunday (36). 29
        // days always fit in 5, and 28 days fill exactly 4 rows only when starting Monday.
        switch (days) {
            case 31:
                if (first == Calendar.SATURDAY || first == Calendar.SUNDAY) {
                    weekRows = 6;
                } else {
                    weekRows = 5;
                }
                break;
            case 30:
                if (first == Calendar.SUNDAY) {
                    weekRows = 6;
                } else {
                    weekRows = 5;
                }
                break;
            case 29:
                weekRows = 5;
                break;
            case 28:
                if (first == Calendar.MONDAY) {
                    weekRows = 4;
                } else {
                    weekRows = 5;
                }
                break;
        }
    }

    /**
     * Fills dayNumbers and sets firstDayOffset and monthEndIndex for monthDate's month; it resets
     * the calendar from monthDate itself, so it can follow getShowWeeks.
     */
    public final void fillDayNumbers() {
        calendar.setTime(monthDate);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Maps DAY_OF_WEEK (Sunday 1 to Saturday 7) to a Monday-first column: Monday 2 gives 1,
        // then 0; Sunday 1 gives 0, turned into 7, then 6.
        firstDayOffset = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        firstDayOffset = firstDayOffset == 0 ? 7 : firstDayOffset;
        firstDayOffset = firstDayOffset - 1;
        dayNumbers[firstDayOffset] = 1;
        if (firstDayOffset > 0) {
            // Day 0 rolls the lenient calendar back to the previous month's last day; the leading
            // cells count down from it, e.g. offset 2 after a 31-day month gives 30, 31, 1.
            calendar.set(Calendar.DAY_OF_MONTH, 0);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            for (int i = firstDayOffset - 1; i >= 0; i--) {
                dayNumbers[i] = day--;
            }
            calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[0]);
        }
        calendar.setTime(monthDate);
        calendar.add(Calendar.MONTH, 1);
        // Adding a month then setting day 0 yields this month's last day, so count is the month's
        // length; the loop writes 2 to count into the cells after the 1st.
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        int count = calendar.get(Calendar.DAY_OF_MONTH);
        for (int i = 1; i < count; i++) {
            dayNumbers[firstDayOffset + i] = i + 1;
        }

        // Example: a 30-day month starting Wednesday has offset 2, days 1 to 30 in cells 2 to 31,
        // monthEndIndex 32, and cells 32 to 41 numbered 1 to 10.
        monthEndIndex = firstDayOffset + count;
        for (int i = monthEndIndex; i < 6 * 7; i++) {
            dayNumbers[i] = i - monthEndIndex + 1;
        }
        if (monthEndIndex < 6 * 7) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[6 * 7 - 1]);
    }


    /**
     * Strokes a circle centred in grid cell index. Rows start at 2*topMargin and step by
     * cellHeight plus cellGap, and the radius stays 2 px inside the smaller half of the cell so
     * the 2 px stroke fits.
     */
    public final void drawTodayMark(Canvas canvas, int index) {
        final int column = columnOf(index);
        final int row = rowOf(index);
        float x = cellWidth * (column - 1) + cellWidth / 2;
        float y = topMargin * 2 + (row - 1) * cellHeight + (row - 1) * cellGap + cellHeight / 2;
        float radius = Math.min(cellHeight / 2 - 2, cellWidth / 2 - 2);
        canvas.drawCircle(x, y, radius, strokePaint);
    }

    public final void drawDays(Canvas canvas) {
        calendar.setTime(monthDate);
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);

        calendar.setTime(todayDate);

        if ((y + "" + m).equals(calendar.get(Calendar.YEAR) + "" + calendar.get(Calendar.MONTH))) {
            calendar.get(Calendar.DAY_OF_MONTH);
        }

        // Skips the first row when its seventh cell holds a number above 28, meaning the whole row
        // is previous-month days; drawn positions then shift back by 7 so the next row appears
        // first.
        int startIndex = dayNumbers[6] > 28 ? 7 : 0;
        int count = weekRows * 7 + startIndex;
        for (int i = startIndex; i < count; i++) {
            int dayColor = dayTextColor;
            // Leading and trailing cells of neighbouring months use the secondary text colour.
            if (isBeforeMonth(i)) {
                dayColor = otherMonthTextColor;
            } else if (isAfterMonth(i)) {
                dayColor = otherMonthTextColor;
            }
            drawDayText(canvas, i - startIndex, String.valueOf(dayNumbers[i]), dayColor);
        }

    }

    /**
     * 绘制天
     */
    public final void drawDayText(Canvas canvas, int index, String text, int dayTextColor) {
        int column = columnOf(index);
        int row = rowOf(index);


        dayPaint.setColor(dayTextColor);

        // Subtracting half of descent plus ascent (ascent is negative) moves the baseline so the
        // glyphs are vertically centred in the cell; x centres the measured text width.
        float y = topMargin * 2 + (row - 1) * cellHeight + (row - 1) * cellGap + cellHeight / 2 -
                (dayPaint.descent() + dayPaint.ascent()) / 2;
        canvas.drawText(text, cellWidth * (column - 1) + (cellWidth - dayPaint.measureText(text))
                / 2, y, dayPaint);
    }

    /**
     * Fills a gradient circle behind a day of month, mapped to its cell as firstDayOffset + day -
     * 1; e.g. offset 2 and day 5 give index 6, column 7, row 1.
     */
    public final void drawSelectedCircle(Canvas canvas, int day) {
        int startIndex = firstDayOffset;
        final int column = columnOf(startIndex + day - 1);
        final int row = rowOf(startIndex + day - 1);
        float x = cellWidth * (column - 1) + cellWidth / 2;
        float y = topMargin * 2 + (row - 1) * cellHeight + (row - 1) * cellGap + cellHeight / 2;
        float radius = Math.min(cellHeight / 2 - 2, cellWidth / 2 - 2);
        canvas.drawCircle(x, y, radius, selectPaint);
    }


    public final void drawDownMark(Canvas canvas) {
        if (downDate != null) {

            // setDownIndex stores a day of month rather than a cell index. It is converted here at
            // draw time, when firstDayOffset belongs to monthDate, and the flag is cleared so
            // later redraws do not shift it again.
            if (downIndexPending) {
                Logger2.d(TAG,"downDate.getDay()==="+downDate.getDay());

                Logger2.d(TAG,"downIndex==="+downIndex);
                downIndex = downIndex + firstDayOffset - 1;

                Logger2.d(TAG,"downIndex2==="+downIndex);
                downIndexPending = false;
            }
            drawTodayMark(canvas, downIndex);
        }
    }

    /**
     * Draws one pill from day0's cell to day1's cell; both ends are inset by half the cell minus
     * the corner radius so they line up with single-day circles. The bottom edge counts gaps from
     * day0's row, which matches because setSportRanges keeps each range inside one week row.
     */
    public final void drawRangeRect(Canvas canvas, int day0, int day1) {

        int startIndex = firstDayOffset;

        final int cl = columnOf(startIndex + day0 - 1);
        final int rl = rowOf(startIndex + day0 - 1);
        float left = cellWidth * (cl - 1) + (cellWidth / 2 - Math.min(cellWidth / 2, cellHeight / 2));
        float top = topMargin * 2 + (rl - 1) * cellHeight + (rl - 1) * cellGap + (cellHeight / 2 - Math.min(cellWidth / 2, cellHeight / 2));
        final int cr = columnOf(startIndex + day1 - 1);
        final int rr = rowOf(startIndex + day1 - 1);
        float right = cellWidth * cr - (cellWidth / 2 - Math.min(cellWidth / 2, cellHeight / 2));
        float bottom = topMargin * 2 + (rr) * cellHeight + (rl - 1) * cellGap - (cellHeight / 2 - Math.min(cellWidth / 2, cellHeight / 2));
        RectF rect = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(rect, Math.min(cellWidth / 2, cellHeight / 2), Math.min(cellWidth / 2, cellHeight / 2), selectPaint);

    }

    public final void drawSportRanges(Canvas canvas) {
        // Returns before reading sportRanges while no sport days are set; setSportDates assigns
        // both together. Each range is a pair of first and last day of month.
        if (sportDays == null || sportDays.size() == 0) {
            return;
        }
        for (List<Integer> range : sportRanges) {
            int day0 = range.get(0);
            int day1 = range.get(1);
            if (day0 == day1) {
                drawSelectedCircle(canvas, day0);
            } else {
                drawRangeRect(canvas, day0, day1);
            }
        }
    }

    /**
     * 绘制 星期栏
     */
    public final void drawWeekHeader(Canvas canvas) {
        // ascent is negative, so the baseline lands at topMargin plus the text's visible height,
        // putting the header's top edge near topMargin.
        float y = topMargin - (weekPaint.descent() + weekPaint.ascent());
        for (int i = 0; i < weekNames.length; i++) {
            float x = i * cellWidth + (cellWidth - weekPaint.measureText(weekNames[i])) / 2;
            // Column i shows entry i + 1 and the last column shows entry 0, a one-step rotation of
            // the week-name array to match the grid, whose seventh column holds Sundays.
            canvas.drawText(weekNames[(i + 1) % 7], x, y, weekPaint);
        }
    }

    /**
     * Grid positions are 1-based; e.g. index 9 is column 3, row 2.
     */
    public final int columnOf(int index) {
        return index % 7 + 1;
    }

    /**
     * 行
     */
    public final int rowOf(int index) {
        return index / 7 + 1;
    }

    /**
     * Starts with every date on today. initResources runs here while viewWidth is still 0, so
     * cellWidth and the gradient stay zero-sized until onSizeChanged calls it again after
     * onMeasure.
     */
    public final void initView() {
        Date date = new Date();
        todayDate = date;
        lastDate = date;
        firstDate = date;
        monthDate = date;
        calendar = Calendar.getInstance();
        this.calendar.setTime(this.monthDate);
        initResources();
        setOnTouchListener(this);
    }

    /**
     * Reads colours, sizes and week names and rebuilds all four paints; cellWidth and the gradient
     * depend on viewWidth, so the method reruns after measuring and when sport data is set.
     */
    public final void initResources() {
        Resources resources = this.getResources();
        dayTextColor = resources.getColor(ColorRes.TEXT_PRIMARY);
        otherMonthTextColor = resources.getColor(ColorRes.TEXT_SECONDARY);
        weekTextColor = resources.getColor(ColorRes.TEXT_PRIMARY);
        gradientStart = resources.getColor(ColorRes.GRADIENT_START);
        gradientEnd = resources.getColor(ColorRes.GRADIENT_END);
        gradient = new LinearGradient(0f, 0f, viewWidth, 0f, gradientStart, gradientEnd, Shader.TileMode.CLAMP);
        weekNames = resources.getStringArray(ArrayRes.WEEK_NAMES);
        weekTextSize = resources.getDimensionPixelSize(DimenRes.WEEK_TEXT_SIZE);
        dayTextSize = resources.getDimensionPixelSize(DimenRes.DAY_TEXT_SIZE);
        topMargin = resources.getDimensionPixelSize(DimenRes.TOP_MARGIN);
        cellHeight = resources.getDimensionPixelSize(DimenRes.CELL_HEIGHT);
        cellGap = resources.getDimensionPixelSize(DimenRes.CELL_GAP);
        cellWidth = viewWidth / 7.0f;


        weekPaint = new Paint();
        weekPaint.setColor(weekTextColor);
        weekPaint.setAntiAlias(true);
        weekPaint.setTextSize(weekTextSize);
        weekPaint.setStrokeWidth(2);
        weekPaint.setTypeface(Typeface.DEFAULT_BOLD);


        dayPaint = new Paint();
        dayPaint.setColor(dayTextColor);
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(dayTextSize);
        FontUtils.applyTypeface(getContext(), dayPaint);

        selectPaint = new Paint();
        selectPaint.setAntiAlias(true);
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setShader(gradient);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(dayTextColor);
    }

    /**
     * Converts the pressed cell back to a day of month (e.g. offset 2 and downIndex 8 give day 7)
     * and looks it up in sportDays by value.
     */
    public final boolean hasSportData() {
        if (sportDays == null || sportDays.size() == 0) {
            return false;
        }
        return sportDays.contains(downIndex - firstDayOffset + 1);
    }


    public final boolean isBeforeMonth(int index) {
        return index < firstDayOffset;
    }


    @Override
    public void onDraw(Canvas canvas) {
        // This order sets the stacking: sport fills and the pressed-day ring are painted before
        // the numbers, so the text stays on top.
        drawWeekHeader(canvas);
        drawSportRanges(canvas);
        drawDownMark(canvas);
        drawDays(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs: width is the screen width, and height fits the
        // header plus weekRows rows with a gap above each and one below. For example, topMargin
        // 10, cellHeight 40, gap 8 and 5 rows give 20 + 200 + 48 = 268.
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        viewHeight = (int) (topMargin * 2 + cellHeight * weekRows + cellGap * (weekRows + 1));
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes cellWidth and the gradient now that onMeasure has set viewWidth.
        initResources();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event keeps this view receiving the gesture, so ACTION_UP
        // arrives after the ACTION_DOWN that picked the cell.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Reports the pressed day as all three arguments only when its cell lies in the
                // month and has sport data. A rejected press leaves downDate on the earlier
                // accepted day, which is then reported again.
                if (downDate != null && isDownInMonth() && hasSportData()) {
                    lastDate = downDate;
                    firstDate = downDate;
                    dateListener.onDatesSelected(downDate, downDate, downDate);
                    invalidate();
                }
                break;
        }
        return true;
    }


    public final boolean isAfterMonth(int index) {
        return index >= monthEndIndex;
    }

    public final boolean isDownInMonth() {
        // Same first-row skip rule as drawDays; downIndex counts from the first drawn cell, so the
        // skip is added back before comparing with the month's index range.
        int startIndex = dayNumbers[6] > 28 ? 7 : 0;
        return downIndex + startIndex >= firstDayOffset &&
                downIndex + startIndex < monthEndIndex;
    }

    /**
     * Splits each multi-day range after every Sunday so no piece crosses a grid row. Example: with
     * the 1st on a Wednesday, days 3 to 8 become 3 to 5 (Friday to Sunday) and 6 to 8. Single-day
     * ranges pass through unchanged.
     */
    public final void setSportRanges(List<List<Integer>> ranges) {

        int day0, day1;
        List<List<Integer>> tempRanges = new ArrayList<>();

        Calendar c = new GregorianCalendar();
        c.setTime(monthDate);
        for (List<Integer> range : ranges) {
            day0 = range.get(0);
            day1 = range.get(1);
            if (day0 == day1) {
                tempRanges.add(range);
                continue;
            }
            int _day0 = day0;
            while (day0 <= day1) {
                // Moves to that day within monthDate's month to read its weekday.
                c.set(Calendar.DAY_OF_MONTH, day0);
                //周日
                if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    List<Integer> tempRange = new ArrayList<>(2);
                    tempRange.add(_day0);
                    tempRange.add(day0);
                    tempRanges.add(tempRange);
                    // A Sunday closes the current piece, and the next piece starts on the
                    // following Monday. When day1 itself is a Sunday the loop ends here, so the
                    // day0 == day1 branch below cannot add it twice.
                    _day0 = ++day0;
                    continue;
                }

                if (day0 == day1) {
                    List<Integer> tempRange = new ArrayList<>(2);
                    tempRange.add(_day0);
                    tempRange.add(day0);
                    tempRanges.add(tempRange);
                }
                ++day0;
            }
        }
        sportRanges = tempRanges;
        //刷新界面
        invalidate();
    }

    /**
     * Groups days that each equal the previous plus one into first-to-last runs, so days must be
     * ascending for runs to merge. For example, 1, 2, 3, 7, 9, 10 gives 1 to 3, 7 to 7 and 9 to
     * 10. An empty list yields no ranges.
     */
    public final void buildSportRanges(List<Integer> days) {
        List<List<Integer>> ranges = new ArrayList<>();
        List<Integer> range = null;
        if (days.size() > 0) {
            // d0 is the list index where the current run began.
            int d0 = 0;
            int d1;
            range = new ArrayList<>(2);
            for (int i = 1; i < days.size(); i++) {
                d1 = days.get(i);
                if (days.get(i - 1) + 1 == d1) {
                    continue;
                }
                range.add(days.get(d0));
                range.add(days.get(i - 1));
                ranges.add(range);
                d0 = i;

                range = new ArrayList<>(2);
            }
            // The last run is never closed inside the loop, so it is added here.
            range.add(days.get(d0));
            range.add(days.get(days.size() - 1));
            ranges.add(range);
        }
        setSportRanges(ranges);
    }


    /**
     * The argument is a day of month, not a cell index: downDate is built from it now, and
     * drawDownMark converts downIndex to a cell on the next draw.
     */
    public void setDownIndex(int index) {
        downIndexPending = true;

        downIndex = index;
        calendar.setTime(monthDate);
        calendar.set(Calendar.DAY_OF_MONTH, index);
        downDate = calendar.getTime();
        invalidate();
    }

    public void setMonthDate(Date date) {
        // getShowWeeks reads the month length from the calendar, so the date is set first;
        // requestLayout is needed because the row count can change the measured height.
        calendar.setTime(date);
        this.monthDate = calendar.getTime();
        getShowWeeks();

        fillDayNumbers();
        requestLayout();
        invalidate();
    }

    public void setOnItemClickListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    /**
     * The list is kept as given and also turned into week-bounded ranges; paints and the gradient
     * are rebuilt first.
     */
    public void setSportDates(List<Integer> days) {
        sportDays = days;
        initResources();
        buildSportRanges(days);
    }

    public interface OnDateSelectedListener {
        void onDatesSelected(Date firstDate, Date lastDate, Date today);
    }

    /**
     * 根据触摸位置计算按下的格子
     */
    public final void handleTouch(float x, float y) {
        // Touches in the header band at or above topMargin select nothing and only trigger the
        // redraw at the end.
        if (y > this.topMargin) {
            int m = (int) (Math.floor(x / this.cellWidth) + 1);
            // m is the 1-based column and n the 1-based row, measured from the grid top at
            // 2*topMargin with a pitch of cellHeight plus cellGap.
            int n = (int) (Math.floor((y - this.topMargin * 2) / (this.cellHeight + this.cellGap)) + 1);
            Logger2.d(TAG, "x = " + x + " y=" + y + " m =" + m + "n=" + n);

            float top = this.topMargin * 2 + (n - 1) * this.cellHeight + (n) * this.cellGap;
            // Only a y inside the cell band below the row's gap counts. With topMargin 10,
            // cellHeight 40 and gap 8, y 90 gives n 2 and top 76, so it hits; y 75 also gives top
            // 76 and is dropped.
            if (!(y > top && y < top + this.cellHeight)) {
                return;
            }
            // The previous index is kept so that a tap on another month's cell or on a day without
            // sport data leaves the earlier selection in place.
            int downIndex = this.downIndex;
            this.downIndex = m + (n - 1) * 7 - 1;
            if (!this.isDownInMonth() || !hasSportData()) {
                this.downIndex = downIndex;
                return;
            }
            this.calendar.setTime(this.monthDate);
            // Neighbour-month cells take the previous or next month before the day number from
            // dayNumbers is applied.
            if (this.isBeforeMonth(this.downIndex)) {
                this.calendar.add(Calendar.MONTH, -1);
            } else if (this.isAfterMonth(this.downIndex)) {
                this.calendar.add(Calendar.MONTH, 1);
            }

            int startIndex = dayNumbers[6] > 28 ? 7 : 0;
            this.calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[this.downIndex + startIndex]);
            this.downDate = calendar.getTime();
        }
        invalidate();
    }
}
