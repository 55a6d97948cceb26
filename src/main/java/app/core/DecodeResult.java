/*
 * Holds a BitMatrix and the point arrays found with it; the constructor stores both references as
 * given, without copying, and exposes them as fields and getters.
 */
package app.core;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class DecodeResult {

    public final BitMatrix result;
    public final List<ResultPoint[]> points;

    public DecodeResult(BitMatrix result, List<ResultPoint[]> points) {
        this.result = result;
        this.points = points;
    }

    public BitMatrix getResult() {
        return result;
    }

    public List<ResultPoint[]> getPoints() {
        return points;
    }
}
