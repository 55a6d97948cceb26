package app.core;

/**
 * Lottie's animation content (name and the contents before and after it).
 */
public interface Content extends com.airbnb.lottie.animation.content.Content {
}
