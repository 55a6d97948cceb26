/*
 * Draws an analog watch face in an Android view: a dial drawable cut to an oval or a plain filled
 * circle, optional date text, day-of-week and mark overlays, and minute, hour and second hands
 * drawn either as drawables or as glyph strings in an icon font. A shared Calendar holds the time.
 * updateTime turns it into hand positions and a formatted date string, and onDraw turns those into
 * rotations about the view centre. Time is refreshed by a broadcast receiver registered while the
 * view is attached and by a TickHandler chain that reposts itself every second while a second-hand
 * string is set. Setters store their value, set needsRedraw so the next frame recomputes drawable
 * bounds, and invalidate.
 */
package com.torsazo.watch.apps.watchface.depthdiy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.torsazo.companion.R;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.core.Logger2;

public class WatchDepthDiyView extends View {

    /**
     * Pattern passed to DateFormat.format in updateTime; the result, timeText, is the date drawn
     * in the day/week block. The default "dd" gives the two-digit day of the month.
     */
    public CharSequence timeFormat = "dd";
    /**
     * Indexed by setBatteryImage, which maps any level outside 0..1 to index 0.
     */
    public static final int[] batteryImages = {R.drawable.my_photo_battery_white,R.drawable.my_photo_battery_black};
    /**
     * Passed to registerReceiver, so onReceive runs on the thread that built this view.
     */
    public final Handler handler = new Handler();
    public boolean showDayWeek;
    /**
     * onDraw paints dialDrawable if it is set and pendingDialDrawable otherwise. setDialDrawable
     * fills only the pending slot and clears dialDrawable, and the top/bottom text and battery
     * block runs only while dialDrawable is null.
     */
    public Drawable fovDrawable, dateBgDrawable, topMarkDrawable,
            bottomMarkDrawable, weekDrawable, pendingDialDrawable, dialDrawable;
    /**
     * These are not degrees. secondAngle is whole seconds, minuteAngle is fractional minutes and
     * hourAngle is fractional hours from 0 to 24. onDraw turns them into degrees.
     */
    public float hourAngle, minuteAngle, secondAngle;
    public Drawable hourDrawable, minuteDrawable, secondDrawable, batteryDrawable;
    /**
     * Icon-font glyph strings used when the matching hand drawable is null. A non-null secondText
     * is also what keeps the one-second tick chain running.
     */
    public String hourText, minuteText, secondText;

    public String bottomText;

    public int bottomTextColor = Color.parseColor("#FFFFFF");

    public int dialBgColor = Color.parseColor("#FF1a1a1a");

    /**
     * Preferred size from onMeasure. It also sets the diameter of the fallback circle and the box
     * used to centre text baselines.
     */
    public int dialWidth;
    public int dialHeight;
    public int hourColor = Color.parseColor("#FFFFFF");
    public int minuteColor = Color.parseColor("#FFFFFF");
    public int secondColor = Color.parseColor("#FFFFFF");
    public int topTextColor = Color.parseColor("#FFFFFF");
    /**
     * Same dimension as the dial, so each icon-font glyph is sized to the whole face.
     */
    public int topTextSize;
    public String topText;
    /**
     * Read by initPaints and onAttachedToWindow. A null id selects the device default zone.
     */
    public String timeZoneId;

    public Paint bigTextPaint;

    public Paint ditherPaint;
    public Paint maskPaint;
    public Paint textPaint;
    public Paint datePaint;
    /**
     * Fractions of the view width that place the date text, set by setTimeStyle. A dateAlign of
     * exactly 0.5 switches to a vertically centred baseline.
     */
    public float dateAlign = 0.0F;
    public int dateColor = Color.parseColor("#2c2c2b");
    public int dateTextSize = 20;

    /**
     * Created by setTimeZone, which initPaints calls from the constructor, so updateTime can
     * always use it.
     */
    public Calendar calendar;

