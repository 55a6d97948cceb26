/*
 * Shows one week's sport medal as a week name plus an image that is either the earned or the
 * not-earned version. The constructor loads the week names and two parallel image-resource arrays,
 * both sized to the number of names. onFinishInflate inflates the child layout and finds the icon
 * and text views, so setWeekData works only after inflation has finished.
 */
package com.torsazo.companion.aw.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.medal.model.bean.WeekSportDetailBean;

/**
 * 周运动勋章item
 */
public class WeekMedalItemView extends RelativeLayout {
    Context context;
    ImageView iconView;
    TextView weekText;

    /**
     * Both image arrays are indexed by week number minus one, in the same order as weekNames.
     */
    int lockedImageIds[]; // 未获取勋章的周部件ID
    int unlockedImageIds[]; // 已获取勋章的周部件ID
    String weekNames[]; // 周名称

    public WeekMedalItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekMedalItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        weekNames = context.getResources().getStringArray(R.array.medal_week_array);
        lockedImageIds = new int[weekNames.length];
        unlockedImageIds = new int[weekNames.length];

        // initialize the locked array
        TypedArray ta = getResources().obtainTypedArray(R.array.medal_unget_image_array);
        for (int i = 0; i < lockedImageIds.length; ++i) {
            // Missing entries come back as −1; reading stops at the week-name count, so a longer
            // image array is cut short.
            lockedImageIds[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();

        // initialize the unlocked array
        ta = getResources().obtainTypedArray(R.array.medal_get_image_array);
        for (int i = 0; i < unlockedImageIds.length; ++i) {
            unlockedImageIds[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();
    }

    // 设置周名称和勋章图片资源
    public void setWeekData(final WeekSportDetailBean weekSportDetail) {
        // weekNum is 1-based: week 1 uses index 0, and a weekNum outside 1..weekNames.length
        // throws.
        int index = weekSportDetail.weekNum - 1;
        weekText.setText(weekNames[index]);

        // The medal counts as earned once completed hours reach the standard, equality included.
        if (weekSportDetail.completeHours >= weekSportDetail.standardHours) {
            iconView.setImageResource(unlockedImageIds[index]);
        } else {
            iconView.setImageResource(lockedImageIds[index]);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Attaches the layout's children to this view, so the two lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.week_medal_item_view, this, true);
        iconView = (ImageView) findViewById(R.id.iv_medal);
        weekText = (TextView) findViewById(R.id.tv_which_week);
    }
}
