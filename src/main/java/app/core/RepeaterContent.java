/*
 * Draws Lottie repeater content. The contents that come before the repeater in its parent list are
 * moved into a ContentGroup, which is drawn once per copy with its own transform and opacity. Copy
 * count, offset and transform are keyframe animations, and any change to them invalidates the
 * drawable. Value callbacks for these properties are routed here. visit must run before
 * setContents, getBounds, draw or getPath, since those use repeaterContents, which visit creates.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements DrawingContent, PathContent, ListVisitor,
        BaseKeyframeAnimation.AnimationListener, com.airbnb.lottie.animation.content.KeyPathElementContent {
    /**
     * A scratch matrix shared by draw and getPath, which overwrite it on every copy.
     */
    public final Matrix matrix = new Matrix();
    public final Path path = new Path();

    public final LottieDrawable drawable;
    public final com.airbnb.lottie.model.layer.BaseLayer layer;
    public final String name;
    public final boolean hidden;
    public final BaseKeyframeAnimation<Float, Float> copiesAnimation;
    public final BaseKeyframeAnimation<Float, Float> offsetAnimation;
    public final TransformKeyframeAnimation transform;
    public ContentGroup repeaterContents;

    public RepeaterContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.BaseLayer layer, Repeater repeater) {
        this.drawable = drawable;
        this.layer = layer;
        this.name = repeater.getName();
        this.hidden = repeater.isHidden();

        this.copiesAnimation = repeater.getCopies().createAnimation();
        layer.i(this.copiesAnimation);
        // Listening makes each copy-count keyframe change call onValueChanged and redraw.
        this.copiesAnimation.addUpdateListener(this);

        this.offsetAnimation = repeater.getOffset().createAnimation();
        layer.i(this.offsetAnimation);
        this.offsetAnimation.addUpdateListener(this);

        transform = repeater.getTransform().createAnimation();
        transform.addAnimationsToLayer(layer);
        transform.addListener(this);
    }

    @Override public void onValueChanged() {
        drawable.invalidateSelf();
    }

    @Override public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        repeaterContents.setContents(contentsBefore, contentsAfter);
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        // Transform properties take priority. Only properties the transform does not claim are
        // checked for copies and offset, and all others are ignored.
        if (transform.applyValueCallback(property, callback)) {
            return;
        }

        if (property == LottieProperty.REPEATER_COPIES) {
            copiesAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        } else if (property == LottieProperty.REPEATER_OFFSET) {
            offsetAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        }
    }

    @Override
    public void resolveKeyPath(NodeFilter keyPath, int depth, List<NodeFilter> accumulator,
                  NodeFilter currentPartialKeyPath) {
        MathUtil.collectMatches(
                keyPath,
                depth,
                accumulator,
                currentPartialKeyPath,
                this);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        repeaterContents.getBounds(outBounds, parentMatrix, applyParents);
    }

    @Override
    public void visit(ListIterator<Content> iterator) {
        // Runs only once; a later visit keeps the first group.
        if (repeaterContents != null) {
            return;
        }

        // Rewinds the iterator until it has stepped back over this repeater.
        while (iterator.hasPrevious() && iterator.previous() != this) {
            // Do nothing
        }

        List<Content> contentsBefore = new ArrayList<>();
        while (iterator.hasPrevious()) {
            contentsBefore.add(iterator.previous());
            iterator.remove();
        }
        // Items are collected backwards, so they are reversed to restore their order. For example,
        // with [A, B, R, C] and the iterator at the end, C and R are passed, B and A are removed,
        // and the group gets [A, B] while the list becomes [R, C].
        Collections.reverse(contentsBefore);
        repeaterContents = new ContentGroup(drawable, layer, "Repeater", hidden, contentsBefore, null);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        float copies = copiesAnimation.getValue();
        float offset = offsetAnimation.getValue();
        // Opacities are stored as percentages, so 100 becomes 1.0.
        float startOpacity = (Float) transform.getStartOpacity().getValue() / 100f;
        float endOpacity = (Float) transform.getEndOpacity().getValue() / 100f;

        // The copy count is truncated, so 3.7 draws copies 2, 1 and 0. Copies are drawn from the
        // highest index down, and each uses the matrix for i plus offset.
        for (int i = (int) copies - 1; i >= 0; i--) {
            matrix.set(parentMatrix);
            matrix.preConcat(transform.getMatrixForRepeater(i + offset));
            // The fraction divides by the untruncated count, so with 3.7 copies the last copy uses
            // 2 / 3.7, not 2 / 3.
            int newAlpha = (int) (parentAlpha * MathUtil.lerpFloat(startOpacity, endOpacity, i / copies));
            repeaterContents.draw(canvas, matrix, newAlpha);
        }

    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        Path path = repeaterContents.getPath();
        // The same Path object is reset and returned on every call, so a caller's earlier result
        // is overwritten. Copies here get their repeater matrices only, with no parent matrix.
        this.path.reset();
        float copies = copiesAnimation.getValue();
        float offset = offsetAnimation.getValue();
        for (int i = (int) copies - 1; i >= 0; i--) {
            matrix.set(transform.getMatrixForRepeater(i + offset));
            this.path.addPath(path, matrix);
        }
        return this.path;
    }
}
