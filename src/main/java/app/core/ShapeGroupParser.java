/*
 * Reads a rectangle shape from Lottie JSON. Field names are matched by index against options: nm
 * is name, p is position, s is size, hd is hidden and d is direction. The caller must already have
 * entered the object, because this only loops over its names.
 */
package app.core;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class ShapeGroupParser {
  public static JsonReader.Options options = JsonReader.Options.of(
      "nm",
      "p",
      "s",
      "hd",
      "d");

  public static RectangleShape parse(JsonReader reader, Composition composition, int rectangleType) throws IOException {
    String name = null;
    AnimatedValue<PointF, PointF> position = null;
    AnimatedPoint size = null;
    boolean hidden = false;

    // The direction starts from rectangleType and is replaced by the "d" value when that key
    // appears; only 3 counts as reversed.
    boolean reverse = rectangleType == 3;

    while (reader.hasNext()) {
      switch (reader.selectName(options)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          position = PositionParser.parsePosition(reader, composition);
          break;
        case 2:
          size = KeyframeParser.parseGradientKeyframes(reader, composition);
          break;
        case 3:
          hidden = reader.nextBoolean();
          break;
        case 4:
          reverse = reader.nextInt() == 3;
          break;
        default:
          // Both the name and its value are skipped so the reader stays aligned on the next key.
          reader.skipName();
          reader.skipValue();
      }
    }

    return new RectangleShape(name, position, size, hidden, reverse);
  }
}
