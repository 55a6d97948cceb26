/*
 * Reads the fields of one JSON object from a Lottie JsonReader into a ShapeGroup, matching each
 * key against the fixed NAMES table.
 */
package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class ShapeGroupParser2 {
    public static JsonReader.Options NAMES = JsonReader.Options.of("nm", "ind", "ks", "hd");

    public static ShapeGroup parse(JsonReader reader, Composition composition) throws IOException {
        String name = null;
        int index = 0;
        ShapeValue shapePath = null;
        boolean hidden = false;

        // The loop only reads fields, so the caller must open the object before this call and
        // close it afterwards.
        while (reader.hasNext()) {
            // selectName returns the key's position in NAMES: nm gives the name, ind the index, ks
            // the mask shape keyframes and hd the hidden flag. Any other key returns -1, and its
            // value is skipped.
            switch (reader.selectName(NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    index = reader.nextInt();
                    break;
                case 2:
                    shapePath = KeyframeParser.parseMaskKeyframes(reader, composition);
                    break;
                case 3:
                    hidden = reader.nextBoolean();
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        // Keys that never appear keep their defaults: a null name and path, index 0, and not
        // hidden.
        return new ShapeGroup(name, index, shapePath, hidden);
    }
}
