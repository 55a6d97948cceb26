/*
 * Draws a month calendar: a title with year and month, then day rows laid out Sunday first,
 * marking today, the selected day and future days. refreshDate (directly or through setDate) must
 * run before measuring and drawing, since it sets currentMonth and the row layout fields;
 * onMeasure then sets columnWidth, which drawing and touch handling divide by. A tap travels from
 * onTouchEvent through handleClick and handleTouchUp, which maps the point to a day, to selectDay,
 * which rejects future days, stores the choice and may notify the listener. The selected date is
 * shared with DailyTrackDetailActivity.selectedDate, which selectDay writes and drawWeek and
 * setDate read.
 */
package com.torsazo.tickids.daily.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torsazo.tickids.daily.DailyTrackDetailActivity;

import java.util.Calendar;
import java.util.Date;

import app.core.DateFormatter;
import app.core.Logger2;
import app.core.StringIds2;
import app.core.StyleableIds4;

public class CustomCalendar extends View {
  public String tag = CustomCalendar.class.getSimpleName();

  /**
   * Reused for each tap's view-local coordinates; downX and downY keep the raw screen position of
   * the last ACTION_DOWN.
   */
  public PointF touchPoint = new PointF();
  public int downX;
  public int downY;

  public Paint textPaint;
  public Paint circlePaint;

  /** 标题背景颜色 */
  public int titleBgColor;

  /** 星期背景颜色 */
  public int weekBgColor;

  /** 标题文本颜色 */
  public int titleTextColor;

  /** 标题文本尺寸 */
  public float titleTextSize;

  /** 标题高度 */
  public float titleHeight;

  /** 标题上下间距 */
  public float titleVerticalPadding;

  /** 日期文本颜色 */
  public int dayTextColor;

  /** 未到日期颜色 */
  public int futureTextColor;

  /** 日期文本高度 */
  public float dayTextHeight;

  /** 日期文本尺寸 */
  public float dayTextSize;

  /** item 格子宽度 */
  public int columnWidth;

  /** 星期 item 格子高度 */
  public float rowHeight;

  /** 选中日期颜色 */
  public int selectedTextColor;

  /** 今天日期背景圆颜色 */
  public int todayCircleColor;

  /** 选中日期背景圆颜色 */
  public int selectedCircleColor;

  /** 圆半径 */
  public float circleRadius;

  /** 第一行格子个数 */
  public int firstRowCount;

  /** 最后一行格子個數 */
  public int lastRowCount;

  /** 第一个天格子的索引 */
  public int firstDayOffset;

  /** 行数 */
  public int rowCount;

  /** 显示的日历中是否包含选中天 */
  public boolean selectedInMonth;
  /** 日期文本上方间距 */
  public float cellPaddingTop;
  /** 日期文本下方间距 */
  public float cellPaddingBottom;

  /** 选中状态的日期 */
  public int selectedDay;

  /**
   * Day of month of the current date, set by refreshDate; drawWeek only compares it when
   * isCurrentMonth is true.
   */
  public int today;

  /** 日历显示的日期 */
  public Calendar currentMonth;

  /**
   * True when the shown month is the month that contains today.
   */
  public boolean isCurrentMonth;
  public OnDayClickListener dayClickListener;

  /**
   * Receives the month 1-based, as selectDay passes MONTH + 1.
   */
  public interface OnDayClickListener {
    void onDaySelected(int year, int month, int day);
  }

  // 系统 constructor
  public CustomCalendar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Fallback dimensions are raw pixels; colours and sizes missing from the attributes take the
   * defaults shown here.
   */
  public CustomCalendar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    Resources.Theme theme = context.getTheme();
    TypedArray array = theme.obtainStyledAttributes(attrs, StyleableIds4.CustomCalendar, defStyle, 0);

