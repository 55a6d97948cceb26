package app.core;

import android.database.Cursor;

import com.torsazo.tickids.data.bean.MessageBean;

import java.util.List;

/**
 * Room DAO of the kids-watch message table; MessageDao is its generated implementation.
 */
public interface MessageDataSource {
    List<MessageBean> findByKidsId(String kidsId);

    int countByMsgId(String msgId);

    void deleteByKidsId(String kidsId);

    void update(MessageBean msg);

    Cursor findUnread(int state, String kidsId);

    List<MessageBean> findRecentByKidsId(String kidsId);

    int updateAll(List<MessageBean> msgs);

    long insert(MessageBean msg);
}
