/*
 * Supplies a value that ignores keyframes: it starts with an empty keyframe list, and each read
 * passes the fixed default value as both endpoints to the evaluator, which computes the result
 * from the current progress.
 */
package app.core;

import java.util.Collections;

public class KeyframeValueAnimation<K, A> extends BaseKeyframeAnimation<K, A> {
    public final A defaultValue;
    public final ValueFrame<A> valueCallback;

    @Override
    public float getEndProgress() {
        return 1.0f;
    }

    public KeyframeValueAnimation(CustomEvaluator<A> mapping) {
        this(mapping, null);
    }

    public KeyframeValueAnimation(CustomEvaluator<A> mapping, A value) {
        super(Collections.emptyList());
        this.valueCallback = new ValueFrame<>();
        setEvaluator(mapping);
        this.defaultValue = value;
    }

    @Override
    public void setProgress(float progress) {
        // Only stores the progress; no callbacks are notified here.
        this.progress = progress;
    }

    @Override
    public A getValue(Keyframe<K> keyframe, float keyframeProgress) {
        return getCurrentValue();
    }

    @Override
    public A getCurrentValue() {
        CustomEvaluator<A> currentEvaluator = this.evaluator;
        A value = this.defaultValue;
        return currentEvaluator.evaluate(0.0f, 0.0f, value, value, getKeyframeProgress(), getKeyframeProgress(), getKeyframeProgress());
    }

    @Override
    public void notifyCallbacks() {
        // Without an evaluator there is nothing to compute, so listeners are not told of changes.
        if (this.evaluator != null) {
            super.notifyCallbacks();
        }
    }
}
