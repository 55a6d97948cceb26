/*
 * Reads one font glyph object from a JSON stream: its character, size, width, style and family,
 * plus the shape groups under its data object, and returns them as a FontCharacter. Unknown keys
 * are skipped, and fields absent from the object keep their defaults of zero, null or the null
 * character.
 */
package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FontCharacterParser {
    /**
     * Order matters: selectName returns the index into this list, and the switch cases 0 to 5 rely
     * on it.
     */
    public static final JsonReader.Options NAMES = JsonReader.Options.of(
            "ch", "size", "w", "style", "fFamily", "data");
    public static final JsonReader.Options SHAPE_NAMES = JsonReader.Options.of("shapes");

    public static FontCharacter parse(JsonReader reader, Composition composition) throws IOException {
        char character = '\0';
        String fontFamily = null;
        String characterStyle = null;
        double size = 0;
        double width = 0;
        List<ShapeGroup> shapes = new ArrayList<>();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    // Only the first char of the string is kept; an empty string makes charAt
                    // throw.
                    character = reader.nextString().charAt(0);
                    break;
                case 1:
                    size = reader.nextDouble();
                    break;
                case 2:
                    width = reader.nextDouble();
                    break;
                case 3:
                    characterStyle = reader.nextString();
                    break;
                case 4:
                    fontFamily = reader.nextString();
                    break;
                case 5:
                    reader.beginObject();
                    while (reader.hasNext()) {
                        // Inside data, only the shapes array is read; every other key and its
                        // value is skipped.
                        if (reader.selectName(SHAPE_NAMES) != 0) {
                            reader.skipName();
                            reader.skipValue();
                            continue;
                        }

                        reader.beginArray();
                        while (reader.hasNext()) {
                            // Each element is parsed as general content and cast, so an element
                            // that is not a ShapeGroup throws ClassCastException.
                            shapes.add((ShapeGroup) ContentModelParser.parse(reader, composition));
                        }
                        reader.endArray();
                    }
                    reader.endObject();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new FontCharacter(shapes, character, size, width, characterStyle, fontFamily);
    }
}