    /**
     * Cached oval mask, rebuilt only when null or recycled.
     */
    public Bitmap maskBitmap;
    public CharSequence timeText;
    public Typeface dateTypeface;
    public Typeface iconTypeface;
    public float dateX;
    /**
     * DAY_OF_WEEK minus 2: Monday is 0, Saturday 5 and Sunday -1. onDraw multiplies it by 360/7
     * degrees to turn the week drawable.
     */
    public float weekDay;
    /**
     * When true, onDraw skips the second hand and tick() stops rescheduling.
     */
    public boolean ambient = false;
    /**
     * True while timeReceiver is registered. It prevents a second registration, guards the
     * unregister, and is one of the conditions for ticking.
     */
    public boolean registered;
    /**
     * Read and cleared once per onDraw. When it is set, that frame recomputes the bounds of every
     * scaled drawable around the current centre.
     */
    public boolean needsRedraw;

    public boolean visible;
    /**
     * DST_IN keeps the dial's pixels only where the mask bitmap has alpha.
     */
    public Xfermode maskXfermode;

    public boolean showBattery;

    /**
     * Holds the view through a WeakReference, so queued tick messages do not keep a detached view
     * alive. A message with what 0 calls tick(), which posts the next message.
     */
    public static class TickHandler extends Handler{

        public WeakReference<WatchDepthDiyView> viewRef;
        public TickHandler(WatchDepthDiyView view){
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            WatchDepthDiyView view = viewRef.get();
            if(view != null && msg.what == 0){
                view.tick();
            }
            super.handleMessage(msg);
        }
    }

    public Handler tickHandler = new TickHandler(this);

    public Context context;

    /**
     * Clearing visible first makes shouldTick false, so stopTicking goes on to drop any pending
     * tick message.
     */
    public void pause() {
        this.visible = false;
        stopTicking();
    }

    /**
     * startTicking does nothing unless the view is also attached and not ambient.
     */
    public void resume() {
        this.visible = true;
        startTicking();
    }

