/*
 * Animates text document data without interpolation: getValue returns the current keyframe's start
 * value whatever the progress, so the text changes only at keyframe boundaries.
 */
package com.airbnb.lottie.animation.keyframe;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class DocumentDataKeyframeAnimation extends KeyframeAnimation<DocumentData> {

  public DocumentDataKeyframeAnimation(List<Keyframe<DocumentData>> keyframes) {
    super(keyframes);
  }

  @Override public DocumentData getValue(Keyframe<DocumentData> keyframe, float keyframeProgress) {
    return keyframe.startValue;
  }
}
