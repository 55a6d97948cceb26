/*
 * Builds its layout in code: a row of three equally wide wheels (period, hour, minute, in that
 * order) above an OK label. Callers fill each wheel through the item setters and can preselect
 * indexes before showing the dialog. OK reports the three current indexes to the listener, not
 * their labels, and then closes the dialog.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.tickids.ui.wheelview.view.WheelView;

import java.util.List;

/**
 * A 12-hour time picker: wheels of period (AM/PM), hour and minute labels. OK tells the listener
 * the three selected indexes.
 */
public class TimePickerDialog extends Dialog {
    public interface OnTimeChangedListener {
        void onTimeChanged(int hour, int minute, int period);
    }

    private final WheelView periodWheel;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private OnTimeChangedListener listener;

    public TimePickerDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(context);
        periodWheel = wheel(context, wheels);
        hourWheel = wheel(context, wheels);
        minuteWheel = wheel(context, wheels);
        content.addView(wheels);
        TextView ok = new TextView(context);
        ok.setText(android.R.string.ok);
        ok.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels; at density 2.0 this gives 24 px of padding.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        ok.setPadding(pad, pad, pad, pad);
        ok.setOnClickListener(v -> {
            if (listener != null) {
                // The arguments go hour, minute, period, unlike the on-screen order; the caller
                // maps each index back to the list it supplied.
                listener.onTimeChanged(hourWheel.getCurrentItem(), minuteWheel.getCurrentItem(),
                        periodWheel.getCurrentItem());
            }
            // The dialog closes even when no listener is set.
            dismiss();
        });
        content.addView(ok);
        setContentView(content);
    }

    private static WheelView wheel(Context context, LinearLayout parent) {
        WheelView wheel = new WheelView(context);
        // Non-cyclic wheels stop at their first and last item.
        wheel.setCyclic(false);
        // Zero width with weight 1 splits the row evenly among the three wheels.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setPeriodItems(List<String> items) {
        periodWheel.setAdapter(new ListWheelAdapter<>(items));
    }

    public void setHourItems(List<String> items) {
        hourWheel.setAdapter(new ListWheelAdapter<>(items));
    }

    public void setMinuteItems(List<String> items) {
        minuteWheel.setAdapter(new ListWheelAdapter<>(items));
    }

    public void setSelectedPeriod(int index) {
        periodWheel.setCurrentItem(index);
    }

    public void setSelectedHour(int index) {
        hourWheel.setCurrentItem(index);
    }

    public void setSelectedMinute(int index) {
        minuteWheel.setCurrentItem(index);
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }
}
