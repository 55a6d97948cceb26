/*
 * Shows a device's message history in a RecyclerView and routes taps on messages to matching
 * screens. The constructor wraps each message in a MessageItem labelled with a day text (today,
 * yesterday or a formatted date) and attaches a MessageAdapter over that list. For each row the
 * adapter picks an SOS or plain layout, fills in the texts, and sets a timeline connector type
 * marking start, middle or end; when grouping by date it also shows a header on the first row of
 * each day. Taps go to handleClick, which opens a screen chosen by the message path and then
 * notifies the OnMessageClickListener. The minimum width of the day label is measured once and
 * shared through a static field.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.device.panel.LineImageView;
import com.torsazo.tickids.ui.AddressBookActivity;
import com.torsazo.tickids.ui.GalleryActivity;
import com.torsazo.tickids.ui.RequestBindWatchDialogActivity;
import com.torsazo.tickids.ui.SmsGroupListActivity;
import com.torsazo.tickids.ui.TickidsFriendListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageListPanel {
    /**
     * Used to load strings, build intents and start activities.
     */
    public Context context;
    public MessageAdapter messageAdapter;
    /**
     * Friend list and address book screens receive the whole object, while gallery and SMS screens
     * receive only its kidsId.
     */
    public DeviceInfo deviceInfo;
    /**
     * Notified after every click, once handleClick has started any screen; may be null.
     */
    public OnMessageClickListener listener;
    /**
     * When true, each day gets a header row; when false, the day text sits beside every row.
     */
    public boolean groupByDate;
    /**
     * 14 dp converted to pixels, applied above each group header.
     */
    public int headerPaddingTop;

    /**
     * Static, so the width measured on the first bound row is reused by every adapter and panel in
     * the process; 0 means not yet measured.
     */
    public static int itemMinWidth;

    /**
     * True when the path is one of the seven listed values or when point is set; it decides only
     * whether the action label is shown, and handleClick keeps its own path list, so changing one
     * does not change the other.
     */
    public final boolean isActionableMessage(MessageBean messageKids) {
        return messageKids != null && messageKids.path != null && (
                "/tickids/takePicture/success".equals(messageKids.path)
                        || "/tickids/friends/add".equals(messageKids.path)
                        || "/tickids/familyRequest".equals(messageKids.path)
                        || "/tickids/sos".equals(messageKids.path)
                        || "/tickids/sms/newMessage".equals(messageKids.path)
                        || "/tickids/trajectory/alarm".equals(messageKids.path)
                        || "/tickids/remotePicture/upload/success".equals(messageKids.path)
                        || messageKids.point != null
        );
    }

    /**
     * Looks up the child views once per holder; each layout must provide every view that
     * onBindViewHolder touches for its type, because findViewById returns null when an id is
     * absent.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public TextView timeView;
        public TextView actionView;
        public TextView nameView;
        public LineImageView lineView;
        public TextView headerView;
        public ViewGroup headerLayout;

        public MessageViewHolder(View view) {
            super(view);
            titleView = view.findViewById(ResourceIds5.titleView);
            subtitleView = view.findViewById(ResourceIds5.subtitleView);
            timeView = view.findViewById(ResourceIds5.timeView);
            actionView = view.findViewById(ResourceIds5.actionView);
            nameView = view.findViewById(ResourceIds5.nameView);
            lineView = view.findViewById(ResourceIds5.lineView);
            headerView = view.findViewById(ResourceIds5.headerView);
            headerLayout = view.findViewById(ResourceIds5.headerLayout);
        }

    }


    /**
     * Pairs a message with its day label; the label is shown to the user and is also compared
     * between neighbouring rows to find group boundaries.
     */
    public static class MessageItem {
        public MessageBean message;
        public String text;
    }

    public interface OnMessageClickListener {
        void onMessageClicked(MessageBean messageKids);
    }


    /**
     * With a null or empty list nothing is attached to the view. messageAdapter stays null, and
     * any adapter already on the view is removed.
     */
    public MessageListPanel(Context context, RecyclerView view, DeviceInfo deviceInfo, List<MessageBean> messages,
             OnMessageClickListener listener, boolean groupByDate) {
        this.groupByDate = groupByDate;
        this.context = context;
        // The group date pattern comes from string resources rather than being fixed in code.
        String groupDateFormat = context.getString(StringIds2.dateGroupFormat);
        this.headerPaddingTop = DimensionUtils2.dpToPx(14);
        // Locale.CHINA fixes the month and day names, whatever the device locale is.
        SimpleDateFormat groupByDateFormat = new SimpleDateFormat(groupDateFormat, Locale.CHINA);
        this.deviceInfo = deviceInfo;
        List<MessageItem> list = new ArrayList<>();
        if (messages != null && messages.size() > 0) {

            for (MessageBean messageKids : messages) {
                MessageItem item = new MessageItem();
                item.message = messageKids;
                // Today is checked before yesterday; anything older gets the resource pattern, so
                // a message from three days ago is labelled with its formatted date.
                boolean isYesterday = DateUtil.isYesterday(messageKids.timestamp);
                if (DateUtil.isToday(messageKids.timestamp)) {
                    item.text = context.getString(StringIds2.today);
                } else if (isYesterday) {
                    item.text = context.getString(StringIds2.yesterday);
                } else {
                    // Messages from the same older day format to identical text and so join one
                    // group, but groups are runs of adjacent rows, so the input must already be
                    // ordered by time or one day splits into several groups.
                    item.text = groupByDateFormat.format(new Date(messageKids.timestamp));
                }
                list.add(item);
            }

            // A layout manager that is already set is kept; one is added only when none is
            // present.
            if (view.getLayoutManager() == null) {
                view.setLayoutManager(new LinearLayoutManager(context));
            }
            // A view that already holds an adapter gets a new one bound to this panel.
            messageAdapter = new MessageAdapter(list);
            view.setAdapter(messageAdapter);
            Logger2.log("KidsMessageListPanel", "mMessageAdapter=" + messageAdapter + " messageList=" + view);
        } else {
            view.setAdapter(null);
        }
        this.listener = listener;
    }

    /**
     * Inner, not static, so bound rows can reach the panel's grouping flag, header padding and
     * handleClick.
     */
    public class MessageAdapter extends RecyclerView.Adapter<MessageViewHolder> {
        public List<MessageItem> items;
        /**
         * Row time as 24-hour hours and minutes in the device locale; the day is shown separately,
         * by the label or the header.
         */
        public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        public final String formatTime(long timestamp) {
            return timeFormat.format(new Date(timestamp));
        }

        public MessageAdapter(List<MessageItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so the adapter stays usable after setData(null).
            return items == null || items.isEmpty() ? 0 : items.size();
        }

        // SOS messages get their own view type and layout
        @Override
        public int getItemViewType(int position) {
            MessageItem item = items.get(position);
            if (item != null && item.message != null) {
                if (TextUtils.equals(item.message.path, "/tickids/sos")) {
                    // 2 marks SOS and 1 marks everything else; a null item or message also gets 1.
                    return 2;
                }
            }
            return 1;
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds3.itemSosMessage, parent, false));
            }

            return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds3.itemMessage, parent, false));

        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            // A row whose item or message is null is left untouched, so a recycled holder keeps
            // its old texts and click listener.
            MessageItem item = items.get(position);
            if (item != null && item.message != null) {
                if (getItemViewType(position) == 2) {
                    // SOS rows show the title and, when present, the description under it; plain
                    // rows show a single line and prefer the description over the title.
                    if (!TextUtils.isEmpty(item.message.description)) {
                        holder.subtitleView.setText(item.message.description);
                        holder.subtitleView.setVisibility(View.VISIBLE);
                    } else {
                        holder.subtitleView.setVisibility(View.GONE);
                    }
                    holder.titleView.setText(item.message.title);
                } else {
                    if (!TextUtils.isEmpty(item.message.description)) {
                        holder.titleView.setText(item.message.description);
                    } else {
                        holder.titleView.setText(item.message.title);
                    }
                }
                // A fresh listener is set on each bind, so a recycled row always opens the message
                // that is now at its position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(item, view);
                    }
                });

                holder.timeView.setText(formatTime(item.message.timestamp));

                // The first bind measures a fixed sample string in the name view's paint and
                // stores the result statically; later binds in any panel reuse it, so the label
                // width does not vary with each row's text.
                if (getItemMinWidth() == 0) {
                    setItemMinWidth((int) holder.nameView.getPaint().measureText("09\u670809\u65e5"));
                }

                holder.nameView.setMinWidth(getItemMinWidth());

                // Without grouping, the whole list is one timeline: first row type 1, last row
                // type 3, the others type 2. A one-row list gets type 1, because position 0 is
                // checked first; with grouping these values are replaced below.
                if (position == 0) {
                    holder.lineView.setType(1);
                } else if (position == getItemCount() - 1) {
                    holder.lineView.setType(3);
                } else {
                    holder.lineView.setType(2);
                }

                // The label is hidden for messages that are not actionable, but its text is still
                // set.
                holder.actionView.setVisibility(
                        isActionableMessage(item.message) ? View.VISIBLE: View.GONE);

                // Messages with a point read as view location; all others read as view details.
                holder.actionView
                        .setText(TextUtils.isEmpty(item.message.point)
                                ? StringIds2.viewDetails
                                : StringIds2.viewLocation);

                if (!isGroupByDate()) {
                    holder.headerView.setVisibility(View.GONE);
                    holder.nameView.setText(item.text);
                } else {
                    // INVISIBLE rather than GONE keeps the label's minimum width in the layout, so
                    // row content lines up with the header column.
                    holder.nameView.setVisibility(View.INVISIBLE);
                    // The date header is shown on the first item of each date group
                    boolean isFirstItemInGroup = position == 0 || !items.get(position - 1).text.equals(item.text);
                    boolean isLastItemInGroup;
                    // The last row always closes its group. Example: three "today" rows give
                    // row 0 a header and type 1, row 1 type 2, and row 2 type 3.
                    if (position == getItemCount() - 1) {
                        isLastItemInGroup = true;
                    } else {
                        isLastItemInGroup = !items.get(position + 1).text.equals(item.text);
                    }

                    // A one-row group is both first and last, and it gets type 1 because first is
                    // checked first.
                    if (isFirstItemInGroup) {
                        holder.lineView.setType(1);
                    } else if (isLastItemInGroup) {
                        holder.lineView.setType(3);
                    } else {
                        holder.lineView.setType(2);
                    }
                    if (isFirstItemInGroup) {
                        holder.headerView.setVisibility(View.VISIBLE);
                        holder.headerView.setText(item.text);
                        // Padding is reset on rows without a header because holders are recycled
                        // across positions.
                        holder.headerLayout.setPadding(0, getHeaderPaddingTop(), 0, 0);
                    } else {
                        holder.headerView.setVisibility(View.GONE);
                        holder.headerLayout.setPadding(0, 0, 0, 0);
                    }
                }
            }

        }

        private void onItemClick(MessageItem item, View view) {
            handleClick(item.message);
        }

        /**
         * Replaces the list without notifying the RecyclerView, so the caller must call a notify
         * method before the change shows.
         */
        public void setData(List<MessageItem> items) {
            this.items = items;
        }
    }

    public static int getItemMinWidth() {
        return itemMinWidth;
    }

    /**
     * Passes only the device's kidsId, under the key params.
     */
    public final void openGallery() {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("params", deviceInfo.kidsId);
        context.startActivity(intent);
    }

    /**
     * Returns the stored width so the call can be used inline.
     */
    public static int setItemMinWidth(int width) {
        itemMinWidth = width;
        return itemMinWidth;
    }

    /**
     * Picks a screen by matching the path against fixed lists; a path with no branch opens
     * nothing. The listener is called after any screen is started, and it is also called for
     * unmatched paths.
     */
    public final void handleClick(MessageBean messageKids) {
        if ("/tickids/takePicture/success".equals(messageKids.path)
                || "/tickids/remotePicture/upload/success".equals(messageKids.path)) {
            openGallery();
        } else if ("/tickids/friends/add".equals(messageKids.path)) {
            Intent intent;
            intent = new Intent(context, TickidsFriendListActivity.class);
            intent.putExtra("params", deviceInfo);
            context.startActivity(intent);
        } else if ("/tickids/familyRequest".equals(messageKids.path)) {
            // An unhandled family request opens the bind dialog with the message and its payload;
            // once handled, the address book opens instead, but only when deviceInfo is present.
            if (!messageKids.isHandled()) {
                // FLAG_ACTIVITY_NEW_TASK allows these activities to start from a context that is
                // not an activity.
                context.startActivity(
                        new Intent(context, RequestBindWatchDialogActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .putExtra("msgKids", messageKids)
                                .putExtra("payload", messageKids.payload));
            } else {
                if (deviceInfo != null) {
                    context.startActivity(
                            new Intent(context, AddressBookActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("params", deviceInfo));
                }
            }
        } else if ("/tickids/sms/newMessage".equals(messageKids.path)) {
            Intent intent = new Intent(context, SmsGroupListActivity.class);
            intent.putExtra("params", deviceInfo.kidsId);
            context.startActivity(intent);
        } else if (
                "/tickids/contact/update".equals(messageKids.path)
                        || "/tickids/familyRequest/add".equals(messageKids.path)
                        || "/tickids/contact/delete".equals(messageKids.path)
                        || "/tickids/contact/save".equals(messageKids.path)
                ) {
            // Contact updates, saves, deletions and added family members all lead to the address
            // book.
            Intent intent = new Intent(context, AddressBookActivity.class);
            intent.putExtra("params", deviceInfo);
            context.startActivity(intent);
        }

        if (listener != null) {
            listener.onMessageClicked(messageKids);
        }
    }

    private boolean isGroupByDate() {
        return groupByDate;
    }

    private int getHeaderPaddingTop() {
        return headerPaddingTop;
    }

}
