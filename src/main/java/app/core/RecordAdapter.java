/*
 * Each row's view type is its RecordEntry.type. onCreateViewHolder picks a holder for that type,
 * and onBindViewHolder picks the binding by holder class. The source string, set before rows are
 * created, picks between the two workout holders.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.companion.sport.view.McuSportItemViewHolder;
import com.torsazo.health.companion.sport.view.SportItemViewHolder;

import java.util.Calendar;
import java.util.List;

/**
 * The rows of a month's records (see {@link RecordEntry}): day headers, workouts and nights. A
 * workout row opens its details, those of the lite watch when the source is "from_mcu"; a night
 * opens its sleep details.
 */
public class RecordAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as given, not copied, so the caller's later changes to the list show in the next count
     * and bind.
     */
    public final List<RecordEntry<T>> items;
    /**
     * Read only in onCreateViewHolder, so holders that already exist keep the kind chosen when
     * they were made.
     */
    public String source;

    public RecordAdapter(List<RecordEntry<T>> items) {
        this.items = items;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The position of the header of the day of month, or 0 when that day has no records. */
    public int getDayPosition(int day) {
        // One Calendar in the default time zone, reused for each header date.
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < items.size(); i++) {
            RecordEntry<T> entry = items.get(i);
            // Only header rows (type 1) are compared. Records of the same day are skipped. For day
            // 14, this returns the index of the first header whose date falls on the 14th.
            if (entry.type == 1) {
                calendar.setTime(entry.date);
                if (calendar.get(Calendar.DAY_OF_MONTH) == day) {
                    return i;
                }
            }
        }
        // Also returned when the list is empty.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is a workout. TextUtils.equals accepts a null source and then picks
        // SportItemViewHolder.
        if (viewType == 0) {
            View row = LayoutInflater.from(parent.getContext()).inflate(AppLayouts.sportItem, parent, false);
            return TextUtils.equals("from_mcu", source) ? new McuSportItemViewHolder(row) : new SportItemViewHolder(row);
        }
        // Type 2 is a night, shown as a sleep record row.
        if (viewType == 2) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_sleep_record_row, parent, false);
            return new SleepRecordViewHolder(row, true);
        }
        // Any other type, headers included, gets a plain full-width TextView built in code, with
        // no layout file.
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordEntry<T> entry = items.get(position);
        Context context = holder.itemView.getContext();
        // McuSportItemViewHolder is tested first, so a lite-watch holder always gets its own bind.
        // entry.item is cast to the type its holder expects.
        if (holder instanceof McuSportItemViewHolder) {
            ((McuSportItemViewHolder) holder).bind((SportItem) entry.item);
        } else if (holder instanceof SportItemViewHolder) {
            ((SportItemViewHolder) holder).bind((SportItem) entry.item);
        } else if (holder instanceof SleepRecordViewHolder) {
            ((SleepRecordViewHolder) holder).bind((HistoryViewModel.SleepItem) entry.item);
        } else {
            ((TextView) holder.itemView).setText(TimeFormatUtils.formatDate(context, entry.date));
            // A reused header view carries no click action.
            holder.itemView.setOnClickListener(null);
        }
    }
}
