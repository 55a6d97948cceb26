/*
 * Butter Knife binding for MedalDetailActivity: the constructor finds nine views in source by id
 * and assigns them to the activity's fields, and unbind sets each back to null. Every lookup uses
 * findRequiredViewAsType, so a missing id or a view of another class fails with an exception
 * naming the field. That failure happens at binding time, not at first use in initView.
 */
package com.torsazo.companion.aw.ui.medal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class MedalDetailActivity_ViewBinding implements Unbinder {
  public MedalDetailActivity target;

  public MedalDetailActivity_ViewBinding(MedalDetailActivity target, View source) {
    this.target = target;

    target.mContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", ViewGroup.class);
    target.mTitleBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.medal_detail_title_bar, "field 'mTitleBar'", ViewGroup.class);
    target.mIvBack = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mDetailBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bg_medal_detail, "field 'mDetailBg'", ImageView.class);
    target.mIvWeekMedal = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_week_medal_detail, "field 'mIvWeekMedal'", ImageView.class);
    target.mTvMonth = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_current_month, "field 'mTvMonth'", TextView.class);
    target.mTvWeek = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_current_week, "field 'mTvWeek'", TextView.class);
    target.mWeekSportTime = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_week_sport_time, "field 'mWeekSportTime'", TextView.class);
    target.mBtnGetMedal = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_get_medal, "field 'mBtnGetMedal'", Button.class);
  }

  @Override
  public void unbind() {
    MedalDetailActivity target = this.target;
    // target serves as the bound state: it is cleared before the fields, so a second unbind throws
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the activity no longer holds its views after unbinding.
    target.mContainer = null;
    target.mTitleBar = null;
    target.mIvBack = null;
    target.mDetailBg = null;
    target.mIvWeekMedal = null;
    target.mTvMonth = null;
    target.mTvWeek = null;
    target.mWeekSportTime = null;
    target.mBtnGetMedal = null;
  }
}
