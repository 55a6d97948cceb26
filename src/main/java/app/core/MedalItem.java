package app.core;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.aw.ui.medal.model.bean.SportMonthBean;

/**
 * A row of the medal centre: the current week, a month of weekly medals, or the load-failure row
 * (types as MonthMedalAdapter numbers them). The failure row has no data.
 */
public class MedalItem implements MultiItemEntity {
    public final int type;
    public final SportMonthBean data;

    public MedalItem(int type, SportMonthBean data) {
        this.type = type;
        this.data = data;
    }

    public MedalItem(int type) {
        this(type, null);
    }

    @Override
    public int getItemType() {
        return type;
    }
}
