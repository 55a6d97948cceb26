package app.core;

import com.airbnb.lottie.LottieComposition;

/**
 * A parsed Lottie composition.
 */
public class Composition extends LottieComposition {
}
