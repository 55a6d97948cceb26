/*
 * Holds a gradient as parallel arrays of colors and stop positions; getSize counts the colors.
 */
package app.core;

public class GradientColors {
    public final int[] colors;
    public final float[] positions;

    public GradientColors(float[] positions, int[] colors) {
        this.positions = positions;
        this.colors = colors;
    }

    public int[] getColors() {
        return this.colors;
    }

    public float[] getPositions() {
        return this.positions;
    }

    public int getSize() {
        return this.colors.length;
    }

    /**
     * Overwrites this gradient's arrays in place with a blend of the two inputs at progress, with
     * positions from lerpFloat and colors from Lottie's GammaEvaluator. Both inputs need equal
     * color counts, and this instance's arrays must be at least that long. Inputs with 3 and 4
     * colors throw an IllegalArgumentException whose message reads "Lengths vary (3 vs 4)".
     */
    public void interpolate(GradientColors gradientColor1, GradientColors gradientColor2, float progress) {
        if (gradientColor1.colors.length == gradientColor2.colors.length) {
            for (int i = 0; i < gradientColor1.colors.length; i++) {
                this.positions[i] = MathUtil.lerpFloat(gradientColor1.positions[i], gradientColor2.positions[i], progress);
                this.colors[i] = com.airbnb.lottie.utils.GammaEvaluator.evaluate(progress, gradientColor1.colors[i], gradientColor2.colors[i]);
            }
            return;
        }
        throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" + gradientColor1.colors.length + " vs " + gradientColor2.colors.length + ")");
    }
}
