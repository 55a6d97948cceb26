package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The icons a smart-home device can be shown with, as a grid: a plug ("outlet") can take the icon
 * of whatever is plugged into it, other devices only their own. Tapping a cell selects it and tells
 * the listener; the selected icon is the device's display type.
 */
public class IconAdapter extends BaseAdapter {
    public interface OnIconSelectedListener {
        void onIconSelected(int position);
    }

    private static final List<String> OUTLET_ICONS = Arrays.asList("outlet", "light", "table_lamp",
            "floor_lamp", "fan", "heater", "humidifier", "air_conditioner", "tv", "computer", "router",
            "camera", "coffee_machine", "toaster");

    private final List<String> icons;
    private int selected;
    private OnIconSelectedListener listener;

    public IconAdapter(String deviceType, String displayType) {
        icons = "outlet".equals(deviceType) ? OUTLET_ICONS : Collections.singletonList(deviceType);
        selected = Math.max(0, icons.indexOf(displayType));
    }

    public void setOnIconSelectedListener(OnIconSelectedListener listener) {
        this.listener = listener;
    }

    public String getSelectedIcon() {
        return icons.get(selected);
    }

    @Override
    public int getCount() {
        return icons.size();
    }

    @Override
    public String getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        int padding = DisplayUtils.dp(12.0f);
        view.setPadding(padding, padding, padding, padding);
        view.setImageResource(SmartDeviceUtils.getDeviceIcon(icons.get(position)));
        view.setSelected(position == selected);
        view.setAlpha(position == selected ? 1f : 0.4f);
        view.setOnClickListener(v -> {
            selected = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onIconSelected(position);
            }
        });
        return view;
    }
}
