/*
 * RecyclerView adapter that shows one row per SMS group. The groups are held in a LinkedHashMap
 * from group id to messages, and its iteration order sets the row positions. Binding walks the map
 * to the row's entry and fills the row from the group's first message with a relative timestamp.
 * It shows the unread dot when any message in the group is unread. The row tag carries the group
 * id, which the delete button uses to hand that group to the hosting activity. Row clicks go to
 * the group listener, and markAsRead saves read flags to the database off the main thread.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.data.bean.SmsBean;
import com.torsazo.tickids.ui.SmsGroupListActivity;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SmsAdapter extends RecyclerView.Adapter<SmsViewHolder> {
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat dateTimeFormat;
    public ArrayList<SmsBean> currentGroup;

    public SimpleDateFormat timeFormat;

    public LinkedHashMap<String, ArrayList<SmsBean>> groupedMessages;

    public SmsGroupListActivity.OnGroupClickListener listener;

    public Activity activity;

    public final SimpleDateFormat hourFormat;

    public SmsAdapter(Activity activity, SmsGroupListActivity.OnGroupClickListener onGroupClickListener) {
        this.groupedMessages = new LinkedHashMap<String, ArrayList<SmsBean>>();
        // 12-hour clock with no AM/PM marker; formatTimeOfDay adds a morning or afternoon word
        // chosen through hourFormat instead.
        this.timeFormat = new SimpleDateFormat("hh:mm", Locale.CHINESE);
        this.dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        this.dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

        // 24-hour hour only, parsed as an int to choose that word.
        this.hourFormat = new SimpleDateFormat("HH", Locale.ENGLISH);
        this.listener = onGroupClickListener;
        this.activity = activity;
    }

    private void onGroupClick(SmsViewHolder holder, View view) {
        // Deletion is passed on only when the hosting activity is an SmsGroupListActivity, and the
        // group is looked up by the id stored in the row tag.
        if ((this.activity instanceof SmsGroupListActivity))
            ((SmsGroupListActivity) activity).deleteSms(this.groupedMessages.get((String) holder.itemLayout.getTag()));
    }

    private void onDetailClick(SmsViewHolder holder, View view) {
        this.listener.onGroupClick(holder);
    }

    @Override
    public int getItemCount() {
        if (this.groupedMessages == null) return 0;
        return groupedMessages.size();
    }

    public void markAsRead(final ArrayList<SmsBean> messages) {
        // Flags are set in memory at once, so a rebind shows the group as read before the database
        // write finishes.
        for (SmsBean message : messages) {
            message.setRead(true);
        }

        // The DAO update runs on the io scheduler and its result arrives on the main thread, where
        // it is ignored; failures are only logged.
        rx.Observable.<Integer>create(subscriber -> SmsAdapter.emitMessages(messages, subscriber)).subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.mainThread()).subscribe(integer -> SmsAdapter.onSaved(integer), throwable -> SmsAdapter.logUpdateError(throwable));
    }

    public static void emitMessages(ArrayList messages, rx.Subscriber subscriber) {
        subscriber.onNext(DatabaseHolder.getInstance().getDatabase().smsDao().update(messages));
    }

    public static void onSaved(Integer num) {
    }

    public static void logUpdateError(Throwable th) {
        LogUtil.e("SmsAdapter", "updateCurrentMessageTemplateReadState error =" + th);
    }

    public final String formatTimestamp(Context context, long timestamp) {
        long currentTime = System.currentTimeMillis();
        Calendar currentCal = Calendar.getInstance();
        Calendar comparisonCal = Calendar.getInstance();
        comparisonCal.setTimeInMillis(timestamp);
        // A copy of now moved back one day; Calendar.add also rolls the year, so its year and
        // day-of-year identify yesterday even on the first day of a year.
        Calendar yesterdayCal = (Calendar) currentCal.clone();
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);

        // A message 3 hours old from earlier today gets the time-of-day text. One 20 hours old
        // from yesterday evening fails the same-day check and gets the yesterday string. Anything
        // older than 48 hours gets yyyy/MM/dd.
        long timeDiff = currentTime - timestamp;

        // Today, within the last 24 hours
        if (timeDiff < 24 * 60 * 60 * 1000 && currentCal.get(Calendar.DAY_OF_YEAR) == comparisonCal.get(Calendar.DAY_OF_YEAR)) {
            return formatTimeOfDay(context, timestamp);
        }
        // Yesterday, within the last 48 hours
        else if (timeDiff < 2 * 24 * 60 * 60 * 1000 && yesterdayCal.get(Calendar.YEAR) == comparisonCal.get(Calendar.YEAR) && yesterdayCal.get(Calendar.DAY_OF_YEAR) == comparisonCal.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(StringIds2.yesterday);
        }
        // Otherwise format as date
        else {
            return dateFormat.format(new Date(timestamp));
        }
    }

    public final String formatTimeOfDay(Context context, long timestamp) {
        String greeting;
        // At 15:05 the hour is 15, which gives the afternoon word with 03:05; 11:59 still counts
        // as morning.
        int hour = Integer.parseInt(hourFormat.format(timestamp));
        if (hour > 11) {
            greeting = context.getString(StringIds2.afternoon);
        } else {
            greeting = context.getString(StringIds2.morning);
        }
        return context.getString(StringIds2.period_time, greeting, timeFormat.format(new Date(timestamp)));
    }

    @Override
    public void onBindViewHolder(SmsViewHolder holder, int position) {
        if (this.groupedMessages == null || this.groupedMessages.size() == 0) {
            return;
        }
        // Reset first because holders are recycled and may still show the previous group's dot.
        holder.unreadDot.setVisibility(View.GONE);
        this.currentGroup = null;
        String currentGroupId = null;
        int count = 0;
        // Linear walk over the map to reach the entry at this position, which is also stored in
        // currentGroup.
        for (Map.Entry<String, ArrayList<SmsBean>> entry : this.groupedMessages.entrySet()) {
            if (count == position) {
                this.currentGroup = entry.getValue();
                currentGroupId = entry.getKey();
                for (SmsBean message : this.currentGroup) {
                    if (!message.isRead()) {
                        holder.unreadDot.setVisibility(View.VISIBLE);
                    }
                }
            }
            ++count;
        }
        // The group at this position must exist and be non-empty; its first message supplies the
        // number, the time and the preview.
        SmsBean bean = this.currentGroup.get(0);
        holder.mobileText.setText(String.valueOf(bean.mobile));
        String formattedTimestamp = formatTimestamp(activity, bean.date);
        holder.dateText.setText(formattedTimestamp);
        // The formatted text is also written back onto the message object.
        bean.formatDate = formattedTimestamp;
        holder.contentText.setText(bean.content);
        holder.deleteButton.setOnClickListener(view -> onGroupClick(holder, view));

        // The tag lets the delete handler find this group by id when the button is clicked.
        holder.itemLayout.setTag(currentGroupId);
        holder.itemLayout.setOnClickListener(view -> onDetailClick(holder, view));
    }

    @Override
    public SmsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.activity).inflate(LayoutIds3.item_sms_group, viewGroup, false);
        return new SmsViewHolder(view);
    }

    public void removeGroup(String smsId) {
        int index = 0;
        boolean found = false;
        // Counts keys in iteration order to find the group's adapter position before it is
        // removed.
        for (String id : this.groupedMessages.keySet()) {
            if (smsId.equals(id)) {
                found = true;
                break;
            }
            ++index;
        }
        if (!found) {
            index = -1;
        }
        if (index != -1) {
            this.groupedMessages.remove(smsId);
            // notifyItemRemoved with that position lets RecyclerView animate only the removed row;
            // an unknown id changes nothing.
            this.notifyItemRemoved(index);
        }
    }

    public void addGroups(LinkedHashMap<String, ArrayList<SmsBean>> grouped) {
        // Existing keys keep their position and get the new list, while new keys are appended in
        // the given map's order; then every row is rebound.
        this.groupedMessages.putAll(grouped);
        this.notifyDataSetChanged();
    }

}
