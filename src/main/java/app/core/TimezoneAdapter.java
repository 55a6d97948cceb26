/*
 * Lists time zone strings, marks the one equal to selectedValue with an icon, and filters by
 * case-insensitive substring. The first filter run copies the current items into filteredItems,
 * which stays the source for later filtering, while publishResults replaces items with each
 * result. getCount, getItem and getView all read items, so after filtering they show only the
 * matches.
 */
package app.core;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.companion.ai.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimezoneAdapter extends BaseAdapter implements Filterable {
    public final String selectedValue;
    public List<String> items;
    public ArrayList<String> filteredItems;
    public TimezoneFilter filter;
    /**
     * Guards each copy taken from items or filteredItems during filtering.
     */
    public final Object lock = new Object();

    public TimezoneAdapter(List<String> items, String selectedValue) {
        // The caller's list is used directly, not copied.
        this.items = items;
        this.selectedValue = selectedValue;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they change when filtering reorders the list.
        return position;
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first use and reused.
        if (filter == null) {
            filter = new TimezoneFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        TimezoneAdapter.ViewHolder holder;
        // A recycled row keeps its holder in the tag, so the views are looked up only once per
        // row.
        if (view == null) {
            holder = new TimezoneAdapter.ViewHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_timezone_plug, container, false);
            holder.timeZoneText = (TextView) view.findViewById(R.id.tv_time_zone);
            holder.selectedIcon = (ImageView) view.findViewById(R.id.iv_selected);
            view.setTag(holder);
        } else {
            holder = (TimezoneAdapter.ViewHolder) view.getTag();
        }

        String strTimeZone = items.get(position);
        holder.timeZoneText.setText(strTimeZone);
        // TextUtils.equals accepts nulls; only an exact match shows the icon.
        holder.selectedIcon.setVisibility(TextUtils.equals(selectedValue, strTimeZone) ? View.VISIBLE : View.GONE);
        return view;
    }

    public static class ViewHolder {
        public TextView timeZoneText;
        public ImageView selectedIcon;
    }

    public class TimezoneFilter extends Filter {
        public TimezoneFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Taken only once, before items is first replaced; narrowing "par" to "pa" therefore
            // still searches the full list.
            if (filteredItems == null) {
                synchronized (lock) {
                    filteredItems = new ArrayList(items);
                }
            }

            if (constraint != null && constraint.length() != 0) {
                // The typed text is matched literally, not as a regular expression.
                Pattern pattern = Pattern.compile(Pattern.quote(constraint.toString().toLowerCase()));
                ArrayList<String> list;
                synchronized (lock) {
                    list = new ArrayList(filteredItems);
                }

                int numItems = list.size();
                ArrayList<String> newItems = new ArrayList();

                for (int i = 0; i < numItems; ++i) {
                    String item = list.get(i);
                    // Both sides are lowercased, so "PAR" matches "Europe/Paris".
                    Matcher matcher = pattern.matcher(item.toLowerCase());
                    if (matcher.find()) {
                        newItems.add(item);
                    }
                }

                results.values = newItems;
                results.count = newItems.size();
            } else {
                // An empty or null constraint restores a copy of the full list.
                ArrayList<String> list;
                synchronized (lock) {
                    list = new ArrayList(filteredItems);
                }
                results.values = list;
                results.count = list.size();
            }

            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void publishResults(CharSequence constraint, FilterResults results) {
            items = (List) results.values;
            // An empty result invalidates the adapter rather than just notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
