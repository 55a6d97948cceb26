/*
 * Panel card showing a device's messages, an unread-count badge and a button that opens the full
 * message list. createHolder inflates the card layout and finds its views; bindHolder rebuilds the
 * message list unless the first payload asks only for an unread refresh, and in both cases reloads
 * the badge count from UnreadMessageStore. Clicking a message that has a point or the trajectory
 * alarm path scrolls the enclosing panel list back to its top.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.device.panel.KidPanelRecyclerView;
import com.torsazo.tickids.ui.MessageListActivity;
import com.torsazo.tickids.view.UnReadCountView;

import java.util.List;

/**
 * 信息卡 panel.
 */
public class MessageCardAdapter extends PanelCard {

  public List<MessageBean> messages;
  public KidPanelRecyclerView recyclerView;

  public MessageCardAdapter(
      Context context,
      KidPanelRecyclerView recyclerView,
      DeviceInfo device,
      List<MessageBean> messages) {

    super(context, device);
    this.messages = messages;
    this.recyclerView = recyclerView;
  }

  @Override
  public PanelHolder createHolder(
      LayoutInflater inflater,
      ViewGroup parent) {

    View view = inflater.inflate(LayoutIds3.message_card, parent, false);
    return (new MessageCardViewHolder(view));
  }

  @Override
  public void bindHolder(RecyclerView.ViewHolder viewHolder, List payloads) {

    // A null message list leaves the holder untouched, badge included; other holder types are
    // ignored.
    if (viewHolder instanceof MessageCardViewHolder && (messages != null)) {
      MessageCardViewHolder cardHolder = (MessageCardViewHolder) viewHolder;

      // A partial bind whose first payload is "only_refresh_unread" skips rebuilding the list, so
      // only the badge below changes.
      if (!payloads.isEmpty() && "only_refresh_unread".equals(payloads.get(0))) {
        // just refresh unread message count
      } else {
        // The MessageListPanel is not kept in a field; each full bind creates a new one over the
        // holder's list, with message clicks routed to scrollToTopIfNeeded.
        new MessageListPanel(context,
            cardHolder.messageList,
            deviceInfo, messages,
            msg -> scrollToTopIfNeeded(msg),
            false);

        cardHolder.moreButton.setOnClickListener(v -> onMoreClicked(v));
      }

      // Read on every bind, partial or full, keyed by the device's kidsId.
      int unReadCount = UnreadMessageStore.getInstance().getUnreadCount(deviceInfo.kidsId);
      cardHolder.unreadCountView.setCount(unReadCount);
    }
  }

  private void onMoreClicked(View view) {
    Intent intent = new Intent(context, MessageListActivity.class);
    // The whole DeviceInfo travels under the "params" key, so it must be a type an Intent extra
    // can carry.
    intent.putExtra("params", deviceInfo);
    context.startActivity(intent);
    Analytics4.getInstance().trackEvent("tickids", "msg_more_card", "tickids", null);
  }

  private void scrollToTopIfNeeded(MessageBean msg) {
    // Example: a message with an empty point and any other path leaves the scroll position
    // unchanged.
    if (!TextUtils.isEmpty(msg.point)
        || "/tickids/trajectory/alarm".equals(msg.path)) {
      recyclerView.smoothScrollToPosition(0);
    }
  }

  public static class MessageCardViewHolder extends PanelHolder {
    public RecyclerView messageList;
    public View moreButton;
    public UnReadCountView unreadCountView;

    public MessageCardViewHolder(View view) {
      super(view);
      messageList = view.findViewById(ViewIds.message_list);
      moreButton = view.findViewById(ViewIds.message_more);
      unreadCountView = view.findViewById(ViewIds.unread_count);
    }
  }
}
