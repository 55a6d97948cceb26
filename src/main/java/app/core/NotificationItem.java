package app.core;

import com.calrovia.ble.bean.constant.MessageType;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the band shows the phone's messages of one kind.
 */
public class NotificationItem {

    public MessageType type;
    public boolean isReceive;

    public NotificationItem(MessageType type, boolean isReceive) {
        this.type = type;
        this.isReceive = isReceive;
    }

    /**
     * One item per kind of message, each off, as a band starts before any is switched on.
     */
    public static List<NotificationItem> defaults() {
        List<NotificationItem> items = new ArrayList<>();
        for (MessageType type : MessageType.values()) {
            items.add(new NotificationItem(type, false));
        }
        return items;
    }
}
