/*
 * The setters only store values until onCreate, which runs on first show and builds the wheel from
 * items, titleRes and selectedIndex. After that, only setSelectedIndex reaches the wheel, and
 * setting new items does not change it. selectedIndex follows every turn of the wheel, so confirm
 * reports the last position shown.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torsazo.companion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one entry of a list (the safe area's radius) on a wheel. The listener hears each turn of
 * the wheel, and the confirm button hands over the chosen index and closes the dialog.
 */
public class DistancePickerDialog extends Dialog {
    public interface OnIndexListener {
        void onIndex(int index);
    }

    public List<String> items = new ArrayList<>();
    public int titleRes;
    public int selectedIndex;
    public OnIndexListener confirmListener;
    public OnIndexListener selectChangeListener;
    public NumberPicker picker;

    public DistancePickerDialog(Context context) {
        super(context);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Before onCreate the picker is null, so the index is only stored and applied when the
        // wheel is built.
        if (picker != null) {
            picker.setValue(index);
        }
    }

    public void setOnConfirmListener(OnIndexListener listener) {
        this.confirmListener = listener;
    }

    public void setOnSelectChangeListener(OnIndexListener listener) {
        this.selectChangeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kids_distance_picker);
        if (titleRes != 0) {
            ((TextView) findViewById(R.id.kids_distance_title)).setText(titleRes);
        }
        picker = findViewById(R.id.kids_distance_picker);
        picker.setMinValue(0);
        // Wheel values 0..size-1 are indexes into items, and setDisplayedValues shows the item
        // texts in their place.
        picker.setMaxValue(Math.max(0, items.size() - 1));
        picker.setDisplayedValues(items.toArray(new String[0]));
        // With no wrap, the first and last entries are the ends of the wheel, and setValue clamps
        // an index outside 0..max to the nearer end.
        picker.setWrapSelectorWheel(false);
        // setValue does not fire the change listener, so the starting index never reaches
        // selectChangeListener.
        picker.setValue(selectedIndex);
        picker.setOnValueChangedListener((view, oldValue, newValue) -> {
            selectedIndex = newValue;
            if (selectChangeListener != null) {
                selectChangeListener.onIndex(newValue);
            }
        });
        findViewById(R.id.kids_distance_confirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onIndex(selectedIndex);
            }
            // Closes the dialog even when no confirm listener is set.
            dismiss();
        });
    }
}
