package app.core;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A row of the heart rate day list: type 0 is the day's chart with its figures (data). */
public class HeartRateHistoryItem implements MultiItemEntity {
    public final int itemType;
    public HeartRateData data;

    public HeartRateHistoryItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
