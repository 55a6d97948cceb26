/*
 * Static numeric helpers for clamping, floor division, floor modulo and interpolation. It also has
 * Lottie helpers that turn shape data into an Android Path and collect matching key paths.
 * buildPath tracks the previous vertex in the shared static tmpPoint.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.ShapeData;

import java.util.List;

public class MathUtil {

    public static PointF tmpPoint;

    static {
        tmpPoint = new PointF();
    }

    public static PointF addPoints(PointF p1, PointF p2) {
        return new PointF(p1.x + p2.x, p1.y + p2.y);
    }

    /**
     * If min exceeds max the result is always min, because the outer max wins.
     */
    public static float clampFloat(float x, float min, float max) {
        return Math.max(min, Math.min(max, x));
    }

    public static int clampInt(int x, int min, int max) {
        return Math.max(min, Math.min(max, x));
    }

    public static long clamp(long x, long min, long max) {
        return Math.max(min, Math.min(max, x));
    }

    public static int floorDivInt(int x, int y) {
        int r = x / y;
        // Integer division truncates toward zero, so when the signs differ and there is a
        // remainder, the quotient drops by one. For -7 and 2, -7/2 gives -3; -3*2 is -6, not -7,
        // so the result is -4.
        if ((x ^ y) < 0 && r * y != x) {
            r -= 1;
        }
        return r;
    }

    public static int floorModFloat(float x, float y) {
        // Both arguments are truncated toward zero first, so 5.9 and 2.0 become 5 and 2, giving 1.
        return floorModInt((int) x, (int) y);
    }

    public static int floorModInt(int x, int y) {
        // For -7 and 2 the floor quotient is -4, so -7 - 2*(-4) = 1; a nonzero result takes the
        // sign of y.
        return x - y * floorDivInt(x, y);
    }

    public static boolean isInRange(float number, float min, float max) {
        return number >= min && number <= max;
    }

    public static double lerpDouble(double s, double t, double i) {
        return s + i * (t - s);
    }

    public static float lerpFloat(float s, float t, float i) {
        return s + i * (t - s);
    }

    public static int lerpInt(int start, int end, float fraction) {
        // The cast truncates, so 0 to 10 at 0.55 gives 5.5, which becomes 5.
        return (int) (start + fraction * (end - start));
    }

    public static void buildPath(ShapeData pathData, Path pathBuilder) {
        pathBuilder.reset();
        PointF vertex = pathData.getInitialPoint();
        pathBuilder.moveTo(vertex.x , vertex.y);
        tmpPoint.set(vertex.x, vertex.y);
        for(int i=0;i<pathData.getCurves().size();i++){
            CubicCurveData curve = pathData.getCurves().get(i);
            PointF vertex0 = curve.getControlPoint1();
            PointF vertex1 = curve.getControlPoint2();
            PointF vertex2 = curve.getVertex();
            // A curve whose first control point equals the previous vertex and whose second equals
            // its end is straight, so lineTo replaces cubicTo.
            if(vertex0.equals(tmpPoint) && vertex1.equals(vertex2)){
                pathBuilder.lineTo(vertex2.x, vertex2.y);
            } else {
                pathBuilder.cubicTo(vertex0.x, vertex0.y, vertex1.x, vertex1.y, vertex2.x, vertex2.y);
            }

            tmpPoint.set(vertex2.x, vertex2.y);
        }
        if(pathData.isClosed()){
            pathBuilder.close();
        }
    }

    public static void collectMatches(KeyPath self, int lastDepth, List<KeyPath> passedFilters,
                                      KeyPath childFilter, com.airbnb.lottie.animation.content.KeyPathElementContent cursorNode) {
        if (self.fullyResolvesTo(cursorNode.getName(), lastDepth)) {
            passedFilters.add(childFilter.addKey(cursorNode.getName()).resolve(cursorNode));
        }
    }
}
