/*
 * Interpolates Integer keyframes. A value callback, if one is set, may supply the value; otherwise
 * MathUtil.lerpInt blends the keyframe's start and end ints by the progress. Both interpolate and
 * getCurrentValue go through getValue.
 */
package app.core;

import java.util.List;

public class IntKeyframeAnimation2 extends BaseKeyframeAnimation2<Integer> {
  public IntKeyframeAnimation2(List<AnimKeyframe<Integer>> keyframes) {
    super(keyframes);
  }

  public int getCurrentValue() {
    return getValue(getCurrentKeyframe(), getInterpolatedProgress());
  }

  public int getValue(AnimKeyframe<Integer> keyframe, float keyframeProgress) {
    // Both ends must be set; a keyframe without them throws instead of interpolating.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    if (this.valueCallback != null) {
      Integer value =
          (Integer) this.valueCallback.getValueInternal(
              keyframe.startFrame,
              keyframe.endFrame,
              keyframe.startValue,
              keyframe.endValue,
              keyframeProgress,
              getLinearProgress(),
              getProgress());
      // A null from the callback falls through to the default blend.
      if (value != null) {
        return value;
      }
    }

    return MathUtil.lerpInt(keyframe.getStartInt(), keyframe.getEndInt(), keyframeProgress);
  }

  @Override
  public Integer interpolate(AnimKeyframe<Integer> keyframe, float keyframeProgress) {
    return getValue(keyframe, keyframeProgress);
  }
}
