/*
 * A scan result point that also carries a weight and the number of observations averaged into it.
 * withinTolerance tests whether a new observation matches it, and merge folds one in to give a new
 * point.
 */
package app.core;

import com.google.zxing.ResultPoint;

public final class WeightedPoint extends ResultPoint {

   public final float weight;


   public WeightedPoint(float x, float y, float weight) {
      this(x, y, weight, 1);
   }


   // ar is both the position tolerance and the weight to compare against.
   public boolean withinTolerance(float ar, float yr, float xr) {
      float f = ar - this.weight;
      // Arguments come in y-then-x order. Both axes must lie within ar; a weight gap of up to 1,
      // or up to this point's own weight, then passes: weight 3 against ar 3.5 gives 0.5.
      if (Math.abs(yr - getY()) <= ar && Math.abs(xr - getX()) <= ar) {
         float diff = Math.abs(f);
         return diff <= 1.0F || diff <= this.weight;
      }
      return false;
   }


   public WeightedPoint merge(float y, float x, float weight) {
      // Running mean over count observations: a count-1 point at x 10 merged with x 14 gives x 12
      // and count 2, and this point stays unchanged.
      int n = this.count + 1;
      return new WeightedPoint(
            (getX() * (float) this.count + x) / (float) n,
            (getY() * (float) this.count + y) / (float) n,
            (this.weight * (float) this.count + weight) / (float) n,
            n);
   }


   public int getCount() {
      return this.count;
   }

   public float getWeight() {
      return this.weight;
   }


   public final int count;


   public WeightedPoint(float x, float y, float weight, int count) {
      super(x, y);
      this.weight = weight;
      this.count = count;
   }
}
