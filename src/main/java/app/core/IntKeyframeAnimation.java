/*
 * Produces integer animation values by blending the current keyframe's start and end integers at
 * its interpolated progress, unless a value callback supplies a result.
 */
package app.core;

import java.util.List;

/**
 * Keyframe animation for integer values.
 */
public class IntKeyframeAnimation extends BaseKeyframeAnimation2<Integer> {

  public IntKeyframeAnimation(List<Keyframe2<Integer>> keyframes) {
    super(keyframes);
  }

  public int getValue() {
    return getValueAt(getCurrentKeyframe(), getInterpolatedProgress());
  }

  public int getValueAt(Keyframe2<Integer> keyframe, float keyframeProgress) {
    // Both ends must be set, because unboxing a null Integer below would fail.
    if (keyframe.startValue == null || keyframe.endValue == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    Integer startValue = keyframe.startValue;
    int startInt = startValue;
    int endInt = keyframe.endValue;

    // A non-null result from the callback replaces interpolation completely. A null result falls
    // through to the default blend.
    if (valueCallback != null) {
      Integer value = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame, startInt, endInt, keyframeProgress,
          getLinearProgress(), getProgress());
      if (value != null) {
        return value;
      }
    }
    // Progress is clamped first, so an overshooting 1.3 yields endInt and a negative value yields
    // startInt.
    return IntInterpolator.evaluate(MathUtil.clampFloat(keyframeProgress, 0f, 1f), startInt, endInt);
  }

  @Override public Integer getKeyframeValue(Keyframe2<Integer> keyframe, float keyframeProgress) {
    return getValueAt(keyframe, keyframeProgress);
  }
}
