package app.core;

import com.airbnb.lottie.model.content.GradientStroke;
import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GradientStrokeParser {

    public static JsonReader.Options topLevelOptions = JsonReader.Options.of("", "", "", "", "",
            "", "", "", "", "", "", "");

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

        while (reader.n()) {
            switch (reader.U(topLevelOptions)) {
                case 0:
                    name = reader.E();
                    break;
                case 1:
                    int id = -1;
                    reader.h();
                    while (reader.n()) {
                        int selector = reader.U(indexOptions);
                        switch (selector) {
                            case 0:
                                id = reader.A();
                                break;
                            case 1:
                                lineDashPattern = KeyframeParser.parseDashValue(reader, composition, id);
                                break;
                            default:
                                reader.W();
                                reader.g0();
                        }
                    }
                    reader.m();
                    break;
                case 2:
                    opacity = KeyframeParser.parseIntegerValue(reader, composition);
                    break;
                case 3:
                    gradientType = reader.A() == 1 ? GradientType.LINEAR :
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
                    lineCapType = ShapeStroke.LineCapType.values()[reader.A() - 1];
                    break;
                case 8:
                    lineJoinType = ShapeStroke.LineJoinType.values()[reader.A() - 1];
                    break;
                case 9:
                    miterLimit = (float) reader.t();
                    break;
                case 10:
                    hidden = reader.q();
                    break;
                case 11:
                    reader.e();
                    while (reader.n()) {
                        reader.h();
                        String n = null;
                        AnimatableShapeValue pos = null;

                        while (reader.n()) {
                            int selector = reader.U(dashOptions);
                            switch (selector) {
                                case 0:
                                    n = reader.E();
                                    break;
                                case 1:
                                    pos = KeyframeParser.parseShapeValue(reader, composition);
                                    break;
                                default:
                                    reader.W();
                                    reader.g0();
                            }
                        }

                        reader.m();

                        if(n.equals("")){
                            offset = pos;
                        }else if(n.equals("") || n.equals("")){
                            composition.setHasDashPattern(true);
                            dashValues.add(pos);
                        }
                    }
                    reader.l();
                    if (dashValues.size() == 1) {
                        dashValues.add(dashValues.get(0));
                    }
                    break;
                default:
                    reader.W();
                    reader.g0();
            }
        }

        return new GradientStroke(name, gradientType,
                lineDashPattern, opacity,
                startPoint, endPoint, width,
                lineCapType, lineJoinType, miterLimit,
                dashValues, offset, hidden);
    }

}
