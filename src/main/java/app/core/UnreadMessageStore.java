package app.core;

import android.database.Cursor;

/**
 * How many of a kid's stored messages are still unread (isRead = 1, as a new message is saved).
 */
public class UnreadMessageStore {
    private static final UnreadMessageStore INSTANCE = new UnreadMessageStore();

    public static UnreadMessageStore getInstance() {
        return INSTANCE;
    }

    public int getUnreadCount(String kidsId) {
        try (Cursor cursor = DatabaseHolder.getInstance().getDatabase().messageDao().findUnread(1, kidsId)) {
            return cursor.getCount();
        }
    }
}
