/*
 * Reads a colour as four JSON numbers, red, green, blue and alpha, optionally wrapped in an array,
 * and returns it as an ARGB int; the scale argument is not used.
 */
package app.core;

import android.graphics.Color;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class ColorParser implements ValueParser<Integer> {
    public static final ColorParser INSTANCE = new ColorParser();

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }
        double r = reader.nextDouble();
        double g = reader.nextDouble();
        double b = reader.nextDouble();
        double alpha = reader.nextDouble();
        if (isArray) {
            reader.endArray();
        }

        // Values count as 0..1 fractions only when red, green and blue are all at most 1: [1, 0.5,
        // 0, 1] gives argb(255, 255, 127, 0), since the cast truncates 127.5.
        if (r <= 1.0 && g <= 1.0 && b <= 1.0) {
            r *= 255.0D;
            g *= 255.0D;
            b *= 255.0D;
            if (alpha <= 1.0D) {
                alpha *= 255.0D;
            }
        }

        return Color.argb((int)alpha, (int)r, (int)g, (int)b);
    }
}
