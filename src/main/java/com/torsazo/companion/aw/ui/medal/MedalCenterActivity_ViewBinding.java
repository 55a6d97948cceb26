/*
 * Butter Knife binding for MedalCenterActivity: the constructor finds the list, title background
 * and back button in source and stores them in the activity's fields, and unbind nulls them again.
 * A missing id or wrong view class makes the findRequired calls throw at bind time.
 */
package com.torsazo.companion.aw.ui.medal;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class MedalCenterActivity_ViewBinding implements Unbinder {
  public MedalCenterActivity target;

  public MedalCenterActivity_ViewBinding(MedalCenterActivity target, View source) {
    this.target = target;

    target.mRvMedalList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_medal_list, "field 'mRvMedalList'", RecyclerView.class);
    target.mTitleBg = butterknife.internal.Utils.findRequiredView(source, R.id.tile_bg_layout, "field 'mTitleBg'");
    target.mBackImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.back_img, "field 'mBackImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MedalCenterActivity target = this.target;
    // target is cleared by the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMedalList = null;
    target.mTitleBg = null;
    target.mBackImage = null;
  }
}
