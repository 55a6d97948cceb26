/*
 * Parses points, point lists and colors from JSON through Lottie's streaming JsonReader, scaling
 * each point. parsePoint picks a method by the next token: bare numbers inside an array the caller
 * opened, a bracketed array, or an x/y object. Every method leaves the reader just past the value
 * it consumed, except parseNumberPoint, which leaves the enclosing array open for the caller.
 */
package app.core;

import android.graphics.Color;
import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PointParser {

    /**
     * Prepared once, so that selectName returns 0 for "x" and 1 for "y".
     */
    public static final JsonReader.Options XY_KEYS = JsonReader.Options.of("x", "y");

    /**
     * Dispatches on the next token: bare numbers, an array or an object. Both coordinates are
     * multiplied by scale. Any other token throws.
     */
    public static PointF parsePoint(JsonReader jsonReader, float scale) throws IOException {
        JsonReader.Token token = jsonReader.peek();
        switch (token) {
            case NUMBER:
                return parseNumberPoint(jsonReader, scale);
            case BEGIN_ARRAY:
                return parseArrayPoint(jsonReader, scale);
            case BEGIN_OBJECT:
                return parseObjectPoint(jsonReader, scale);
            default:
                throw new IllegalArgumentException("Unknown point starts with " + jsonReader.peek());
        }
    }

    /**
     * Reads two numbers from an array the caller has already opened, then skips the rest without
     * closing it. For example, [100, 50, 0] with scale = 2 gives (200, 100).
     */
    public static PointF parseNumberPoint(JsonReader reader, float scale) throws IOException {
        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        return new PointF(x * scale, y * scale);
    }

    public static PointF parseArrayPoint(JsonReader jsonReader, float scale) throws IOException {
        jsonReader.beginArray();
        float x = (float) jsonReader.nextDouble();
        float y = (float) jsonReader.nextDouble();
        // Extra elements are skipped, so [3, 4, 7] with scale 1 gives (3, 4).
        while (jsonReader.peek() != JsonReader.Token.END_ARRAY) {
            jsonReader.skipValue();
        }
        jsonReader.endArray();
        return new PointF(x * scale, y * scale);
    }

    public static PointF parseObjectPoint(JsonReader jsonReader, float scale) throws IOException {

        jsonReader.beginObject();

        // A missing key stays 0, so {"x": 5} with scale 2 gives (10, 0).
        float x = 0f;
        float y = 0f;
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(XY_KEYS)) {
                case 0:
                    x = parseFloatValue(jsonReader);
                    break;
                case 1:
                    y = parseFloatValue(jsonReader);
                    break;
                default:
                    // selectName leaves an unmatched name unread, so the name is skipped before
                    // its value.
                    jsonReader.skipName();
                    jsonReader.skipValue();
            }
        }

        jsonReader.endObject();

        return new PointF(x * scale, y * scale);

    }

    public static int parseColor(JsonReader jsonReader) throws IOException {
        jsonReader.beginArray();
        // Channels are 0-to-1 fractions, truncated after scaling: 0.5 gives 127 and 1.0 gives 255.
        // Alpha is fixed at 255, and a fourth element is skipped.
        int r = (int) (jsonReader.nextDouble() * 255);
        int g = (int) (jsonReader.nextDouble() * 255);
        int b = (int) (jsonReader.nextDouble() * 255);
        while (jsonReader.hasNext()) {
            jsonReader.skipValue();

        }
        jsonReader.endArray();
        return Color.argb(255, r, g, b);
    }


    public static float parseFloatValue(JsonReader jsonReader) throws IOException {
        JsonReader.Token token = jsonReader.peek();
        switch (token) {
            case NUMBER:
                return (float) jsonReader.nextDouble();
            // An array yields its first number, so [2.5, 9] gives 2.5.
            case BEGIN_ARRAY:
                jsonReader.beginArray();
                float val = (float) jsonReader.nextDouble();
                while (jsonReader.hasNext()) {
                    jsonReader.skipValue();
                }
                jsonReader.endArray();
                return val;
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + token);
        }
    }


    public static List<PointF> parsePointList(JsonReader jsonReaders, float scale) throws IOException {
        List<PointF> pointList = new ArrayList<>();
        jsonReaders.beginArray();
        // Each point is a nested array. The loop opens it, so parsePoint sees a NUMBER and calls
        // parseNumberPoint, which leaves that array for endArray here. For example, [[1, 2], [3,
        // 4]] with scale 1 gives (1, 2) and (3, 4).
        while (jsonReaders.peek()==JsonReader.Token.BEGIN_ARRAY) {
            jsonReaders.beginArray();
            pointList.add(parsePoint(jsonReaders,scale));
            jsonReaders.endArray();
        }
        jsonReaders.endArray();
        return pointList;
    }

}
