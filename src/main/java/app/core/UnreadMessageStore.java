package app.core;

import android.content.Context;

/**
 * The kid's count of messages not yet seen: the "dy_msg_num" counter in the kid's preference
 * file, which each pushed message that is stored raises and showing the message list resets.
 */
public class UnreadMessageStore {
    private static final UnreadMessageStore INSTANCE = new UnreadMessageStore();

    public static UnreadMessageStore getInstance() {
        return INSTANCE;
    }

    public int getUnreadCount(String kidsId) {
        return AppContext.getContext().getSharedPreferences(kidsId, Context.MODE_PRIVATE).getInt("dy_msg_num", 0);
    }

    /** A new message of the kid was stored: one more not yet seen. */
    public synchronized void increase(String kidsId) {
        PrefsStore.getInstance().putInt(kidsId, "dy_msg_num", getUnreadCount(kidsId) + 1, true);
    }
}
