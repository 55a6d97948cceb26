/*
 * Shows five repeat options as a single-choice list and returns the chosen one to the caller.
 * createRepeatEntries builds entries with types 0 to 4 and labels from string resources, and
 * RepeatAdapter binds each one, showing a check icon only for the selected entry. A tap clears
 * every selection, marks the tapped entry, and redraws the list. After 300 ms it sets RESULT_OK
 * with the chosen RepeatItem in the "params" extra and finishes.
 */
package com.torsazo.tickids.ui.reminder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.base.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.BaseViewHolder;
import app.core.ColorUtils;
import app.core.DimenIds;
import app.core.GridDividerDecoration;
import app.core.LayoutIds3;
import app.core.ResourceIds5;
import app.core.StringIds2;

public class TickidsReminderRepeatActivity extends BaseActivity2 {
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_reminder_repeat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = (RecyclerView) findViewById(ResourceIds5.repeat_list);
        setTitle(StringIds2.reminder_repeat_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size is allowed because the five entries never change after creation.
        recyclerView.setHasFixedSize(true);
        int dividerWidth = getResources().getDimensionPixelSize(DimenIds.repeat_divider_height);
        int color = ColorUtils.getColor(this, android.R.color.transparent);
        recyclerView.addItemDecoration(new GridDividerDecoration(0, color, dividerWidth, 0));
        List<RepeatEntry> entries = createRepeatEntries();
        RepeatAdapter adapter = new RepeatAdapter(entries);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each repeat type equals its position, e.g. the third row has repeatType 2; no entry starts
     * selected, so no check shows until a tap.
     */
    public final List<RepeatEntry> createRepeatEntries() {
        List<RepeatEntry> entries = new ArrayList<>();
        RepeatEntry entry = new RepeatEntry();
        entry.item = new RepeatItem(getString(StringIds2.repeat_type_0_label), 0);
        entries.add(entry);
        RepeatEntry entry2 = new RepeatEntry();
        entry2.item = new RepeatItem(getString(StringIds2.repeat_type_1_label), 1);
        entries.add(entry2);
        RepeatEntry entry3 = new RepeatEntry();
        entry3.item = new RepeatItem(getString(StringIds2.repeat_type_2_label), 2);
        entries.add(entry3);
        RepeatEntry entry4 = new RepeatEntry();
        entry4.item = new RepeatItem(getString(StringIds2.repeat_type_3_label), 3);
        entries.add(entry4);
        RepeatEntry entry5 = new RepeatEntry();
        entry5.item = new RepeatItem(getString(StringIds2.repeat_type_4_label), 4);
        entries.add(entry5);
        return entries;
    }

    /**
     * Pairs an item with a selection flag that is only for display and is not parceled into the
     * result.
     */
    public static class RepeatEntry {
        public RepeatItem item;
        public boolean selected;
    }

    public static class RepeatViewHolder extends BaseViewHolder {
        public TextView titleView;
        public ImageView checkIcon;

        public RepeatViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ResourceIds5.repeat_title);
            checkIcon = (ImageView) itemView.findViewById(ResourceIds5.repeat_check);
        }
    }

    public class RepeatAdapter extends RecyclerView.Adapter<RepeatViewHolder> {

        public List<RepeatEntry> items;

        public RepeatAdapter(List<RepeatEntry> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(RepeatViewHolder holder, int position) {
            RepeatEntry entry = items.get(position);
            holder.titleView.setText(entry.item.label);

            // GONE instead of INVISIBLE, so unselected rows reserve no space for the icon.
            int visibility = entry.selected ? View.VISIBLE : View.GONE;
            holder.checkIcon.setVisibility(visibility);
            // The listener is set on every bind, so a recycled row always acts for the entry it
            // currently shows.
            holder.itemView.setOnClickListener(view -> onItemClicked(entry, view));
        }

        private void onItemClicked(RepeatEntry entry, View view) {
            // Clearing first keeps at most one entry selected.
            clearSelection();
            entry.selected = true;
            // Rebinding all rows hides the previous check and shows the new one.
            notifyDataSetChanged();

            returnResult(entry.item);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RepeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = getApplicationContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(LayoutIds3.item_reminder_repeat, parent, false);
            return new RepeatViewHolder(itemView);
        }

        public final void returnResult(RepeatItem item) {
            // The 300 ms delay lets the new check mark show before the screen closes.
            AppContext.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent data = new Intent();
                    // RepeatItem is Parcelable, so it goes into the Intent directly under
                    // "params".
                    data.putExtra("params", item);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }, 300);
        }

        public final void clearSelection() {
            // Resets every entry, so the next selection starts from none.
            for (RepeatEntry item : items) {
                item.selected = false;
            }
        }
    }
}
