package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;

/**
 * One row of the SMS group list (item_sms_group): a group of messages from one mobile, with the
 * unread dot and the swipe delete button. SmsAdapter fills it.
 */
public class SmsViewHolder extends RecyclerView.ViewHolder {
    public View itemLayout;
    public View unreadDot;
    public TextView mobileText;
    public TextView dateText;
    public TextView contentText;
    public View deleteButton;

    public SmsViewHolder(View view) {
        super(view);
        itemLayout = view.findViewById(R.id.sms_group_item);
        unreadDot = view.findViewById(R.id.sms_group_unread);
        mobileText = view.findViewById(R.id.sms_group_mobile);
        dateText = view.findViewById(R.id.sms_group_date);
        contentText = view.findViewById(R.id.sms_group_content);
        deleteButton = view.findViewById(R.id.sms_group_delete);
    }
}
