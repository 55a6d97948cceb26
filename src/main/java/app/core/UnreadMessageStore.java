package app.core;

import android.content.Context;

/**
 * The kid's count of messages not yet seen: the "dy_msg_num" counter in the kid's preference
 * file, which showing the message list resets.
 */
public class UnreadMessageStore {
    private static final UnreadMessageStore INSTANCE = new UnreadMessageStore();

    public static UnreadMessageStore getInstance() {
        return INSTANCE;
    }

    public int getUnreadCount(String kidsId) {
        return AppContext.getContext().getSharedPreferences(kidsId, Context.MODE_PRIVATE).getInt("dy_msg_num", 0);
    }
}