    /**
     * Only the alpha of this bitmap matters to the DST_IN composite in onDraw: dial pixels inside
     * the oval stay and those outside are cleared. It uses the current getWidth/getHeight, so the
     * view must already have a non-zero size, because Bitmap.createBitmap rejects zero dimensions.
     */
    public final Bitmap createOvalMask() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(-16777216);
        int width = getWidth();
        int height = getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(output).drawOval(new RectF(0.0F, 0.0F, (float) width, (float) height), paint);
        return output;
    }

    private void getClockThemeResource() {

    }

    /**
     * In 12-hour mode only hours 13 to 23 lose 12, so 15 gives "03", while 0 stays "00" and 12
     * stays "12".
     */
    public static String formatHour(Context c, int hour) {
        if (DateFormat.is24HourFormat(c) || hour <= 12) {
            return twoDigits(hour);
        }
        return twoDigits(hour - 12);
    }

    /**
     * Replaces the calendar rather than changing its zone. TimeZone.getTimeZone falls back to GMT
     * for an unknown id.
     */
    public final void setTimeZone(String id) {
        if (id != null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone(id));
        } else {
            calendar = Calendar.getInstance();
        }
    }

    /**
     * Pads to two digits, so 7 gives "07" and 42 stays "42".
     */
    public static String twoDigits(int value) {
        if (value < 10) {
            return 0 + String.valueOf(value);
        }
        return String.valueOf(value);
    }

    public WatchDepthDiyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The fonts and topTextSize must be set before initPaints, which reads dateTypeface,
     * iconTypeface and topTextSize. Typeface.createFromAsset throws if an asset is missing.
     */
    public WatchDepthDiyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/icomoon.ttf");
        dateTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/date.ttf");
        showDayWeek = false;
        dialHeight = dialWidth = topTextSize = context.getResources().getDimensionPixelSize(R.dimen.diy_watch_view_width);
        initPaints();
    }

    /**
     * dateCustom needs at least two entries: [0] is the x fraction and [1] the y fraction. Nothing
     * is redrawn here. onDraw applies dateColor and dateTextSize on each frame, and the new format
     * is used from the next updateTime.
     */
    public void setTimeStyle(int dateColor, int dateTextSize, float[] dateCustom, String timeFormat) {
        this.dateColor = dateColor;
        this.dateTextSize = dateTextSize;
        this.timeFormat = timeFormat;
        this.dateAlign = dateCustom[1];
        this.dateX = dateCustom[0];
    }

    /**
     * Also creates the calendar via setTimeZone. The date colour and size set here are reapplied
     * in onDraw, and the 80 text size of bigTextPaint is replaced wherever onDraw uses it.
     */
    public void initPaints() {
        getClockThemeResource();
        setTimeZone(this.timeZoneId);

        datePaint = new Paint();
        datePaint.setAntiAlias(true);
        datePaint.setColor(dateColor);
        datePaint.setTextSize(dateTextSize);
        datePaint.setTextAlign(Paint.Align.LEFT);
        datePaint.setTypeface(dateTypeface);
        datePaint.setFakeBoldText(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize((float) topTextSize);
        textPaint.setTypeface(iconTypeface);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setDither(true);

        ditherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ditherPaint.setDither(true);

        bigTextPaint = new Paint();
        bigTextPaint.setAntiAlias(true);
        bigTextPaint.setTextSize(80);
        bigTextPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/mixolydiantitlingel.ttf"));
    }

    /**
     * The string "none" counts as empty, the same as null or "".
     */
    public final boolean isEmptyText(String text) {
        return TextUtils.isEmpty(text) || "none".equals(text);
    }

    /**
     * Example: at 10:30:15 secondAngle is 15, minuteAngle is 30.25 and hourAngle is 10 + 30.25/60
     * ≈ 10.504. onDraw then turns the second hand 90°, the minute hand 181.5° and the hour hand
     * about 315.1°.
     */
    public final void updateTime() {
        int hour, minute, second;

        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);

        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        // Calendar numbers days Sunday = 1 through Saturday = 7.
        int weekIndex = calendar.get(Calendar.DAY_OF_WEEK);// (2=Monday,1=Sunday)

        timeText = DateFormat.format(timeFormat, calendar);

        secondAngle = (float) second;
        minuteAngle = (float) minute + secondAngle / 60.0F;
        hourAngle = (float) hour + minuteAngle / 60.0F;

        needsRedraw = true;

        // Sunday gives -1, a rotation of about -51.4°, which is the same position as 6.
        weekDay = weekIndex - 2;
    }

    /**
     * A colour of 0 keeps the previous colour instead of applying 0.
     */
    public void setTopText(String txt, int color) {
        topText = txt;
        if (color != 0) {
            topTextColor = color;
        }
        needsRedraw = true;
        this.invalidate();
    }

    public void setBottomText(String txt, int color) {
        bottomText = txt;
        if (color != 0) {
            bottomTextColor = color;
        }
        needsRedraw = true;
        this.invalidate();
    }

    /**
     * A resource id of 0 clears that overlay; any other id is loaded from resources.
     */
    public void setMarkDrawables(int topMark, int bottom_mark, int week_mark) {
        if (topMark == 0) {
            topMarkDrawable = null;
        } else {
            topMarkDrawable = getResources().getDrawable(topMark);
        }
        if (bottom_mark == 0) {
            bottomMarkDrawable = null;
        } else {
            bottomMarkDrawable = getResources().getDrawable(bottom_mark);
        }
        if (week_mark == 0) {
            weekDrawable = null;
        } else {
            weekDrawable = getResources().getDrawable(week_mark);
        }
        needsRedraw = true;
        this.invalidate();
    }

    /**
     * registered is set before the first tick message is posted, so the first tick() passes its
     * registered check. The zone and time are then refreshed so the first frame is current.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("android.intent.action.TIME_SET");
            filter.addAction("android.intent.action.TIMEZONE_CHANGED");
            context.registerReceiver(timeReceiver, filter, null, handler);
        }
        setTimeZone(this.timeZoneId);
        if (secondText != null) {
            tickHandler.sendEmptyMessage(0);
        }
        updateTime();
    }

    /**
     * Once registered is false, tick() would also stop the chain by itself. Removing messages here
     * also drops a tick that is already queued.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!registered) {
            return;
        }
        context.unregisterReceiver(timeReceiver);
        registered = false;
        tickHandler.removeMessages(0);
    }

    /**
     * Layers are painted in order: dial, text or battery, the day/week block, minute, hour and
     * second hands, then the fov drawable on top. needsRedraw is copied and cleared first, so
     * exactly one frame after a change recomputes bounds.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean newNeedsRedraw = this.needsRedraw;
        if (this.needsRedraw) {
            this.needsRedraw = false;
        }

        Drawable dial = dialDrawable == null ? pendingDialDrawable : dialDrawable;

        if (dial != null) {
            if (maskPaint == null) {
                maskPaint = new Paint();
                maskPaint.setFilterBitmap(false);
                maskPaint.setXfermode(maskXfermode);
            }
            // An offscreen layer limits the DST_IN mask to the dial and keeps it from clearing
            // anything drawn earlier on the canvas.
            int saveCount = canvas.saveLayer(0.0F, 0.0F, (float) getWidth(), (float) getHeight(), null, 31);
            dial.setBounds(0, 0, getWidth(), getHeight());
            dial.draw(canvas);
            if (maskBitmap == null || maskBitmap.isRecycled()) {
                maskBitmap = createOvalMask();
            }
            canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, maskPaint);
            canvas.restoreToCount(saveCount);
        } else {
            // Without any dial, a circle of diameter dialWidth is filled from the top-left using
            // textPaint. Each later text draw sets its own colour first.
            textPaint.setColor(dialBgColor);
            canvas.drawCircle((float) (dialWidth / 2), (float) (dialWidth / 2), (float) (dialWidth / 2), textPaint);
        }

        int width = getRight() - getLeft();
        int height = getBottom() - getTop();
        int cx = width / 2;
        int cy = height / 2;
        boolean canvasTranlated = false;
        // On a non-square view the canvas shifts up by half the difference. For example, 400×480
        // gives delta 80 and a shift of -40.
        int delta = Math.abs(width - height);
        if (delta > 0) {
            canvasTranlated = true;
            canvas.save();
            canvas.translate(0, -delta / 2.0f);
        }

        float ty = (float) dialWidth;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // This centres the glyph's full font height in a box dialWidth tall. Example: dialWidth
        // 400, top -300 and bottom 80 give a height of 380, a margin of 10 and ty = 400 - 10 - 80
        // = 310. Glyphs are drawn at x 0.
        ty -= ((ty - (fontMetrics.bottom - fontMetrics.top)) / 2.0f) + fontMetrics.bottom;
        if (dialDrawable == null) {
            // With an hour hand (text or drawable) this shows the top/bottom text and a small
            // battery row. Without one, it shows a large digital HH:MM instead.
            if (hasHourText()) {
                if (topText != null) {
                    textPaint.setColor(topTextColor);
                    if (!topText.equals("none")) {
                        canvas.drawText(topText, 0.0f, ty, textPaint);
                    } else {
                        canvas.drawText("", 0.0f, ty, textPaint);
                    }
                    canvas.save();
                }
                if (bottomText != null) {
                    textPaint.setColor(bottomTextColor);
                    if (!bottomText.equals("none")) {
                        canvas.drawText(bottomText, 0.0f, ty, textPaint);
                    } else {
                        canvas.drawText("", 0.0f, ty, textPaint);
                    }
                    canvas.save();
                }
                if(showBattery){

                    // Maps a 360-unit design grid to the canvas width. On a 720 px canvas the
                    // factor is 2, so the battery starts at (290, 500). Its size is half the
                    // intrinsic size, in design units.
                    float PROPORTION = canvas.getWidth() / 360f;
                    if(batteryDrawable != null) {
                        batteryDrawable.setBounds((int) (PROPORTION * 145), (int) (PROPORTION * 250), (int) ((batteryDrawable.getIntrinsicWidth()/2 + 145) * PROPORTION), (int) ((batteryDrawable.getIntrinsicHeight()/2 + 250) * PROPORTION));
                        batteryDrawable.draw(canvas);
                    }
                    bigTextPaint.setTextSize(PROPORTION * 20);
                    bigTextPaint.setTextAlign(Paint.Align.LEFT);
                    bigTextPaint.setColor(hourColor);
                    canvas.drawText("90%", PROPORTION * 160, PROPORTION * 265, bigTextPaint);
                }
            }else{
                if(showBattery){
                    float PROPORTION = canvas.getWidth() / 360f;
                    bigTextPaint.setTextSize(PROPORTION * 80);
                    bigTextPaint.setColor(hourColor);
                    bigTextPaint.setTextAlign(Paint.Align.CENTER);
                    // The hour and minute values are truncated. hourAngle 15.5 gives 15, which is
                    // "03" in 12-hour mode, and minuteAngle 7.25 gives "07".
                    canvas.drawText(WatchDepthDiyView.formatHour(this.getContext(), (int) hourAngle) + ":" + WatchDepthDiyView.twoDigits((int) minuteAngle), canvas.getWidth() / 2, PROPORTION * 188, bigTextPaint);
                    if(batteryDrawable != null) {
                        batteryDrawable.setBounds((int) (PROPORTION * 145), (int) (PROPORTION *270), (int) ((batteryDrawable.getIntrinsicWidth()/2 + 145) * PROPORTION), (int) ((batteryDrawable.getIntrinsicHeight()/2 + 270) * PROPORTION));
                        batteryDrawable.draw(canvas);
                    }
                    bigTextPaint.setTextSize(PROPORTION * 20);
                    bigTextPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("90%", PROPORTION * 160, PROPORTION * 285, bigTextPaint);
                }
            }
        }

        if (showDayWeek) {
            if (dateBgDrawable != null) {
                int w = dateBgDrawable.getIntrinsicWidth();
                int h = dateBgDrawable.getIntrinsicHeight();
                // Scales the drawable's intrinsic size to fit the view about the centre, while its
                // bounds stay at intrinsic size centred on cx, cy. A 200×200 drawable on a 400×500
                // view gives f = min(2, 2.5) = 2.
                float f = Math.min(((float) width) / ((float) w), ((float) height) / ((float) h));
                canvas.save();
                canvas.scale(f, f, (float) cx, (float) cy);
                if (newNeedsRedraw) {
                    int w2 = w / 2;
                    int h2 = h / 2;
                    dateBgDrawable.setBounds(cx - w2, cy - h2, cx + w2, cy + h2);
                }
                dateBgDrawable.draw(canvas);
                canvas.restore();
            }


            // The baseline is the width times dateAlign minus the text size, truncated. Width 400,
            // dateAlign 0.7 and size 20 give 260. The 0.5 case uses the centred formula with the
            // date font's metrics instead.
            float y = (float) ((int) (((float) width) * this.dateAlign - dateTextSize));
            if (dateAlign == 0.5f) {
                Paint.FontMetrics fontMetrics2 = datePaint.getFontMetrics();
                y = dialWidth - ((dialWidth - (fontMetrics2.bottom - fontMetrics2.top)) / 2.0f) - fontMetrics2.bottom;
            }
            // Example: dateX 0.6 on a 400 px view with size 20 gives x = 220.
            float x = (float) ((int) (this.dateX * ((float) width) - dateTextSize));
            datePaint.setColor(dateColor);
            datePaint.setTextSize(dateTextSize);
            // timeText comes from updateTime. Upper-casing with Locale.ENGLISH gives the same
            // letters on every device locale.
            canvas.drawText(timeText.toString().toUpperCase(Locale.ENGLISH), x, y, datePaint);

            if (this.topMarkDrawable != null) {
                int w = topMarkDrawable.getIntrinsicWidth();
                int h = topMarkDrawable.getIntrinsicHeight();
                float f = Math.min(((float) width) / ((float) w), ((float) height) / ((float) h));
                canvas.save();
                canvas.scale(f, f, (float) cx, (float) cy);
                if (newNeedsRedraw) {
                    int w2 = w / 2;
                    int h2 = h / 2;
                    topMarkDrawable.setBounds(cx - w2, cy - h2, cx + w2, cy + h2);
                }
                topMarkDrawable.draw(canvas);
                canvas.restore();
            }

            if (this.bottomMarkDrawable != null) {
                int w = bottomMarkDrawable.getIntrinsicWidth();
                int h = bottomMarkDrawable.getIntrinsicHeight();
                float f = Math.min(((float) width) / ((float) w), ((float) height) / ((float) h));
                canvas.save();
                canvas.scale(f, f, (float) cx, (float) cy);
                if (newNeedsRedraw) {
                    int w2 = w / 2;
                    int h2 = h / 2;
                    bottomMarkDrawable.setBounds(cx - w2, cy - h2, cx + w2, cy + h2);
                }
                bottomMarkDrawable.draw(canvas);
                canvas.restore();
            }

            canvas.save();
            // The week drawable moves down by 40% of cy (80 px when cy is 200) and turns by
            // weekDay × 360/7. Wednesday, weekDay 2, gives about 102.9°. It is then shrunk to 0.3
            // about the centre.
            canvas.translate(0, (int) (((double) cy) * 0.4d));
            x = (float) cx;
            y = (float) cy;
            canvas.rotate((360.0f * weekDay) / 7.0f, x, y);
            if (weekDrawable != null) {
                int w = weekDrawable.getIntrinsicWidth();
                int h = weekDrawable.getIntrinsicHeight();
                float scalex = 0.3F;
                float scaley = 0.3F;
                canvas.scale(scalex, scaley, x, y);
                if (newNeedsRedraw) {
                    int w2 = w / 2;
                    int h2 = h / 2;
                    weekDrawable.setBounds(cx - w2, cy - h2, cx + w2, cy + h2);
                }
                weekDrawable.draw(canvas);
            }
            canvas.restore();
        }

        // Each hand turns about the centre inside its own save/restore and is drawn either as a
        // fitted drawable or as a glyph at the shared baseline ty. A drawable takes precedence
        // over text. The minute hand turns 6° per minute.
        canvas.save();
        float x = (float) cx;
        float y = (float) cy;
        canvas.rotate((minuteAngle * 360.0f) / 60.0f, x, y);
        if (minuteDrawable != null) {
            int w = minuteDrawable.getIntrinsicWidth();
            int h = minuteDrawable.getIntrinsicHeight();
            float f = Math.min(((float) width) / ((float) w), ((float) height) / ((float) h));
            canvas.save();
            canvas.scale(f, f, x, y);
            if (newNeedsRedraw) {
                int w2 = w / 2;
                int h2 = h / 2;
                minuteDrawable.setBounds(cx - w2, cy - h2, cx + w2, cy + h2);
            }
            minuteDrawable.draw(canvas);
            canvas.restore();
        } else if (!isEmptyText(minuteText)) {
            textPaint.setColor(minuteColor);
            canvas.drawText(minuteText, 0.0f, ty, textPaint);
        }
        canvas.restore();
        canvas.save();
        // 30° per hour. Hours 12 to 23 make a second full turn, which lands on the same positions.
        canvas.rotate((hourAngle * 360.0f) / 12.0f, x, y);
        if (hourDrawable != null) {
            int w = hourDrawable.getIntrinsicWidth();
            int h = hourDrawable.getIntrinsicHeight();
            float f = Math.min(((float) width) / ((float) w), ((float) height) / ((float) h));
            canvas.save();
            canvas.scale(f, f, x, y);
            if (newNeedsRedraw) {
                int w2 = w / 2;
                int h2 = h / 2;
                hourDrawable.setBounds(cx - w2, cy - h2, cx + w2, cy + h2);
            }
            hourDrawable.draw(canvas);
            canvas.restore();
        } else if (!isEmptyText(hourText)) {
            textPaint.setColor(hourColor);
            canvas.drawText(hourText, 0.0f, ty, textPaint);
        }
        canvas.restore();
        // In ambient mode the second hand is left out.
        if (!ambient) {
            canvas.save();
            canvas.rotate((secondAngle * 360.0f) / 60.0f, x, y);
            if (secondDrawable != null) {
                int w = secondDrawable.getIntrinsicWidth();
                int h = secondDrawable.getIntrinsicHeight();
                float f = Math.min(((float) width) / ((float) w), ((float) height) / ((float) h));
                canvas.save();
                canvas.scale(f, f, x, y);
                if (newNeedsRedraw) {
                    int w2 = w / 2;
                    int h2 = h / 2;
                    secondDrawable.setBounds(cx - w2, cy - h2, cx + w2, cy + h2);
                }
                secondDrawable.draw(canvas);
                canvas.restore();
            } else if (!isEmptyText(secondText)) {
                textPaint.setColor(secondColor);
                canvas.drawText(secondText, 0.0f, ty, textPaint);
            }

            canvas.restore();
        }

        // Drawn after all hands, so it sits on top of them. It uses the same fit-and-centre
        // scaling as the other overlays.
        if (this.fovDrawable != null) {
            int w = fovDrawable.getIntrinsicWidth();
            int h = fovDrawable.getIntrinsicHeight();
            float f = Math.min(((float) width) / ((float) w), ((float) height) / ((float) h));
            canvas.save();
            canvas.scale(f, f, x, y);
            if (newNeedsRedraw) {
                int w2 = w / 2;
                int h2 = h / 2;
                fovDrawable.setBounds(cx - w2, cy - h2, cx + w2, cy + h2);
            }
            fovDrawable.draw(canvas);
            canvas.restore();
        }
        // Balances the save made for the non-square shift.
        if (canvasTranlated) {
            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float widthScale = 1F;
        float heightScale = 1F;
        // UNSPECIFIED imposes no limit. Otherwise the dial shrinks uniformly
        // to fit. For example, dialWidth 400 with 300 available gives a scale of 0.75 for both
        // sides.
        if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < dialWidth) {
            widthScale = ((float) widthSize) / ((float) dialWidth);
        }
        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < dialHeight) {
            heightScale = ((float) heightSize) / ((float) dialHeight);
        }
        // The smaller scale keeps the dial's aspect ratio. resolveSizeAndState then still applies
        // the spec, so an EXACTLY spec returns its own size.
        float scale = Math.min(widthScale, heightScale);
        setMeasuredDimension(resolveSizeAndState((int) (((float) dialWidth) * scale), widthMeasureSpec, 0), resolveSizeAndState((int) (((float) dialHeight) * scale), heightMeasureSpec, 0));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        needsRedraw = true;
    }

    /**
     * True when an hour hand exists as real text (not empty and not "none") or as a drawable.
     */
    public final boolean hasHourText() {
        return !isEmptyText(hourText) || hourDrawable != null;
    }

    /**
     * Ticking is allowed only when the view is not ambient, is visible and has its receiver
     * registered.
     */
    public final boolean shouldTick() {
        return (ambient || !visible|| !registered ? 0 : 1) != 0;
    }

    /**
     * Refreshes the time and starts the one-second chain only when a second-hand string is set.
     * Otherwise the view updates only through the minute broadcasts.
     */
    public final void startTicking() {
        if (!shouldTick()) {
            return;
        }
        getClockThemeResource();
        updateTime();
        if (secondText != null) {
            tickHandler.sendEmptyMessage(0);
        }
        postInvalidate();
        invalidate();
    }

    /**
     * pause clears visible before calling this, so the condition holds there and any pending tick
     * is removed.
     */
    public final void stopTicking() {
        if (!shouldTick()) {
            tickHandler.removeMessages(0);
        }
    }

    /**
     * Leaving ambient restarts the chain by removing any queued tick before sending one, so only
     * one chain runs. On entering ambient, the chain ends at its next tick() because of the
     * ambient check.
     */
    public void setAmbient(boolean ambient) {
        this.ambient = ambient;
        getClockThemeResource();
        updateTime();
        postInvalidate();
        if (registered && !ambient && secondText != null) {
            tickHandler.removeMessages(0);
            tickHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Only swaps the drawable; it appears on the next frame that draws the battery.
     */
    public void setBatteryImage(int level){
        if(level < 0 || level > 1){
            level = 0;
        }
        this.batteryDrawable = context.getResources().getDrawable(batteryImages[level]);
    }

    public void setDateBgHand(Drawable drawable) {
        dateBgDrawable = drawable;
        needsRedraw = true;
        invalidate();
    }

    public void setDialDrawable(Drawable dial) {
        pendingDialDrawable = dial;
        dialDrawable = null;
        needsRedraw = true;
        invalidate();
    }

    public void setFovDrawable(Drawable fovDrawable) {
        this.fovDrawable = fovDrawable;
        needsRedraw = true;
        invalidate();
    }

    public void setHourColor(int color) {
        hourColor = color;
        needsRedraw = true;
        invalidate();
    }

    /**
     * Clears hourText as well. setHourStrHand does not clear the drawable, and onDraw prefers the
     * drawable, so a string set later stays hidden until the drawable is removed.
     */
    public void setHourDrawable(Drawable drawable) {
        hourDrawable = drawable;
        hourText = null;
        needsRedraw = true;
        invalidate();
    }

    public void setHourStrHand(String mOtherCity) {
        hourText = mOtherCity;
        needsRedraw = true;
        invalidate();
    }

    public void setMinuteColor(int color) {
        minuteColor = color;
        needsRedraw = true;
        invalidate();
    }

    public void setMinuteDrawable(Drawable drawable) {
        minuteDrawable = drawable;
        minuteText = null;
        needsRedraw = true;
        invalidate();
    }

    public void setMinuteStrHand(String minuteFormat) {
        minuteText = minuteFormat;
        needsRedraw = true;
        invalidate();
    }

    public void setSecondColor(int color) {
        secondColor = color;
        needsRedraw = true;
        invalidate();
    }

    /**
     * Leaves secondText as it is, so ticking still depends on the string alone.
     */
    public void setSecondHand(Drawable secondHand) {
        secondDrawable = secondHand;
        needsRedraw = true;
        invalidate();
    }

    /**
     * Does not start ticking. The chain begins at the next attach, resume or setAmbient(false).
     */
    public void setSecondStrHand(String s) {
        secondText = s;
        needsRedraw = true;
        invalidate();
    }

    public void setShowBattery(boolean showBattery) {
        this.showBattery = showBattery;
        this.invalidate();
    }

    public void setShowDayWeek(boolean select) {
        showDayWeek = select;
        this.invalidate();
    }

    /**
     * Each run posts the next run 1000 ms later. The chain ends at the first run where the view is
     * detached or ambient or secondText is null.
     */
    public void tick() {
        if (registered && !ambient && secondText != null) {
            updateTime();
            invalidate();
            tickHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Runs on handler's thread for each minute tick, clock change or zone change. A zone change
     * rebuilds the calendar from the "time-zone" extra, and a null extra falls back to the default
     * zone.
     */
    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                String newZone = intent.getStringExtra("time-zone");
                setTimeZone(newZone);
            }
            updateTime();
            postInvalidate();
            if(Logger2.isDebug()) {
                Log.d("WatchDepthDiyView", "WatchDepthDiyView:" + intent.getAction());
            }
        }

    };
}
