package app.core;

/**
 * An easing curve: t is the elapsed time, b the start value, c the change and d the duration.
 */
public interface EasingFunction {
    double easeInOut(double t, double b, double c, double d);

    double easeOut(double t, double b, double c, double d);
}
