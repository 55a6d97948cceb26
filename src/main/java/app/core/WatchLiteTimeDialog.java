/*
 * Bottom sheet that lists time options as rows and reports the chosen one to a listener. The
 * constructor keeps the options array and builds the view at once: a cancel view that closes the
 * sheet, and a RecyclerView whose adapter makes one row per option with its text taken from a
 * format string resource. Tapping a row passes the option value itself, not its position, to the
 * listener if one is set, then dismisses the sheet.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsazo.companion.ai.R;

public class WatchLiteTimeDialog extends BottomSheetDialog implements View.OnClickListener {

    public int[] timeOptions;

    public OnTimeSelectedListener listener;

    public WatchLiteTimeDialog(Context context, int[] options) {
        super(context);
        timeOptions = options;
        setupViews();
    }

    /**
     * May be set after construction: each tap reads the field at that moment, so a listener set
     * later still receives picks.
     */
    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public final void setupViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_watch_lite_time, null);
        setContentView(view);

        View cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new GridDividerDecoration(0, getContext().getResources().getColor(R.color.common_bg_light), 1, 0));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new TimeAdapter());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel) {
            dismiss();
        }
    }

    public interface OnTimeSelectedListener {

        public void onItemSelected(int type);
    }

    public static class TimeViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TimeViewHolder(View itemView) {
            super(itemView);
            // The title id comes from a different R class than the row layout, so that layout must
            // contain a view with this id, or findViewById returns null.
            titleView = itemView.findViewById(com.baidu.R.id.title);
        }
    }


    public class TimeAdapter extends RecyclerView.Adapter<TimeViewHolder> {

        /**
         * The position parameter receives the option value, not the adapter position.
         */
        private void selectItem(int position, View view) {
            if (listener != null) {
                listener.onItemSelected(position);
            }
            WatchLiteTimeDialog.this.dismiss();
        }

        @Override
        public void onBindViewHolder(TimeViewHolder holder, int position) {
            // With options {15, 30} there are two rows, and tapping the second reports 30.
            final int timeOption = timeOptions[position];
            String text = getContext().getString(R.string.setting_screen_off_format, timeOption);

            holder.titleView.setText(text);
            holder.itemView.setOnClickListener(view -> selectItem(timeOption, view));
        }

        @Override
        public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.row_watch_lite_time, parent, false);
            return new TimeViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null options array gives an empty list instead of failing.
            return timeOptions != null ? timeOptions.length : 0;
        }
    }
}
