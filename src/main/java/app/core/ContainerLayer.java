/*
 * Lottie layer that hands its drawing, bounds and key-path lookup to one ShapeContentGroup, built
 * over a "__container" ShapeGroup with empty content lists.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.model.layer.Layer;

import java.util.Collections;
import java.util.List;

public class ContainerLayer extends BaseLayer {

    public final ShapeContentGroup contentGroup;

    public ContainerLayer(AnimationHost lottieDrawable, Layer layerModel) {
        super(lottieDrawable, layerModel);
        ShapeGroup containerGroup =
                new ShapeGroup("__container", layerModel.l(), false);
        contentGroup = new ShapeContentGroup(lottieDrawable, this, containerGroup);
        contentGroup.setContents(Collections.emptyList(), Collections.emptyList());
    }

    @Override
    public void D(LayerKeyPath keyPath, int depth, List<LayerKeyPath> accumulator, LayerKeyPath currentPartialKeyPath) {
        contentGroup.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        // The base layer fills outBounds first, and the content group then works from that result
        // using super.m.
        super.getBounds(outBounds, parentMatrix, applyParents);
        contentGroup.getBounds(outBounds, super.m, applyParents);
    }

    @Override
    public void t(Canvas canvas, Matrix parentMatrix, int alpha) {
        // Only the content group draws, and the parent matrix and alpha pass through unchanged.
        contentGroup.draw(canvas, parentMatrix, alpha);
    }
}
