package app.core;

/**
 * The user's body measures from the health profile: height in centimetres and weight in
 * kilograms; a measure the profile lacks reads 0.
 */
public class BodyMeasure {

    /** The height: [0] in centimetres, [1] in metres. */
    public float[] getHeightValues() {
        float cm = parse(ClipboardUtil.getHeight());
        return new float[]{cm, cm / 100};
    }

    public float getWeight() {
        return parse(ClipboardUtil.getWeight());
    }

    private static float parse(String value) {
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
