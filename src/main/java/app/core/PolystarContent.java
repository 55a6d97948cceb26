/*
 * Builds an Android Path for an animated polygon or star and caches it until one of its animated
 * inputs changes. The constructor takes the animations from the shape, hands each one to the layer
 * and subscribes to its updates. Any update calls invalidatePath, which clears the cache and asks
 * the drawable to redraw. getPath rebuilds the path on demand through createPolygon or createStar,
 * which offset it by the animated position. It then applies the trim paths gathered in
 * setContents. Value callbacks can override individual inputs.
 */
package app.core;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.List;

public class PolystarContent
implements PathContent,
BaseKeyframeAnimation.AnimationListener,
com.airbnb.lottie.animation.content.KeyPathElementContent {
    /**
     * Drawable that is asked to redraw whenever the path is invalidated.
     */
    public final manager drawable;
    /**
     * Set only when the type is STAR; null for polygons, together with innerRoundness.
     */
    public final BaseKeyframeAnimation<?, Float> innerRadius;
    public final BaseKeyframeAnimation<?, Float> innerRoundness;
    public final String name;
    public final BaseKeyframeAnimation<?, PointF> position;
    public final BaseKeyframeAnimation<?, Float> outerRadius;
    public final BaseKeyframeAnimation<?, Float> outerRoundness;
    public final BaseKeyframeAnimation<?, Float> points;
    public final Path path;
    /**
     * True while path holds the geometry for the current animation values; invalidatePath resets
     * it to false.
     */
    public boolean pathCached;
    /**
     * Holds the SIMULTANEOUSLY trim paths taken from earlier contents; they are applied to each
     * rebuilt path that is not hidden.
     */
    public CompoundTrimPathContent trimPaths = new CompoundTrimPathContent();
    public final BaseKeyframeAnimation<?, Float> rotation;
    public final PolystarShape.Type type;
    public final boolean hidden;

    public PolystarContent(manager drawable, BaseLayer layer, PolystarShape shape) {
        super();
        this.path = new Path();
        this.drawable = drawable;
        this.name = shape.d();
        this.type = shape.j();
        this.hidden = shape.k();
        this.points = shape.g().a();
        this.position = shape.h().a();
        this.rotation = shape.i().a();
        this.outerRadius = shape.e().a();
        this.outerRoundness = shape.f().a();
        if (this.type == PolystarShape.Type.STAR) {
            this.innerRadius = shape.b().a();
            this.innerRoundness = shape.c().a();
        } else {
            this.innerRadius = null;
            this.innerRoundness = null;
        }
        layer.i(this.points);
        layer.i(this.position);
        layer.i(this.rotation);
        layer.i(this.outerRadius);
        layer.i(this.outerRoundness);
        // The star-only animations are registered and listened to only for stars, because they are
        // null otherwise.
        if (this.type == PolystarShape.Type.STAR) {
            layer.i(this.innerRadius);
            layer.i(this.innerRoundness);
        }
        // Each registration routes value changes to onValueChanged, which invalidates the cached
        // path.
        this.points.addUpdateListener(this);
        this.position.addUpdateListener(this);
        this.rotation.addUpdateListener(this);
        this.outerRadius.addUpdateListener(this);
        this.outerRoundness.addUpdateListener(this);
        if (this.type == PolystarShape.Type.STAR) {
            this.innerRadius.addUpdateListener(this);
            this.innerRoundness.addUpdateListener(this);
        }
    }

    /**
     * Traces a regular polygon on a circle of outerRadius centred on the origin. The point count
     * is floored, so 5.7 gives 5 sides. With rotation 0 the start angle is -90 degrees, so the
     * first vertex is (0, -r), the top on Android's downward y axis. For 5 points each step adds
     * 72 degrees, and the fifth loop pass ends back on the start vertex.
     */
    public final void createPolygon() {
        int numPoints = (int) Math.floor(this.points.getValue().floatValue());
        double currentAngle = Math.toRadians((this.rotation == null ? 0.0 : this.rotation.getValue().floatValue()) - 90.0);
        double numPointsDouble = numPoints;
        float roundedness = this.outerRoundness.getValue().floatValue() / 100.0F;
        float radius = this.outerRadius.getValue().floatValue();
        double radiusDouble = radius;
        float previousX = (float) (Math.cos(currentAngle) * radiusDouble);
        float previousY = (float) (Math.sin(currentAngle) * radiusDouble);
        this.path.moveTo(previousX, previousY);
        double anglePerPoint = (float) (6.283185307179586 / numPointsDouble);
        currentAngle += anglePerPoint;
        double pointCount = Math.ceil(numPointsDouble);
        for (int i = 0; i < pointCount; i++) {
            float x = (float) (Math.cos(currentAngle) * radiusDouble);
            float y = (float) (radiusDouble * Math.sin(currentAngle));
            // With roundness set, each edge becomes a cubic curve whose control points lie along
            // the tangents at its two ends. atan2 gives a vertex's angle, and subtracting 90
            // degrees turns it perpendicular to the radius. The control distance is radius ×
            // roundness × 0.25; radius 100 with outerRoundness 50 gives 100 × 0.5 × 0.25 = 12.5.
            if (roundedness != 0.0F) {
                double previousPointAngle = (float) (Math.atan2(previousY, previousX) - 1.5707963267948966);
                float previousDx = (float) Math.cos(previousPointAngle);
                float previousDy = (float) Math.sin(previousPointAngle);
                double pointAngle = (float) (Math.atan2(y, x) - 1.5707963267948966);
                float dx = (float) Math.cos(pointAngle);
                float dy = (float) Math.sin(pointAngle);
                float controlLength = radius * roundedness * 0.25F;
                this.path.cubicTo(previousX - previousDx * controlLength, previousY - previousDy * controlLength,
                        x + dx * controlLength, y + controlLength * dy, x, y);
            } else {
                this.path.lineTo(x, y);
            }
            currentAngle += anglePerPoint;
            previousY = y;
            previousX = x;
        }
        // The geometry is built around the origin and only then moved to the animated position.
        PointF offset = this.position.getValue();
        this.path.offset(offset.x, offset.y);
        this.path.close();
    }

    /**
     * Traces a star that alternates outer and inner vertices, two segments per point, and handles
     * a fractional point count by adding a shortened partial point. For 5 points, anglePerPoint is
     * 72 degrees and each segment turns 36 degrees. Ten segments run from the starting outer
     * vertex back to it.
     */
    public final void createStar() {
        float numPoints = this.points.getValue().floatValue();
        double currentAngle = Math.toRadians((this.rotation == null ? 0.0 : this.rotation.getValue().floatValue()) - 90.0);
        double numPointsDouble = numPoints;
        float anglePerPoint = (float) (6.283185307179586 / numPointsDouble);
        float halfAnglePerPoint = anglePerPoint / 2.0F;
        // This is the fractional part of the point count: 5.5 gives 0.5, and zero means a whole
        // number of points.
        float partialPointAmount = numPoints - (int) numPoints;
        boolean hasPartialPoint = partialPointAmount != 0.0F;
        // The start is rotated forward by (1 - fraction) of a half step. For 5.5 points the half
        // step is about 32.7 degrees, so the shift is about 16.4 degrees.
        if (hasPartialPoint) {
            currentAngle += (double) ((1.0F - partialPointAmount) * halfAnglePerPoint);
        }
        float outerRadiusValue = this.outerRadius.getValue().floatValue();
        float innerRadiusValue = this.innerRadius.getValue().floatValue();
        // Roundness is divided by 100 here, and a missing animation counts as 0.
        float innerRoundnessValue = this.innerRoundness != null ? this.innerRoundness.getValue().floatValue() / 100.0F : 0.0F;
        float outerRoundnessValue = this.outerRoundness != null ? this.outerRoundness.getValue().floatValue() / 100.0F : 0.0F;
        float partialPointRadius;
        float previousX;
        float previousY;
        double angle;
        // With a partial point, the path starts on it, at a radius between inner and outer in
        // proportion to the fraction: outer 100, inner 50 and fraction 0.5 give 75. Its first step
        // is also shortened to anglePerPoint × fraction / 2.
        if (hasPartialPoint) {
            partialPointRadius = (outerRadiusValue - innerRadiusValue) * partialPointAmount + innerRadiusValue;
            double radiusDouble = partialPointRadius;
            previousX = (float) (radiusDouble * Math.cos(currentAngle));
            previousY = (float) (radiusDouble * Math.sin(currentAngle));
            this.path.moveTo(previousX, previousY);
            angle = currentAngle + anglePerPoint * partialPointAmount / 2.0F;
        } else {
            double radiusDouble = outerRadiusValue;
            previousX = (float) (Math.cos(currentAngle) * radiusDouble);
            previousY = (float) (radiusDouble * Math.sin(currentAngle));
            this.path.moveTo(previousX, previousY);
            angle = currentAngle + halfAnglePerPoint;
            partialPointRadius = 0.0F;
        }
        // There are two segments per point, with the count rounded up: 5.5 points give ceil(5.5) ×
        // 2 = 12 segments.
        double numSegments = Math.ceil(numPointsDouble) * 2.0;
        // While false, the segment ends on an inner vertex. It flips on every pass, so the first
        // segment from the outer start goes inward.
        boolean longSegment = false;
        for (int i = 0; i < numSegments; i++) {
            double index = i;
            float radius = longSegment ? outerRadiusValue : innerRadiusValue;
            float dTheta;
            // dTheta is computed for this vertex but applied after it. At index numSegments - 2 it
            // therefore shortens the turn to the final vertex.
            if (partialPointRadius != 0.0F && index == numSegments - 2.0) {
                dTheta = anglePerPoint * partialPointAmount / 2.0F;
            } else {
                dTheta = halfAnglePerPoint;
            }
            // the final segment ends on the partial point
            if (partialPointRadius != 0.0F && index == numSegments - 1.0) {
                radius = partialPointRadius;
            }
            double radiusDouble = radius;
            float x = (float) (radiusDouble * Math.cos(angle));
            float y = (float) (radiusDouble * Math.sin(angle));
            // When both roundnesses are 0, the star is built from straight lines.
            if (innerRoundnessValue == 0.0F && outerRoundnessValue == 0.0F) {
                this.path.lineTo(x, y);
            } else {
                double previousPointAngle = (float) (Math.atan2(previousY, previousX) - 1.5707963267948966);
                float previousDx = (float) Math.cos(previousPointAngle);
                float previousDy = (float) Math.sin(previousPointAngle);
                double pointAngle = (float) (Math.atan2(y, x) - 1.5707963267948966);
                float dx = (float) Math.cos(pointAngle);
                float dy = (float) Math.sin(pointAngle);
                // The first control point leaves the previous vertex along its tangent, scaled by
                // that vertex's radius and roundness; the second arrives at the current vertex,
                // scaled by its own. Both use the factor 0.47829, so radius 100 with roundness 1.0
                // gives a control length of 47.829.
                float cp1Length = (longSegment ? innerRadiusValue : outerRadiusValue)
                        * (longSegment ? innerRoundnessValue : outerRoundnessValue) * 0.47829F;
                float cp1x = previousDx * cp1Length;
                float cp1y = cp1Length * previousDy;
                float cp2Length = (longSegment ? outerRadiusValue : innerRadiusValue)
                        * (longSegment ? outerRoundnessValue : innerRoundnessValue) * 0.47829F;
                float cp2x = dx * cp2Length;
                float cp2y = cp2Length * dy;
                // The two control arms that touch the partial point are scaled by the fraction:
                // the first arm of segment 0 and the second arm of the last segment. For 5.5
                // points they are halved.
                if (hasPartialPoint) {
                    if (i == 0) {
                        cp1x *= partialPointAmount;
                        cp1y *= partialPointAmount;
                    } else if (index == numSegments - 1.0) {
                        cp2x *= partialPointAmount;
                        cp2y *= partialPointAmount;
                    }
                }
                this.path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
            }
            angle += (double) dTheta;
            longSegment = !longSegment;
            previousX = x;
            previousY = y;
        }
        PointF offset = this.position.getValue();
        this.path.offset(offset.x, offset.y);
        this.path.close();
    }

    @Override
    public void onValueChanged() {
        this.invalidatePath();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content content = contentsBefore.get(i);
            if (content instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) content;
                if (trimPath.getType() == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                    this.trimPaths.addTrimPath(trimPath);
                    trimPath.addListener(this);
                }
            }
        }
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        if (property == LottieProperty.POLYSTAR_POINTS) {
            this.points.setValueCallback((LottieValueCallback<Float>) callback);
        } else {
            if (property == LottieProperty.POLYSTAR_ROTATION) {
                this.rotation.setValueCallback((LottieValueCallback<Float>) callback);
            } else if (property == LottieProperty.POSITION) {
                this.position.setValueCallback((LottieValueCallback<PointF>) callback);
            } else if (property == LottieProperty.POLYSTAR_INNER_RADIUS) {
                if (this.innerRadius != null) {
                    this.innerRadius.setValueCallback((LottieValueCallback<Float>) callback);
                }
            } else if (property == LottieProperty.POLYSTAR_OUTER_RADIUS) {
                this.outerRadius.setValueCallback((LottieValueCallback<Float>) callback);
            } else if (property == LottieProperty.POLYSTAR_INNER_ROUNDNESS) {
                if (this.innerRoundness != null) {
                    this.innerRoundness.setValueCallback((LottieValueCallback<Float>) callback);
                }
            } else if (property == LottieProperty.POLYSTAR_OUTER_ROUNDNESS) {
                this.outerRoundness.setValueCallback((LottieValueCallback<Float>) callback);
            }
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MathUtil.collectMatches(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Path getPath() {
        // Returns the cached path unchanged until invalidatePath clears the flag.
        if (this.pathCached) {
            return this.path;
        }
        this.path.reset();
        // A hidden shape yields the reset, empty path and still marks it cached.
        if (this.hidden) {
            this.pathCached = true;
            return this.path;
        }
        // Types other than STAR and POLYGON leave the path empty.
        switch (this.type) {
            case STAR:
                this.createStar();
                break;
            case POLYGON:
                this.createPolygon();
                break;
            default:
                break;
        }
        this.path.close();
        // Trim paths act on the finished, closed outline.
        this.trimPaths.apply(this.path);
        this.pathCached = true;
        return this.path;
    }

    /**
     * Runs on every animation or trim path update; the next getPath call rebuilds the geometry.
     */
    public final void invalidatePath() {
        this.pathCached = false;
        this.drawable.invalidateSelf();
    }
}
