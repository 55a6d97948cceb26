/*
 * Parses one float from a JsonReader through PointParser and multiplies it by the scale; INSTANCE
 * is a shared instance.
 */
package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class FloatParser implements ValueParser<Float> {
  public static final FloatParser INSTANCE = new FloatParser();

  @Override
  public Float parse(JsonReader reader, float scale) throws IOException {
    return PointParser.parseFloatValue(reader) * scale;
  }
}
