package app.core;

import com.torsazo.tickids.data.bean.SmsBean;

import java.util.List;

/**
 * Room DAO of the watch's SMS table; SmsDao is its generated implementation.
 */
public interface SmsDataSource {
    List<SmsBean> queryByKidsId(String kidsId);

    List<Long> insert(List<SmsBean> smsBeans);

    int update(List<SmsBean> smsBeans);

    void delete(List<SmsBean> smsBeans);
}