    if (array != null) {
      titleBgColor = array.getColor(StyleableIds4.CustomCalendar_titleBgColor, Color.TRANSPARENT);
      weekBgColor = array.getColor(StyleableIds4.CustomCalendar_weekBgColor, Color.TRANSPARENT);
      titleTextColor = array.getColor(StyleableIds4.CustomCalendar_titleTextColor, Color.BLACK);
      titleTextSize = array.getDimension(StyleableIds4.CustomCalendar_titleTextSize, 100);
      titleVerticalPadding = array.getDimension(StyleableIds4.CustomCalendar_titleVerticalPadding, 20);

      dayTextColor = array.getColor(StyleableIds4.CustomCalendar_dayTextColor, Color.BLACK);
      futureTextColor = array.getColor(StyleableIds4.CustomCalendar_futureTextColor, Color.GRAY);
      dayTextSize = array.getDimension(StyleableIds4.CustomCalendar_dayTextSize, 70);

      selectedTextColor = array.getColor(StyleableIds4.CustomCalendar_selectedTextColor, Color.YELLOW);
      todayCircleColor = array.getColor(StyleableIds4.CustomCalendar_todayCircleColor, Color.GRAY);
      selectedCircleColor = array.getColor(StyleableIds4.CustomCalendar_selectedCircleColor, Color.YELLOW);
      circleRadius = array.getDimension(StyleableIds4.CustomCalendar_circleRadius, 20);
      cellPaddingTop = array.getDimension(StyleableIds4.CustomCalendar_cellPaddingTop, 20);
      cellPaddingBottom = array.getDimension(StyleableIds4.CustomCalendar_cellPaddingBottom, 20);
      array.recycle();
    }

