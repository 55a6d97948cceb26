/*
 * Abstract view that lays out one month as a title band, an optional week bar and a grid of six
 * rows by seven columns, leaving the drawing of header, week titles, day text and selection
 * background to subclasses. setup must run before updateSize, setYearMonth or onDraw, since all
 * three read calendarConfig; updateSize sets cell height and text baselines, setYearMonth builds
 * the day list, and onDraw sets cell width and then draws title, week bar and days in that order.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.torsazo.tickids.ui.calendarview.Calendar;
import com.torsazo.tickids.ui.calendarview.CalendarConfig;

import java.util.List;

public abstract class BaseCalendarView extends View {

	public CalendarConfig calendarConfig;
	public Paint dayTextPaint = new Paint();
	public Paint weekendTextPaint = new Paint();
	public Paint strokePaint = new Paint();
	public Paint selectedBgPaint = new Paint();
	public Paint todayTextPaint = new Paint();
	public Paint headerTextPaint = new Paint();
	public Paint weekTitlePaint = new Paint();
	public List<Calendar> days;
	/**
	 * Baseline of day text from a cell's top; it and the two baselines below are set in
	 * updateSize.
	 */
	public float dayTextY;
	public int cellHeight;
	public int cellWidth;
	public int firstDayOffset;
	public int rowCount; // 月日历行数
	public int year;
	public int month;
	public float headerTextY;
	public float weekTextY;

	public BaseCalendarView(Context context) {
		this(context, null);
	}

	public BaseCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	/**
	 * Colours set here for day, weekend, today and selected paints are replaced in setup, which
	 * alone gives the header and week title paints their colour and size.
	 */
	public final void initPaints() {
		dayTextPaint.setAntiAlias(true);
		dayTextPaint.setTextAlign(Paint.Align.CENTER);
		dayTextPaint.setColor(0xff111111);
		dayTextPaint.setFakeBoldText(true);

		weekendTextPaint.setAntiAlias(true);
		weekendTextPaint.setTextAlign(Paint.Align.CENTER);
		weekendTextPaint.setColor(0xffE1E1E1);
		weekendTextPaint.setFakeBoldText(true);

		headerTextPaint.setAntiAlias(true);
		headerTextPaint.setFakeBoldText(true);

		weekTitlePaint.setAntiAlias(true);
		weekTitlePaint.setFakeBoldText(true);

		weekTitlePaint.setTextAlign(Paint.Align.CENTER);

		selectedBgPaint.setAntiAlias(true);
		selectedBgPaint.setStyle(Paint.Style.FILL);
		selectedBgPaint.setTextAlign(Paint.Align.CENTER);
		selectedBgPaint.setColor(0xffed5353);
		selectedBgPaint.setFakeBoldText(true);

		todayTextPaint.setAntiAlias(true);
		todayTextPaint.setTextAlign(Paint.Align.CENTER);
		todayTextPaint.setColor(0xffff0000);
		todayTextPaint.setFakeBoldText(true);

		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setStrokeWidth(2);

	}

	public final void setup(CalendarConfig calendarConfig) {
		this.calendarConfig = calendarConfig;
		dayTextPaint.setTextSize(this.calendarConfig.getDayTextSize());
		weekendTextPaint.setTextSize(this.calendarConfig.getDayTextSize());
		todayTextPaint.setTextSize(this.calendarConfig.getDayTextSize());
		selectedBgPaint.setTextSize(this.calendarConfig.getDayTextSize());
		dayTextPaint.setColor(this.calendarConfig.getDayTextColor());
		weekendTextPaint.setColor(this.calendarConfig.getDayTextColor());
		todayTextPaint.setColor(this.calendarConfig.getTodayTextColor());
		selectedBgPaint.setColor(this.calendarConfig.getSelectedColor());
		headerTextPaint.setTextSize(this.calendarConfig.getMonthTitleTextSize());
		headerTextPaint.setColor(this.calendarConfig.getMonthTitleTextColor());

		weekTitlePaint.setColor(calendarConfig.getWeekTextColor());
		weekTitlePaint.setTextSize(calendarConfig.getWeekTextSize());
	}

	/**
	 * Y where the day grid starts; for example padding 10, title 40, week bar margin 8 and week
	 * bar 30 give 88.
	 */
	private int getMonthViewTop() {
		return calendarConfig.getMonthTitleTopPadding() + calendarConfig.getMonthTitleHeight()
				+ calendarConfig.getWeekBarMarginTop() + calendarConfig.getWeekBarHeight();
	}

	public final void updateSize(int w, int h) {
		// override the height if it's too small
		Rect rect = new Rect();
		dayTextPaint.getTextBounds("1", 0, 1, rect);
		// Leaves room for six rows of at least two digit heights each; with a digit 20 px tall and
		// a grid top of 88 the minimum is 328, so a requested 300 becomes 328 and cellHeight is
		// (328 - 88) / 6 = 40.
		int minHeight = rect.height() * 12 + getMonthViewTop();

		h = h < minHeight ? minHeight : h;

		// Writes into the existing layout params, so they must already be set; invalidate then
		// redraws with the new metrics.
		getLayoutParams().width = w;
		getLayoutParams().height = h;

		cellHeight = (h - getMonthViewTop()) / 6;

		Paint.FontMetrics fontMetrics = dayTextPaint.getFontMetrics();
		// Moves the baseline so the text's full top-to-bottom box is centred in the cell.
		dayTextY = cellHeight / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;

		fontMetrics = headerTextPaint.getFontMetrics();
		headerTextY = calendarConfig.getMonthTitleHeight() / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;

		fontMetrics = weekTitlePaint.getFontMetrics();
		weekTextY = calendarConfig.getWeekBarHeight() / 2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;

		invalidate();

	}

	public final void setYearMonth(int year, int month) {
		this.year = year;
		this.month = month;
		this.firstDayOffset = CalendarUtils.getFirstDayOffset(this.year, this.month, calendarConfig.getWeekStart());
		CalendarUtils.getMonthEndOffset(this.year, this.month, calendarConfig.getWeekStart());
		days = CalendarUtils.buildMonthCalendars(this.year, this.month, calendarConfig.getCurrentDate(), calendarConfig.getWeekStart());

		// Always six rows, however many weeks the month spans.
		rowCount = 6;
	}

	public void beforeDraw() {

	}

	@Override
	public void onDraw(Canvas canvas) {

		// Recomputed on each draw from the current width, before beforeDraw so subclasses can use
		// it; 720 px wide with 10 px padding gives 700 / 7 = 100.
		cellWidth = (getWidth() - calendarConfig.getHorizontalPadding() * 2) / 7;

		beforeDraw();

		drawMonthTitle(canvas);
		drawWeekTitles(canvas);
		drawDays(canvas);


	}

	public final void drawMonthTitle(Canvas canvas) {

		int left = calendarConfig.getHorizontalPadding();
		int top = calendarConfig.getMonthTitleTopPadding();
		int width = getWidth() - calendarConfig.getHorizontalPadding() * 2;
		int height = calendarConfig.getMonthTitleHeight();

		// The last argument is the title band's bottom edge, top + height.
		drawMonthHeader(canvas, year, month, left, top, width, top + height);

	}

	public abstract void drawMonthHeader(Canvas canvas, int year, int month, int left, int top, int width,
										 int height);

	public final void drawDays(Canvas canvas) {
		int dateIndex = 0;
		// Row-major walk with index row * 7 + column; days outside the current month are skipped
		// but still use a slot, so each day keeps its grid cell.
		for (int row = 0; row < rowCount; row++) {
			for (int colum = 0; colum < 7; colum++) {
				Calendar calendar = days.get(dateIndex);

				// With 42 days and an offset of 3, drawing stops at index 40.
				if (dateIndex > days.size() - firstDayOffset) {
					return;
				}
				if (calendar.isCurrentMonth()) {


					drawDay(canvas, calendar, row, colum, dateIndex);

				}
				dateIndex++;
			}

		}

	}

	public final void drawDay(Canvas canvas, Calendar calendar, int row, int col, int dateIndex) {
		int offx = col * cellWidth + calendarConfig.getHorizontalPadding();
		int offy = row * cellHeight + getMonthViewTop();
		// The background is drawn before the text so the text stays on top.
		boolean isSelected = calendar.equals(calendarConfig.selectedCalendar);

		if (isSelected) {
			// draw the hint
			drawSelectedBackground(canvas, calendar, offx, offy);
		}

		drawDayText(canvas, calendar, offx, offy, isSelected);

	}

	public abstract void drawDayText(Canvas canvas, Calendar calendar, int offx, int offy,
										boolean isSelected);

	public abstract boolean drawSelectedBackground(Canvas canvas, Calendar calendar, int offx,
													  int offy);

	public final void drawWeekTitles(Canvas canvas) {

		if (calendarConfig.getWeekBarHeight() <= 0) {
			return; //hide weekTitle
		}

		int firstDayOfWeek = calendarConfig.getWeekStart();
		// A positive weekStart becomes a 0-based index that wraps after 6; weekStart 2 gives
		// titles 1, 2, 3, 4, 5, 6, 0.
		int weekIndex = firstDayOfWeek > 0 ? (firstDayOfWeek - 1) : firstDayOfWeek;

		int left = 0;
		int widthPerDay = (getWidth() - calendarConfig.getHorizontalPadding() * 2) / 7;
		for (int i = 0; i < 7; i++) {
			left = i * widthPerDay + calendarConfig.getHorizontalPadding();
			int top = calendarConfig.getMonthTitleTopPadding() + calendarConfig.getMonthTitleHeight()
					+ calendarConfig.getWeekBarMarginTop();

			drawWeekTitle(canvas, weekIndex, left, top, widthPerDay, calendarConfig.getWeekBarHeight());
			weekIndex++;
			weekIndex = weekIndex < 7 ? weekIndex : 0;
		}
	}

	public abstract void drawWeekTitle(Canvas canvas,  int weekIndex, int left, int top,
										  int width, int height);
}
