/*
 * List entry that pairs a SleepRecord with the view type number a multi-type list adapter reads
 * through getItemType.
 */
package app.core;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.sleep.data.pojo.SleepRecord;

/**
 * @Description 睡眠记录条目
 */

public class SleepRecordItem implements MultiItemEntity {

    public int itemType;

    public SleepRecord sleepRecord;

    public SleepRecordItem(int itemType,  SleepRecord sleepRecord) {
        this.itemType = itemType;
        this.sleepRecord = sleepRecord;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
