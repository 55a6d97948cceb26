/*
 * Reads one gradient stroke from a Lottie JSON object, field by field, into local values and then
 * builds a single GradientStroke from them. Field names are matched by position against the
 * options tables. Each matched index fills one value through KeyframeParser or a direct read, and
 * unmatched names are skipped with their values. Fields absent from the JSON stay null, except
 * miterLimit (0) and hidden (false). The composition is passed to every keyframe parse and is also
 * flagged when dash entries are found.
 */
package app.core;

import com.airbnb.lottie.model.content.GradientStroke;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GradientStrokeParser {

    /**
     * selectName returns the position of the matched name in this table, and that position is the
     * case number in parse's switch, so reordering entries would remap every field.
     */
    public static JsonReader.Options topLevelOptions = JsonReader.Options.of("", "", "", "", "",
            "", "", "", "", "", "", "");

    /**
     * Positions 0 and 1 here are the id and value fields of the nested object handled in case 1.
     */
    public static final JsonReader.Options indexOptions = JsonReader.Options.of("", "");

    public static final JsonReader.Options dashOptions = JsonReader.Options.of("", "");

    public static GradientStroke parse(JsonReader reader, Composition composition) throws IOException {
        List<AnimatableShapeValue> dashValues = new ArrayList<>();
        String name = null;
        GradientType gradientType = null;
        AnimatableDashValue lineDashPattern = null;
        AnimatableIntegerValue opacity = null;
        AnimatablePointValue startPoint = null;
        AnimatablePointValue endPoint = null;
        AnimatableShapeValue width = null;
        ShapeStroke.LineCapType lineCapType = null;
        ShapeStroke.LineJoinType lineJoinType = null;
        AnimatableShapeValue offset = null;
        float miterLimit = 0f;
        boolean hidden = false;

        // The reader must already be inside the stroke object; parse never opens or closes it, so
        // the caller handles the braces.
        while (reader.hasNext()) {
            switch (reader.selectName(topLevelOptions)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    // id is reset to -1 for each nested object and used exactly as read so far; if
                    // the value field precedes the id field, the dash value is parsed with -1.
                    int id = -1;
                    reader.beginObject();
                    while (reader.hasNext()) {
                        int selector = reader.selectName(indexOptions);
                        switch (selector) {
                            case 0:
                                id = reader.nextInt();
                                break;
                            case 1:
                                lineDashPattern = KeyframeParser.parseDashValue(reader, composition, id);
                                break;
                            default:
                                reader.skipName();
                                reader.skipValue();
                        }
                    }
                    reader.endObject();
                    break;
                case 2:
                    opacity = KeyframeParser.parseIntegerValue(reader, composition);
                    break;
                case 3:
                    // Only 1 selects LINEAR; every other number, including 0, yields RADIAL.
                    gradientType = reader.nextInt() == 1 ? GradientType.LINEAR :
                            GradientType.RADIAL;
                    break;
                case 4:
                    startPoint = KeyframeParser.parsePointValue(reader, composition);
                    break;
                case 5:
                    endPoint = KeyframeParser.parsePointValue(reader, composition);
                    break;
                case 6:
                    width = KeyframeParser.parseShapeValue(reader, composition);
                    break;
                case 7:
                    // The stored number is 1-based: 1 picks the first LineCapType constant, 2 the
                    // second, and a value outside 1 to values().length throws
                    // ArrayIndexOutOfBoundsException; case 8 follows the same rule for
                    // LineJoinType.
                    lineCapType = ShapeStroke.LineCapType.values()[reader.nextInt() - 1];
                    break;
                case 8:
                    lineJoinType = ShapeStroke.LineJoinType.values()[reader.nextInt() - 1];
                    break;
                case 9:
                    // The double is narrowed to float.
                    miterLimit = (float) reader.nextDouble();
                    break;
                case 10:
                    hidden = reader.nextBoolean();
                    break;
                case 11:
                    reader.beginArray();
                    while (reader.hasNext()) {
                        reader.beginObject();
                        // n and pos start fresh for each array element, so one element's name or
                        // value cannot carry into the next.
                        String n = null;
                        AnimatableShapeValue pos = null;

                        while (reader.hasNext()) {
                            int selector = reader.selectName(dashOptions);
                            switch (selector) {
                                case 0:
                                    n = reader.nextString();
                                    break;
                                case 1:
                                    pos = KeyframeParser.parseShapeValue(reader, composition);
                                    break;
                                default:
                                    reader.skipName();
                                    reader.skipValue();
                            }
                        }

                        reader.endObject();

                        // An element's name decides its role: one name makes it the offset (the
                        // last such element wins), two others make it a dash entry and mark the
                        // composition as having a dash pattern, and any other name drops it.
                        if(n.equals("")){
                            offset = pos;
                        }else if(n.equals("") || n.equals("")){
                            composition.setHasDashPattern(true);
                            dashValues.add(pos);
                        }
                    }
                    reader.endArray();
                    // A single dash value is doubled so the list holds two entries, e.g. [w]
                    // becomes [w, w]; empty lists and lists of two or more are kept as they are.
                    if (dashValues.size() == 1) {
                        dashValues.add(dashValues.get(0));
                    }
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }

        return new GradientStroke(name, gradientType,
                lineDashPattern, opacity,
                startPoint, endPoint, width,
                lineCapType, lineJoinType, miterLimit,
                dashValues, offset, hidden);
    }

}
