/*
 * Reads one shape-fill object from a streaming JSON reader into a ShapeFill, taking its keys in
 * any order. Each key's index in NAMES picks the field to set. Unknown keys have their name and
 * value skipped, so the reader stays aligned for the next key.
 */
package app.core;

import android.graphics.Path;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class FillParser {
    /**
     * The order fixes the switch cases: index 0 is "nm" and index 5 is "hd", so reordering here
     * means renumbering the cases.
     */
    public static final JsonReader.Options NAMES = JsonReader.Options.of("nm", "c", "o", "fillEnabled", "r", "hd");

    public static ShapeFill parse(JsonReader jsonReader, Composition composition) throws IOException {
        String name = null;
        ColorValue colorValue = null;
        IntegerValue animatableIntegerValue = null;
        boolean fillEnabled = false;
        boolean hidden = false;
        // Defaults to 1, so a fill with no "r" key becomes WINDING; any other value read, such as
        // 2, gives EVEN_ODD.
        int fillTypeInt = 1;
        while (jsonReader.hasNext()) {
            switch (jsonReader.selectName(NAMES)) {
                case 0:
                    name = jsonReader.nextString();
                    break;
                case 1:
                    colorValue = KeyframeParser.parseOpacityKeyframes(jsonReader, composition);
                    break;
                case 2:
                    animatableIntegerValue = KeyframeParser.parseTextKeyframes(jsonReader, composition);
                    break;
                case 3:
                    fillEnabled = jsonReader.nextBoolean();
                    break;
                case 4:
                    fillTypeInt = jsonReader.nextInt();
                    break;
                case 5:
                    hidden = jsonReader.nextBoolean();
                    break;
                default:
                    jsonReader.skipName();
                    jsonReader.skipValue();
                    break;
            }
        }
        return new ShapeFill(name, fillEnabled, fillTypeInt == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD, colorValue, animatableIntegerValue, hidden);
    }
}
