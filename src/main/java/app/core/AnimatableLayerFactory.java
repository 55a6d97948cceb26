/*
 * Single-method contract that builds a Lottie drawing Content for a given drawable and base layer.
 */
package app.core;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.layer.BaseLayer;

public interface AnimatableLayerFactory {
    Content createAnimation(LottieDrawable drawable, BaseLayer layer);
}