    // Must run after the attributes are read, because it derives titleHeight and rowHeight from
    // the sizes and paddings loaded above.
    initPaints();
  }

  /** 初始化画笔 */
  public final void initPaints() {
    textPaint = new Paint();
    circlePaint = new Paint();
    textPaint.setAntiAlias(true);
    circlePaint.setAntiAlias(true);

    textPaint.setTextSize(titleTextSize);
    // Title height is the text height plus padding above and below, e.g. text height 40 with
    // padding 20 gives 80.
    titleHeight = DateFormatter.getTextHeight(textPaint) + titleVerticalPadding * 2;

    textPaint.setTextSize(dayTextSize);
    dayTextHeight = DateFormatter.getTextHeight(textPaint);
    // Each day row is its text height plus top and bottom cell padding; onMeasure and the touch
    // row search both step by this value.
    rowHeight = cellPaddingTop + dayTextHeight + cellPaddingBottom;
  }

  /** 更新视图 日期变化时更新视图 */
  @Override
  public void invalidate() {
    // Also requests layout because the number of rows, and so the view height, can change when a
    // different month is shown.
    requestLayout();
    super.invalidate();
  }

  /**
   * 实际设置日期
   *
   * @param showMonth 要显示的月份 yyyy, mm
   * @param selectDate 要选择的时期 yyyy, mm, dd
   */
  public final void refreshDate(int[] showMonth, int[] selectDate) {
    // 判断输入的格式是否正确
    if (showMonth.length < 2) {
      // On malformed input the method returns early, leaving the previous month and layout in
      // place.
      Logger2.error(tag, "show month set error");
      return;
    }

    if (selectDate.length < 3) {
      Logger2.error(tag, "select date set error");
      return;
    }

    // 初始化显示日期
    currentMonth = createCalendar(showMonth[0], showMonth[1] - 1, 1);

    // 选择的日期
    Calendar tempCalendar = createCalendar(selectDate[0], selectDate[1] - 1, selectDate[2]);

    // 获取今天日期
    Calendar todayCalendar = Calendar.getInstance();
    todayCalendar.setTime(new Date());
    // Only the day of month is kept; isCurrentMonth below decides whether it applies to the shown
    // month.
    today = todayCalendar.get(Calendar.DAY_OF_MONTH);

    // 判断输入的月是否为今天所在月
    isCurrentMonth = sameYearMonth(currentMonth, todayCalendar);

    // 判断输入的月是否包含选择日
    selectedInMonth = sameYearMonth(tempCalendar, currentMonth);
    // When the selected date lies in another month, selectedDay keeps its earlier value; drawWeek
    // guards against that stale value by also matching the shared selected date's year and month.
    if (selectedInMonth) {
      selectedDay = tempCalendar.get(Calendar.DAY_OF_MONTH);
    }
    Logger2.debug(
        tag,
        "设置月份："
            + currentMonth
            + "   今天"
            + today
            + "号"
            + ", 是否为当前月："
            + isCurrentMonth);

    // 总天数
    int maxDay = currentMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
    // 本月第一天在第一行中的索引，周日为 0
    firstDayOffset = currentMonth.get(Calendar.DAY_OF_WEEK) - 1;

    // Splits the month into rows. Example: a month starting on Tuesday (DAY_OF_WEEK 3) gives
    // offset 2 and 5 days in row one; with 31 days, 26 remain, the loop leaves 5 after three full
    // rows, so there are 5 rows and the last holds 5 days.
    rowCount = 1;
    firstRowCount = 7 - firstDayOffset;
    lastRowCount = 0;

    int dayLeft = maxDay - firstRowCount;
    // The test is strictly greater than 7, so a final full week stays for the step below: 28 days
    // starting Sunday leave 7, giving 4 rows with lastRowCount 7. Since a month has at least 28
    // days and row one at most 7, dayLeft is always positive here.
    while (dayLeft > 7) {
      rowCount++;
      dayLeft -= 7;
    }

    if (dayLeft > 0) {
      rowCount++;
      lastRowCount = dayLeft;
    }

    Logger2.info(
        tag,
        getTitleText(currentMonth)
            + "一共有"
            + maxDay
            + "天,第一天的索引是："
            + firstDayOffset
            + "   有"
            + rowCount
            + "行，第一行"
            + firstRowCount
            + "个，最后一行"
            + lastRowCount
            + "个");
  }

  /**
   * 选择某一天，并刷新视图
   *
   * @param date 选中的日期
   * @param isShowText 是否通知点击监听
   */
  public final void selectDay(int date, boolean isShowText) {

    Logger2.trace(tag, "选中：" + date + "  事件是否结束" + isShowText);
    // Builds the tapped day in the shown month; Calendar.getInstance is lenient, so an
    // out-of-range day rolls into the adjacent month.
    Calendar tempCalendar =
        createCalendar(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH), date);

    // Future days are ignored and nothing changes; today and past days pass.
    if (compareWithToday(tempCalendar) > 0) {
      return;
    }

    selectedDay = date;
    // Stores the month 1-based in the shared array that setDate and drawWeek read.
    DailyTrackDetailActivity.selectedDate =
        new int[] {currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH) + 1, selectedDay};
    invalidate();

    // The listener is called only when isShowText is true, so a caller can change the selection
    // without triggering it.
    if (dayClickListener != null && isShowText) {
      dayClickListener.onDaySelected(
          currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH) + 1, selectedDay);
    }
  }

  /**
   * 根据触摸点设置选中状态，并刷新视图
   *
   * @param touchPoint 触摸点
   * @param isShowText 是否通知点击监听
   */
  public final void handleTouchUp(PointF touchPoint, boolean isShowText) {

    // Finds the 1-based row whose bottom edge is at or below the touch. Example: titleHeight 80
    // and rowHeight 110 put row one's bottom at 190; a touch at y 250 passes it and matches row
    // two at 300.
    int row = 0;
    boolean rowSelected = false;
    float currentRowY = titleHeight + rowHeight;

    for (row = 1; row <= rowCount; row++) {
      if (currentRowY >= touchPoint.y) {
        rowSelected = true;
        break;
      } else {
        currentRowY += rowHeight;
      }
    }

    // With no matching row the touch lies below the last row; the else branch then reselects
    // selectedDay and always notifies the listener, whatever isShowText says.
    if (rowSelected) {
      // Gives a 1-based column by rounding the quotient up, relying on columnWidth from onMeasure:
      // with columnWidth 100, x 250 gives 2 plus a fraction, so column 3, while x 200 stays 2. The
      // result is clamped to 1..7.
      int column = (int) touchPoint.x / columnWidth;
      float columnLeft = touchPoint.x / columnWidth - column;

      if (columnLeft > 0) {
        column = column + 1;
      }
      column = column > 0 ? column : 1;
      column = column > 7 ? 7 : column;

      // 选的是第一行
      if (row == 1) {
        // 点在本月第一天之前的空白格子上则不处理
        if (column > firstDayOffset) {
          // Subtracts the blank cells before day one, e.g. offset 2 and column 3 give day 1.
          selectDay(column - firstDayOffset, isShowText);
        }
      } else if (row == rowCount) {
        // 选的是最后一行
        if (column <= lastRowCount) {
          // Days before this row are row one's count plus seven per middle row, e.g. firstRowCount
          // 5, row 5, column 4 give 5 + 21 + 4 = 30; columns past lastRowCount are blank and
          // ignored.
          selectDay(firstRowCount + (row - 2) * 7 + column, isShowText);
        }
      } else {
        // 选的是中间一行
        selectDay(firstRowCount + (row - 2) * 7 + column, isShowText);
      }

    } else {
      // 超出整个日历范围的点击事件重新选中当前选中的日期
      selectDay(selectedDay, true);
    }
  }

  /**
   * 根据点击点坐标选中某一天
   *
   * @param pointF 触摸点
   * @param isShowText 是否通知点击监听
   */
  public void handleClick(PointF pointF, boolean isShowText) {
    // Touches in the title band are dropped, so the row search never starts above the first day
    // row.
    if (pointF.y > titleHeight) {
      handleTouchUp(pointF, isShowText);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    // The title is drawn first, then the day rows below it.
    drawTitle(canvas);
    drawWeeks(canvas);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    // Integer division leaves any remainder unused, e.g. width 1080 gives columns of 154 with 2
    // pixels spare.
    columnWidth = widthSize / 7;
    // The height comes from the row layout only; the height measure spec is ignored, so the view
    // always takes the size its rows need.
    float viewHeight = titleHeight + rowCount * rowHeight;
    Logger2.verbose(
        tag,
        "标题高度："
            + titleHeight
            + " 每行高度："
            + rowHeight
            + " 行数："
            + rowCount
            + "  \n控件高度："
            + viewHeight);

    setMeasuredDimension(
        getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) viewHeight);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {

    int action = ev.getAction();

    // Masking drops the pointer index bits so multi-touch actions match the plain constants.
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:
        {
          // 计算按下的点，和松手时候的点距离不大时候才触发点击事件，否则不触发
          downX = (int) ev.getRawX();
          downY = (int) ev.getRawY();
          break;
        }
      // UP and OUTSIDE end the gesture the same way. CANCEL ends it without a tap.
      case MotionEvent.ACTION_CANCEL:
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_OUTSIDE:
        {
          // Raw screen coordinates are compared with the ACTION_DOWN position, so the tap test is
          // not affected if the view itself moves.
          int rowX = (int) ev.getRawX();
          int rowY = (int) ev.getRawY();

          // A tap needs less than 5dp of travel on both axes; the hit test then uses view-local
          // coordinates, which the row and column math is based on.
          if ((Math.abs(rowX - downX) < DateFormatter.dpToPx(getContext(), 5))
              && (Math.abs(rowY - downY) < DateFormatter.dpToPx(getContext(), 5))) {
            touchPoint.set(ev.getX(), ev.getY());
            handleClick(touchPoint, true);
          }
          break;
        }

      default:
        break;
    }
    // Consuming every event keeps the view receiving the rest of the gesture, including the UP
    // that produces a tap.
    return true;
  }

  /**
   * 设置标题
   *
   * @param canvas 画布
   */
  public final void drawTitle(final Canvas canvas) {
    // circlePaint is reused for the title background; the text is centred horizontally and placed
    // on a baseline below the top padding.
    circlePaint.setColor(titleBgColor);
    canvas.drawRect(new RectF(0, 0, getWidth(), titleHeight), circlePaint);
    textPaint.setTextSize(titleTextSize);
    textPaint.setColor(titleTextColor);

    float textWidth = DateFormatter.getTextWidth(textPaint, getTitleText(currentMonth));
    float centerX = (getWidth() - textWidth) / 2f;
    float fixedY = titleVerticalPadding + DateFormatter.getBaselineOffset(textPaint);

    canvas.drawText(getTitleText(currentMonth), centerX, fixedY, textPaint);
  }

  /**
   * 画星期轴
   *
   * @param canvas 画布
   * @param weekTop y 轴高度
   * @param count 显示的个数
   * @param countStartDay 开始计数的天
   * @param offset 偏移量
   */
  public final void drawWeek(
      final Canvas canvas,
      final float weekTop,
      final int count,
      int countStartDay,
      int offset) {
    // The background band covers the top padding and text height only, not the bottom padding of
    // the row.
    float weekBottom = cellPaddingTop + weekTop + dayTextHeight;

    circlePaint.setColor(weekBgColor);
    canvas.drawRect(new RectF(0, weekTop, getWidth(), weekBottom), circlePaint);

    textPaint.setTextSize(dayTextSize);
    float offsetY = DateFormatter.getBaselineOffset(textPaint);

    for (int i = 0; i < count; i++) {
      // Cells start at the offset column and count days from countStartDay + 1, e.g. row one with
      // offset 2 puts day 1 in the third column.
      int left = (offset + i) * columnWidth;
      int day = countStartDay + i + 1;

      textPaint.setTextSize(dayTextSize);

      // Today's circle is drawn first, so if today is also selected the selected circle below is
      // painted over it.
      if (isCurrentMonth && (today == day)) {
        textPaint.setColor(dayTextColor);
        circlePaint.setColor(todayCircleColor);
        canvas.drawCircle(
            columnWidth / 2 + left,
            cellPaddingTop + weekTop + (dayTextHeight / 2),
            circleRadius,
            circlePaint);
      }

      // The year and month check rejects a stale selectedDay left from another month, so only the
      // shared selected date is highlighted.
      if ((selectedDay == day)
          && (matchesYearMonth(
              DailyTrackDetailActivity.selectedDate[0], DailyTrackDetailActivity.selectedDate[1], currentMonth))) {

        textPaint.setColor(selectedTextColor);
        circlePaint.setColor(selectedCircleColor);
        canvas.drawCircle(
            columnWidth / 2 + left,
            cellPaddingTop + weekTop + (dayTextHeight / 2),
            circleRadius,
            circlePaint);
      } else {
        // Days that are not selected are coloured by comparing them with today: future days take
        // futureTextColor, today and past days dayTextColor.
        Calendar tempCalendar = createCalendar(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH), day);
        if (this.compareWithToday(tempCalendar) > 0) {
          textPaint.setColor(futureTextColor);
        } else {
          textPaint.setColor(dayTextColor);
        }
      }

      int textWidth = (int) DateFormatter.getTextWidth(textPaint, day + "");
      // Centres the number in its column by splitting the leftover width equally on both sides.
      int deltaX = (columnWidth - textWidth) / 2;
      int centerX = left + deltaX;

      float fixedY = cellPaddingTop + weekTop + offsetY;

      canvas.drawText(day + "", centerX, fixedY, textPaint);
    }
  }

  /**
   * 比较两个日期，目标日期与今天的大小关系
   *
   * @param target 要比较的日期
   * @return 1:比今天大，目标日期为未来；-1：比今天小，目标日期为过去；0：和今天是同一天
   */
  public final int compareWithToday(Calendar target) {
    // Same day gives 0 whatever the time of day; otherwise the millisecond comparison decides, and
    // anything not later than now stays -1. Calendars from createCalendar keep the current time of
    // day, so comparing two different days by milliseconds gives the same order as comparing the
    // dates.
    int result = -1;
    Calendar today = Calendar.getInstance();
    today.setTimeInMillis(System.currentTimeMillis());

    // 首先判断年
    if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {

      // 再比较月
      if (target.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {

        // 判断天
        if (target.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
          result = 0;
        } else if (target.getTimeInMillis() > today.getTimeInMillis()) {
          result = 1;
        } else {
          result = -1;
        }
      } else if (target.getTimeInMillis() > today.getTimeInMillis()) {
        result = 1;
      }
    } else if (target.getTimeInMillis() > today.getTimeInMillis()) {
      result = 1;
    }

    return result;
  }

  /**
   * 画日期轴
   *
   * @param canvas 画布
   */
  public final void drawWeeks(final Canvas canvas) {
    // Row one starts right under the title; each later row moves down one rowHeight before
    // drawing, and its first day number is firstRowCount + (row - 1) * 7 + 1.
    float top = titleHeight;

    for (int row = 0; row < rowCount; row++) {

      if (row == 0) {
        drawWeek(canvas, top, firstRowCount, 0, firstDayOffset);
      } else if (row == rowCount - 1) {
        top += rowHeight;
        drawWeek(canvas, top, lastRowCount, firstRowCount + (row - 1) * 7, 0);
      } else {
        top += rowHeight;
        drawWeek(canvas, top, 7, firstRowCount + (row - 1) * 7, 0);
      }
    }
  }

  /**
   * 创建日期
   *
   * @param year 年
   * @param month 月 0 代表 1 月
   * @param date 天
   * @return 日期
   */
  public final Calendar createCalendar(int year, int month, int date) {
    // set changes only year, month and day, so hour, minute and second stay at the moment of the
    // call.
    Calendar calendar = Calendar.getInstance();
    calendar.set(year, month, date);
    return calendar;
  }

  /**
   * 设置要显示的月历的时间
   *
   * @param date 日期，格式：yyyy,mm
   */
  public void setDate(int[] date) {
    // Reuses the shared selected date, which must hold at least three values or refreshDate logs
    // an error and returns.
    refreshDate(date, DailyTrackDetailActivity.selectedDate);
  }

  /**
   * 设置监听事件
   *
   * @param listener 点击监听事件
   */
  public void setOnDayClickListener(OnDayClickListener listener) {
    dayClickListener = listener;
  }

  /**
   * 获取标题文本内容
   *
   * @return 标题文本
   */
  public final String getTitleText(Calendar date) {
    // Fills the month_title_format resource with the year and the 1-based month.
    String year =
        getResources()
            .getString(
                StringIds2.month_title_format, String.valueOf(date.get(Calendar.YEAR)), String.valueOf(date.get(Calendar.MONTH) + 1));
    return year;
  }

  /**
   * 比较两个日期是否为同一个月
   *
   * @param calendar1 日期1
   * @param calendar2 日期2
   * @return true 是同一个月； false 不在同一个月
   */
  public final boolean sameYearMonth(Calendar calendar1, Calendar calendar2) {
    // Compares the 0-based MONTH fields of both calendars, so both must follow Calendar's
    // convention.
    return ((calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR))
        && (calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)));
  }

  /**
   * 比较两个日期是否为同一个月
   *
   * @param year1 年
   * @param month1 月
   * @param calendar2 日期2
   * @return true 是同一个月； false 不在同一个月
   */
  public final boolean matchesYearMonth(int year1, int month1, Calendar calendar2) {
    // Takes a 1-based month, unlike sameYearMonth, e.g. month1 3 matches a MONTH field of 2.
    return ((year1 == calendar2.get(Calendar.YEAR))
        && (month1 == (calendar2.get(Calendar.MONTH) + 1)));
  }
}
