/*
 * Parses keyframe lists from a JSON reader and wraps each list in a typed animation object. Every
 * method leads to KeyframeListParser.parse and differs only in the value parser and scale factor
 * it passes. The scale is 1 for unscaled values and DensityUtils.scale() for gradient, mask and
 * flagged values.
 */
package app.core;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.List;

public class KeyframeParser {

  public static <T> List<Keyframe<T>> parseScaledKeyframes(JsonReader jsonReader,
      float scale,
      Composition composition,
      ValueParser<T> jsonParser) throws IOException {
    // The caller's scale goes to KeyframeListParser unchanged, together with the value parser.
    return KeyframeListParser.parse(jsonReader, composition, scale, jsonParser);
  }

  public static <T> List<Keyframe<T>> parseKeyframes(JsonReader jsonReader, Composition composition,
      ValueParser<T> jsonParser) throws IOException {
    // A scale of 1 leaves the parsed values as read.
    return KeyframeListParser.parse(jsonReader, composition, 1, jsonParser);
  }

  public static OpacityAnimation parseOpacityKeyframes(JsonReader jsonReader,
      Composition composition) throws IOException {
    return new OpacityAnimation(parseKeyframes(jsonReader, composition, ColorParser.INSTANCE));
  }

  public static ColorAnimation parseColorKeyframes(JsonReader jsonReader,
      Composition composition) throws IOException {
    return new ColorAnimation(parseKeyframes(jsonReader, composition, ColorValueParser.INSTANCE));
  }

  public static ShapeAnimation parseShapeKeyframes(JsonReader jsonReader,
      Composition composition) throws IOException {
    // Always takes the density-scaled path of parseKeyframesWithFlag.
    return parseKeyframesWithFlag(jsonReader, composition, true);
  }

  public static ShapeAnimation parseKeyframesWithFlag(JsonReader jsonReader, Composition composition,
      boolean hasFlag) throws IOException {
    // hasFlag picks DensityUtils.scale() or 1 as the scale. FloatParser.INSTANCE reads the values
    // either way.
    return new ShapeAnimation(parseScaledKeyframes(jsonReader, hasFlag ? DensityUtils.scale() : 1f, composition,
        FloatParser.INSTANCE));
  }

  public static DashAnimation parseDashKeyframes(JsonReader jsonReader, Composition composition,
      int type) throws IOException {
    // A new DashParser is built on each call so that the type argument reaches the value parser.
    return new DashAnimation(parseKeyframes(jsonReader, composition, new DashParser(type)));
  }

  public static TextAnimation parseTextKeyframes(JsonReader jsonReader,
      Composition composition) throws IOException {
    return new TextAnimation(parseKeyframes(jsonReader, composition, TextParser.INSTANCE));
  }

  public static GradientAnimation parseGradientKeyframes(JsonReader jsonReader, Composition composition) throws IOException {
    // Gradient keyframes are always density-scaled, unlike the color, text and vector parsers
    // here.
    return new GradientAnimation(parseScaledKeyframes(jsonReader, DensityUtils.scale(), composition, GradientParser.INSTANCE));
  }

  public static VectorAnimation parseVectorKeyframes(JsonReader jsonReader,
      Composition composition) throws IOException {
    return new VectorAnimation(parseKeyframes(jsonReader, composition, VectorParser.INSTANCE));
  }

  public static MaskAnimation parseMaskKeyframes(JsonReader jsonReader,
      Composition composition) throws IOException {
    // Mask keyframes are always density-scaled as well.
    return new MaskAnimation(parseScaledKeyframes(jsonReader, DensityUtils.scale(), composition, MaskParser.INSTANCE));
  }
}
