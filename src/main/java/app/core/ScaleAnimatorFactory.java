/*
 * Item-add animation that grows a view's scaleX and scaleY from the given scale to full size; with
 * the default 0.5, a new view starts at half size.
 */
package app.core;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimatorFactory implements ItemAnimation {

  public final float scale;

  public ScaleAnimatorFactory() {
    this(.5f);
  }

  public ScaleAnimatorFactory(float scale) {
    this.scale = scale;
  }

  @Override
  public Animator[] getAnimators(View addedView) {
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(addedView, "scaleX", scale, 1f);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(addedView, "scaleY", scale, 1f);

    return new ObjectAnimator[] { scaleX, scaleY };
  }
}
