package app.core;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The keywords of a recording in the keyword dialog's grid; tapping one takes it off the list.
 */
public class KeywordAdapter extends BaseAdapter {
    private final List<String> keywords;

    public KeywordAdapter(List<String> keywords) {
        this.keywords = keywords;
    }

    /** The keywords that are left. */
    public List<String> getKeywords() {
        return keywords;
    }

    @Override
    public int getCount() {
        return keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(parent.getContext(), 6);
        view.setPadding(padding, padding, padding, padding);
        view.setText(keywords.get(position) + " ×");
        view.setOnClickListener(v -> {
            keywords.remove(position);
            notifyDataSetChanged();
        });
        return view;
    }
}
