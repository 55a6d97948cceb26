package app.core;

/**
 * Colours of a multi-stop linear gradient, as LinearGradient draws it.
 */
public final class GradientColorUtils {
    private GradientColorUtils() {
    }

    /**
     * The colour at fraction (0 at the first stop's end of the gradient, 1 at the other): the
     * first colour before the first stop, the last after the last, and a channel-wise blend of
     * the two stops around it in between.
     */
    public static int evaluate(int[] colors, float[] stops, float fraction) {
        if (fraction <= stops[0]) {
            return colors[0];
        }
        for (int i = 1; i < stops.length; i++) {
            if (fraction <= stops[i]) {
                float t = (fraction - stops[i - 1]) / (stops[i] - stops[i - 1]);
                return blend(colors[i - 1], colors[i], t);
            }
        }
        return colors[colors.length - 1];
    }

    private static int blend(int from, int to, float t) {
        int a = channel(from >>> 24, to >>> 24, t);
        int r = channel((from >> 16) & 0xFF, (to >> 16) & 0xFF, t);
        int g = channel((from >> 8) & 0xFF, (to >> 8) & 0xFF, t);
        int b = channel(from & 0xFF, to & 0xFF, t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }
}
