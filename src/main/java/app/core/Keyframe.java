/*
 * Holds one animation keyframe: start and end values, the frame range they span, and an
 * interpolator, where a null interpolator marks a hold. Progress bounds are computed on first use
 * as fractions of the composition's duration and then cached; without a composition they are 0 and
 * 1. The typed getters unbox a value once and cache it, using fixed marker values to mean "not yet
 * computed".
 */
package app.core;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class Keyframe<T> {

    public final T startValue;                              //起始值
    public T endValue;
    public final float startFrame;                         //起始帧
    public Float endFrame;
    public final Interpolator interpolator;
    public final Composition composition;
    /**
     * Float.MIN_VALUE means not yet computed; getStartProgress and getEndProgress fill these in.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;
    /**
     * A real value equal to the marker is unboxed again on every call.
     */
    public float endFloat = -3987645.8f;
    public float startFloat = -3987645.8f;
    public int startInt = 784923401;
    public int endInt = 784923401;
    public PointF startPoint = null;
    public PointF endPoint = null;

    public Keyframe(Composition composition, T startValue, T endValue,
             Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Builds a static keyframe with the same start and end value. It has no interpolator, so
     * isHold is true, and no composition, so its progress spans 0 to 1.
     */
    public Keyframe(T startValue){
        this.composition = null;
        this.startValue = startValue;
        this.endValue = startValue;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;

    }

    public boolean containsProgress(float progress) {
        // The end is exclusive: a progress equal to getEndProgress falls outside this keyframe.
        return progress >= getStartProgress() && progress < getEndProgress();
    }


    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // Example: a composition starting at frame 0 with 100 frames, startFrame 20 and
                // endFrame 50 gives 0.2 + 30/100 = 0.5.
                float durationThisFrame = endFrame - startFrame;
                float progressBetweenFrames = durationThisFrame / composition.getDurationFrames();
                endProgress = getStartProgress() + progressBetweenFrames;
            }
        }
        return endProgress;
    }

    public float getEndFloat(){
        if (endFloat == -3987645.8f) {
            // Throws ClassCastException if endValue is not a Float.
            endFloat = (Float) endValue;
        }
        return endFloat;
    }

    public int getEndInt() {
        if (endInt == 784923401) {
            endInt = (Integer) endValue;
        }
        return endInt;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0;
        }
        if (startProgress == Float.MIN_VALUE) {
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getStartFloat() {
        if (startFloat == -3987645.8f) {
            startFloat = (Float) startValue;
        }
        return startFloat;
    }

    public int getStartInt() {
        if (startInt == 784923401) {
            startInt = (Integer) startValue;
        }
        return startInt;
    }

    public boolean isHold() {
        return interpolator == null;
    }


    public String toString(){
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
