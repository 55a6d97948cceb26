package app.core;

import android.text.TextUtils;

import com.torsazo.health.common.data.pojo.ActivityType;

import java.util.Locale;

/**
 * 数据会话封装对象
 */
public class DataSession extends BaseSession<ActivityType> {

    /**
     * Starts as an empty string rather than null because equals calls sessionId.equals on it
     * without a null check.
     */
    public String sessionId = "";

    public DataSession() {
        super(ActivityType.class);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof DataSession)) {
            return false;
        }

        DataSession another = (DataSession) obj;
        // wwid and deviceId go through TextUtils.equals, so two null values count as equal.
        // sessionId does not, so it must not be null on this object.
        return this.activity == another.activity &&
                this.timeFrom == another.timeFrom &&
                this.timeTo == another.timeTo &&
                this.deleted == another.deleted &&
                this.synced == another.synced &&
                this.sessionId.equals(another.sessionId) &&
                TextUtils.equals(this.wwid, another.wwid) &&
                TextUtils.equals(this.deviceId, another.deviceId);
    }

    public static DataSession fromRecord(final SessionRecord sessionRecord) {
        DataSession dataSession = new DataSession();
        dataSession.activity = sessionRecord.activity;
        // A record with no device id gets an empty string here, never null.
        dataSession.deviceId = (sessionRecord.device_id == null ? "" : sessionRecord.device_id);
        dataSession.wwid = sessionRecord.wwid;
        dataSession.timeFrom = sessionRecord.time_from;
        dataSession.timeTo = sessionRecord.time_to;
        dataSession.sessionId = sessionRecord.sid;
        dataSession.deleted = sessionRecord.deleted;
        dataSession.synced = 1;   // 标记为已同步
        return dataSession;
    }

    /**
     * A timeTo of 0 marks an open session and skips both the ordering and the duration checks. For
     * example, timeFrom above MIN_START_TIME with timeTo 0 is valid.
     */
    public boolean isValid() {
        return this.activity != -1 &&                          // activity检验
                (this.timeFrom > DataLimits.MIN_TIMESTAMP &&                        // 时间格式检验
                        (this.timeTo == 0 || this.timeFrom <= this.timeTo)) &&   // 时间弱排序检验
                (this.timeTo == 0 || this.timeTo - this.timeFrom < DataLimits.MAX_DURATION); // 时长检验
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "DataSession[{%s ~ %s}, %s, synced=%s, deleted=%s, wwid=%s, did=%s, sid=%s]",
                TimeFormatter.format(this.timeFrom),
                TimeFormatter.format(this.timeTo),
                this.getActivityType(),
                this.synced,
                this.deleted,
                this.wwid,
                this.deviceId,
                this.sessionId);
    }
}
