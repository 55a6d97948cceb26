/*
 * Shows one sender's messages in a RecyclerView, one row per SmsBean in the list's order, each
 * with its text and its time.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.tickids.data.bean.SmsBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of one sender, each with the time it reached the watch.
 */
public class SmsDetailAdapter extends RecyclerView.Adapter<SmsDetailAdapter.SmsDetailHolder> {
    private final Context context;
    /**
     * Held as given, not copied, so a change to it shows once the matching notify call is made.
     */
    private final List<SmsBean> smsList;

    public SmsDetailAdapter(Context context, List<SmsBean> smsList) {
        this.context = context;
        this.smsList = smsList;
    }

    @Override
    public SmsDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.tickids_item_sms_detail, parent, false);
        return new SmsDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(SmsDetailHolder holder, int position) {
        SmsBean sms = smsList.get(position);
        // A null content leaves the row's text empty.
        holder.contentView.setText(sms.content);
        // The time the server formatted, if any; otherwise the date in the phone's clock.
        holder.timeView.setText(sms.formatDate != null ? sms.formatDate
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(sms.date)));
    }

    @Override
    public int getItemCount() {
        return smsList.size();
    }

    public static class SmsDetailHolder extends RecyclerView.ViewHolder {
        public final TextView timeView;
        public final TextView contentView;

        public SmsDetailHolder(View itemView) {
            super(itemView);
            // The row layout must contain both ids, or these fields are null and binding fails.
            timeView = itemView.findViewById(R.id.tickids_sms_time);
            contentView = itemView.findViewById(R.id.tickids_sms_content);
        }
    }
}
