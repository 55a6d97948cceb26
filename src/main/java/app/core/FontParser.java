/*
 * Reads one JSON font object into a Font, taking family, name, style and ascent by key and
 * ignoring any other keys; absent keys leave the strings null and the ascent at zero.
 */
package app.core;

import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class FontParser {
  public static final JsonReader.Options FIELD_NAMES = JsonReader.Options.of("fFamily", "fName", "fStyle", "ascent");

  public static Font parse(JsonReader reader) throws IOException {
    reader.beginObject();
    String family = null;
    String name = null;
    String style = null;
    float ascent = 0f;
    while (reader.hasNext()) {
      // selectName gives the key's index in FIELD_NAMES, so cases 0 to 3 follow that order; an
      // unmatched key falls to default, which discards the name and its value.
      switch (reader.selectName(FIELD_NAMES)) {
        case 0:
          family = reader.nextString();
          break;
        case 1:
          name = reader.nextString();
          break;
        case 2:
          style = reader.nextString();
          break;
        case 3:
          ascent = (float) reader.nextDouble();
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();
    return new Font(family, name, style, ascent);
  }
}
