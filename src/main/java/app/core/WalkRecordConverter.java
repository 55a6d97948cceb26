/*
 * Turns the walk segments of a WalkData into sport entries, one for each WalkSegment with a
 * nonzero step count. Other list elements and zero-step segments are skipped, and if no segment
 * qualifies the result is an empty list. Each entry gets a fresh record id, type BandAutoWalking
 * and times passed through toRecordTime. All entries share the batch's account, device, source,
 * app version and time zone.
 */
package app.core;

import com.torsazo.health.common.data.pojo.SportType;

import java.util.ArrayList;
import java.util.List;

public class WalkRecordConverter implements DataConverter<WalkData, List<SportEntry>> {

    @Override
    public List<SportEntry> convert(WalkData data) {
        List<SportEntry> converted = new ArrayList<>();
        List walkList = data.getWalks();
        // The account and device ids are read once and reused for every record.
        String creator = getAccountId();
        String sn = getDeviceId();
        for (Object walk : walkList) {
            if (!(walk instanceof WalkSegment)) {
                continue;
            }
            WalkSegment entity = (WalkSegment) walk;
            if (entity.getStepCount() == 0) {
                continue;
            }
            long startTime = entity.getStartTime();
            long endTime = entity.getEndTime();
            SportSummary item = new SportSummary(createRecordId());
            data.getType();
            item.type = SportType.BandAutoWalking;
            item.startTime = toRecordTime(startTime);
            item.endTime = toRecordTime(endTime);
            item.accountId = creator;
            item.deviceId = sn;
            item.source = data.getSource();
            item.updateTime = toRecordTime(entity.getUpdateTime());
            item.appVersion = data.getAppVersion();
            item.timeZoneId = data.getTimeZoneId();
            Logger2.info("HealthWalkConvertImpl", "Insert sport record %s [%d, %d) for %s", item.recordId, item.startTime, item.endTime, item.accountId);
            converted.add(new SportEntry(item, null));
        }

        return converted;
    }
}
