package app.core;

public interface AnimatableLayerFactory {
    /**
     * Produces the drawable content for one layer inside its host drawable.
     */
    LayerContent createAnimation(AnimationDrawableHost drawable, com.airbnb.lottie.model.layer.a_2 layer);
}
