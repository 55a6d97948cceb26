/*
 * Animates a point by driving two float animations, one for x and one for y, with the same
 * progress and copying their values into one reused PointF. It has no keyframes of its own, so
 * getValue ignores its arguments and returns that shared point.
 */
package app.core;

import android.graphics.PointF;

import java.util.Collections;

public class PointFCombinedAnimation extends BaseKeyframeAnimation<PointF, PointF> {
    public final BaseKeyframeAnimation<Float, Float> xAnimation;
    public final BaseKeyframeAnimation<Float, Float> yAnimation;
    public final PointF point = new PointF();

    public PointFCombinedAnimation(BaseKeyframeAnimation<Float, Float> xAnimation, BaseKeyframeAnimation<Float, Float> yAnimation) {
        super(Collections.emptyList());
        this.xAnimation = xAnimation;
        this.yAnimation = yAnimation;
        // Syncs both child animations to the inherited progress, so point holds real values before
        // the first update.
        setProgress(getProgress());
    }

    @Override
    public void setProgress(float progress) {
        this.xAnimation.setProgress(progress);
        this.yAnimation.setProgress(progress);
        // The same PointF instance is returned every time, so a caller that keeps it sees later
        // changes; listeners are told only after both coordinates are set.
        this.point.set(this.xAnimation.getValue().floatValue(), this.yAnimation.getValue().floatValue());
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onValueChanged();
        }
    }

    @Override
    public PointF getValue() {
        return getValue(null, 0.0f);
    }

    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        return this.point;
    }
}
