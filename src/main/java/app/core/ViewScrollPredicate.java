/*
 * Answers whether a view can scroll toward its start or its end. A set delegate decides both;
 * otherwise ScrollUtils is asked with the anchor point, and enabled is passed only to the end
 * check.
 */
package app.core;

import android.graphics.PointF;
import android.view.View;

public class ViewScrollPredicate
implements kl5Predicate {
    public PointF anchor;
    public kl5Predicate delegate;
    public boolean enabled = true;

    @Override
    public boolean canScrollStart(View view) {
        if (this.delegate != null) {
            return this.delegate.canScrollStart(view);
        }
        return ScrollUtils.canScrollStart(view, this.anchor);
    }

    @Override
    public boolean canScrollEnd(View view) {
        if (this.delegate != null) {
            return this.delegate.canScrollEnd(view);
        }
        return ScrollUtils.canScrollEnd(view, this.anchor, this.enabled);
    }
}
