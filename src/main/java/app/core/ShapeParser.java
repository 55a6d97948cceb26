/*
 * Reads one shape object field by field from a streaming JsonReader, delegating point and keyframe
 * values to PointParser and KeyframeParser, and builds a ShapeData from whatever keys were
 * present.
 */
package app.core;

import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Parses the "nm", "p", "s", "r" and "hd" keys of a shape object.
 */
public class ShapeParser {
  /**
   * The order of these names fixes the indexes used by the switch below: "nm" is 0 through "hd" at
   * 4.
   */
  public static JsonReader.Options NAMES = JsonReader.Options.of("nm", "p", "s", "r", "hd");

  public static ShapeData parse(JsonReader reader, Composition composition)
      throws IOException {
    String name = null;
    AnimatableValue<PointF, PointF> position = null;
    AnimatableGradientValue size = null;
    AnimatableShapeValue shapePath = null;
    boolean hidden = false;

    while (reader.hasNext()) {
      // Unknown keys fall to skipValue so the reader stays positioned at the next name.
      switch (reader.selectName(NAMES)) {
        case 0:
          name = reader.nextString();
          break;
        case 1:
          position = PointParser.parse(reader, composition);
          break;
        case 2:
          size = KeyframeParser.parseGradientKeyframes(reader, composition);
          break;
        case 3:
          shapePath = KeyframeParser.parseShapeKeyframes(reader, composition);
          break;
        case 4:
          hidden = reader.nextBoolean();
          break;
        default:
          reader.skipValue();
      }
    }

    // Keys absent from the object leave their values null, and hidden false.
    return new ShapeData(name, position, size, shapePath, hidden);
  }
}
