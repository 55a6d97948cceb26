/*
 * Describes a shape as four corner treatments, four corner sizes and four edge treatments,
 * assembled through the nested Builder. A model comes from defaults, or from a style with an
 * optional overlay, or from view attributes that name such styles. The style path resolves each
 * corner's family and size through fallbacks and hands them to the Builder's corner setters.
 * toBuilder, withCornerSize and withTransformedCornerSizes start a Builder from the current fields
 * and return a new model, leaving the receiver unchanged; isRoundRect tests whether the shape
 * reduces to one uniform rounded rectangle.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public class ShapeAppearanceModel {
  /**
   * A single RelativeCornerSize with fraction 0.5, shared by every user because it is static.
   */
  public static final CornerSize defaultCornerSize = new RelativeCornerSize(0.5f);

  public CornerTreatment topLeftCorner;

  public CornerTreatment topRightCorner;

  public CornerTreatment bottomRightCorner;

  public CornerTreatment bottomLeftCorner;

  public CornerSize topLeftCornerSize;

  public CornerSize topRightCornerSize;

  public CornerSize bottomRightCornerSize;

  public CornerSize bottomLeftCornerSize;

  public EdgeTreatment topEdge;

  public EdgeTreatment rightEdge;

  public EdgeTreatment bottomEdge;

  public EdgeTreatment leftEdge;


  /**
   * Uses the same defaults as Builder(): a fresh default treatment per corner, absolute size zero
   * everywhere and a fresh delegate per edge, so a default model matches a default builder's
   * output.
   */
  public ShapeAppearanceModel() {
    this.topLeftCorner = MaterialShapes.createDefaultShapeModel();
    this.topRightCorner = MaterialShapes.createDefaultShapeModel();
    this.bottomRightCorner = MaterialShapes.createDefaultShapeModel();
    this.bottomLeftCorner = MaterialShapes.createDefaultShapeModel();
    this.topLeftCornerSize = new AbsoluteCornerSize(0.0F);
    this.topRightCornerSize = new AbsoluteCornerSize(0.0F);
    this.bottomRightCornerSize = new AbsoluteCornerSize(0.0F);
    this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0F);
    this.topEdge = MaterialShapes.createShapeDelegate();
    this.rightEdge = MaterialShapes.createShapeDelegate();
    this.bottomEdge = MaterialShapes.createShapeDelegate();
    this.leftEdge = MaterialShapes.createShapeDelegate();
  }

  /**
   * Copies references, not objects: the model shares its treatments and sizes with the builder,
   * but later setter calls on the builder replace the builder's fields and leave this model as it
   * was.
   */
  public ShapeAppearanceModel(Builder builder) {
    this.topLeftCorner = builder.topLeftCorner;
    this.topRightCorner = builder.topRightCorner;
    this.bottomRightCorner = builder.bottomRightCorner;
    this.bottomLeftCorner = builder.bottomLeftCorner;
    this.topLeftCornerSize = builder.topLeftCornerSize;
    this.topRightCornerSize = builder.topRightCornerSize;
    this.bottomRightCornerSize = builder.bottomRightCornerSize;
    this.bottomLeftCornerSize = builder.bottomLeftCornerSize;
    this.topEdge = builder.topEdge;
    this.rightEdge = builder.rightEdge;
    this.bottomEdge = builder.bottomEdge;
    this.leftEdge = builder.leftEdge;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static Builder builderFromStyle(
      Context context, int styleResId, int overlayResId) {
    // Uses a zero default, so a corner with no size attribute gets an absolute size of zero.
    return builderFromStyleWithDefault(context, styleResId, overlayResId, 0);
  }

  public static Builder builderFromStyleWithDefault(
      Context context, int styleResId, int overlayResId, int defaultCornerSize) {
    // The int default becomes an AbsoluteCornerSize, used wherever neither a per-corner size nor
    // the shared size is set.
    return buildFromStyle(
        context,
        styleResId,
        overlayResId,
        new AbsoluteCornerSize(defaultCornerSize));
  }

  public static Builder buildFromStyle(
      Context context, int styleResId, int overlayResId, CornerSize defaultCornerSize) {
    // With a zero overlay the base style is read as it is.
    if (overlayResId != 0) {
      // Read the overlay style within the base style's theme.
      context = new ContextThemeWrapper(context, styleResId);
      styleResId = overlayResId;
    }
    TypedArray a = context.obtainStyledAttributes(styleResId, R2.ShapeAppearance);
    try {
      // Families fall back in two steps: the corner's own attribute, else the shared cornerFamily,
      // else 0.
      int cornerFamily = a.getInt(R2.ShapeAppearance_cornerFamily, 0);
      int cornerFamilyTopLeft = a.getInt(R2.ShapeAppearance_cornerFamilyTopLeft, cornerFamily);
      int cornerFamilyTopRight = a.getInt(R2.ShapeAppearance_cornerFamilyTopRight, cornerFamily);
      int cornerFamilyBottomRight =
          a.getInt(R2.ShapeAppearance_cornerFamilyBottomRight, cornerFamily);
      int cornerFamilyBottomLeft = a.getInt(R2.ShapeAppearance_cornerFamilyBottomLeft, cornerFamily);
      // Sizes fall back the same way and end at defaultCornerSize: with cornerSize 8dp and only
      // cornerSizeTopLeft 4dp set, top-left gets 4dp and the other three get 8dp, each turned into
      // pixels.
      CornerSize cornerSize = readCornerSize(a, R2.ShapeAppearance_cornerSize, defaultCornerSize);
      CornerSize cornerSizeTopLeft =
          readCornerSize(a, R2.ShapeAppearance_cornerSizeTopLeft, cornerSize);
      CornerSize cornerSizeTopRight =
          readCornerSize(a, R2.ShapeAppearance_cornerSizeTopRight, cornerSize);
      CornerSize cornerSizeBottomRight =
          readCornerSize(a, R2.ShapeAppearance_cornerSizeBottomRight, cornerSize);
      CornerSize cornerSizeBottomLeft =
          readCornerSize(a, R2.ShapeAppearance_cornerSizeBottomLeft, cornerSize);

      // Each corner setter applies its treatment first and its size second, so the resolved size
      // wins over any size the treatment carries.
      return new Builder()
          .setTopLeftCorner(cornerFamilyTopLeft, cornerSizeTopLeft)
          .setTopRightCorner(cornerFamilyTopRight, cornerSizeTopRight)
          .setBottomRightCorner(cornerFamilyBottomRight, cornerSizeBottomRight)
          .setBottomLeftCorner(cornerFamilyBottomLeft, cornerSizeBottomLeft);
    } finally {
      // Recycled in finally so the typed array is released even when reading an attribute throws.
      a.recycle();
    }
  }

  public static Builder builderFromAttributes(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    // Uses a zero default size, as builderFromStyle does.
    return builderFromAttributesWithDefault(context, attrs, defStyleAttr, defStyleRes, 0);
  }

  public static Builder builderFromAttributesWithDefault(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int defaultCornerSize) {
    return buildFromAttributes(
        context,
        attrs,
        defStyleAttr,
        defStyleRes,
        new AbsoluteCornerSize(defaultCornerSize));
  }

  public static Builder buildFromAttributes(
      Context context,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      CornerSize defaultCornerSize) {
    TypedArray a =
        context.obtainStyledAttributes(attrs, R2.MaterialShape, defStyleAttr, defStyleRes);
    // A zero id means the attribute is not set; a zero overlay id then means no overlay in
    // buildFromStyle.
    int shapeAppearanceResId = a.getResourceId(R2.MaterialShape_shapeAppearance, 0);
    int shapeAppearanceOverlayResId =
        a.getResourceId(R2.MaterialShape_shapeAppearanceOverlay, 0);
    // Recycled before the style is read, because only the two resource ids were needed from it.
    a.recycle();
    return buildFromStyle(context, shapeAppearanceResId, shapeAppearanceOverlayResId, defaultCornerSize);
  }

  public static CornerSize readCornerSize(
      TypedArray a, int index, CornerSize defaultValue) {
    // peekValue gives null when the attribute is absent, and that case falls back to defaultValue.
    TypedValue value = a.peekValue(index);

    if (value == null) {
      return defaultValue;
    }
    if (value.type == TypedValue.TYPE_DIMENSION) {
      // complexToDimensionPixelSize rounds to whole pixels and turns a non-zero size below one
      // pixel into one; at density 2, 8dp gives 16.
      return new AbsoluteCornerSize(
          TypedValue.complexToDimensionPixelSize(value.data, a.getResources().getDisplayMetrics()));
    } else if (value.type == TypedValue.TYPE_FRACTION) {
      // Base and parent base are both 1, so a fraction of 50% yields 0.5.
      return new RelativeCornerSize(value.getFraction(1.0f, 1.0f));
    } else {
      // Any other value type, such as a plain integer, is ignored in favour of the default.
      return defaultValue;
    }
  }

  public EdgeTreatment getBottomEdge() {
    return bottomEdge;
  }

  public CornerTreatment getBottomLeftCorner() {
    return bottomLeftCorner;
  }

  public CornerSize getBottomLeftCornerSize() {
    return bottomLeftCornerSize;
  }

  public CornerTreatment getBottomRightCorner() {
    return bottomRightCorner;
  }

  public CornerSize getBottomRightCornerSize() {
    return bottomRightCornerSize;
  }

  public EdgeTreatment getLeftEdge() {
    return leftEdge;
  }

  public EdgeTreatment getRightEdge() {
    return rightEdge;
  }

  public EdgeTreatment getTopEdge() {
    return topEdge;
  }

  public CornerTreatment getTopLeftCorner() {
    return topLeftCorner;
  }

  public CornerSize getTopLeftCornerSize() {
    return topLeftCornerSize;
  }

  public CornerTreatment getTopRightCorner() {
    return topRightCorner;
  }

  public CornerSize getTopRightCornerSize() {
    return topRightCornerSize;
  }

  public boolean isRoundRect(RectF bounds) {
    // Edges are compared by exact class, so any subclass of EdgeTreatment makes the result false.
    boolean edges =
        leftEdge.getClass().equals(EdgeTreatment.class)
            && rightEdge.getClass().equals(EdgeTreatment.class)
            && topEdge.getClass().equals(EdgeTreatment.class)
            && bottomEdge.getClass().equals(EdgeTreatment.class);
    // Sizes are resolved against bounds and compared with exact float equality: 8, 8, 8, 8 passes,
    // while 8, 8, 8, 7.9 fails. A relative size matches an absolute one only for bounds where both
    // resolve to the same value.
    float topLeftSize = topLeftCornerSize.getCornerSize(bounds);
    boolean corners =
        topRightCornerSize.getCornerSize(bounds) == topLeftSize
            && bottomLeftCornerSize.getCornerSize(bounds) == topLeftSize
            && bottomRightCornerSize.getCornerSize(bounds) == topLeftSize;
    // Corner treatments are tested with instanceof, so subclasses of RoundCornerTreatment also
    // count.
    boolean roundCorners =
        topRightCorner instanceof RoundCornerTreatment
            && topLeftCorner instanceof RoundCornerTreatment
            && bottomRightCorner instanceof RoundCornerTreatment
            && bottomLeftCorner instanceof RoundCornerTreatment;
    return edges && corners && roundCorners;
  }

  public Builder toBuilder() {
    // The new builder shares the current treatment and size objects with this model.
    return new Builder(this);
  }

  public ShapeAppearanceModel withCornerSize(float cornerSize) {
    // Sets all four sizes to one absolute value and keeps the current treatments and edges.
    return toBuilder().setAllCornerSizes(cornerSize).build();
  }

  public ShapeAppearanceModel withTransformedCornerSizes(
      CornerSizeTransformer transformer) {
    // The transformer runs once per corner, in the order top-left, top-right, bottom-left,
    // bottom-right, and its results replace only the sizes.
    return toBuilder()
        .setTopLeftCornerSize(transformer.transform(getTopLeftCornerSize()))
        .setTopRightCornerSize(transformer.transform(getTopRightCornerSize()))
        .setBottomLeftCornerSize(transformer.transform(getBottomLeftCornerSize()))
        .setBottomRightCornerSize(transformer.transform(getBottomRightCornerSize()))
        .build();
  }

  /**
   * Maps one corner size to another, so each size of a new model can be derived from the matching
   * current one.
   */
  public interface CornerSizeTransformer {
    CornerSize transform(CornerSize cornerSize);
  }

  /**
   * Mutable staging area with the same twelve fields as the model; build can be called many times,
   * and each call makes a new model over the current field objects.
   */
  public static final class Builder {

    public CornerTreatment topLeftCorner;

    public CornerTreatment topRightCorner;

    public CornerTreatment bottomRightCorner;

    public CornerTreatment bottomLeftCorner;

    public CornerSize topLeftCornerSize;

    public CornerSize topRightCornerSize;

    public CornerSize bottomRightCornerSize;

    public CornerSize bottomLeftCornerSize;

    public EdgeTreatment topEdge;

    public EdgeTreatment rightEdge;

    public EdgeTreatment bottomEdge;

    public EdgeTreatment leftEdge;

    public Builder() {
      this.topLeftCorner = MaterialShapes.createDefaultShapeModel();
      this.topRightCorner = MaterialShapes.createDefaultShapeModel();
      this.bottomRightCorner = MaterialShapes.createDefaultShapeModel();
      this.bottomLeftCorner = MaterialShapes.createDefaultShapeModel();
      this.topLeftCornerSize = new AbsoluteCornerSize(0.0F);
      this.topRightCornerSize = new AbsoluteCornerSize(0.0F);
      this.bottomRightCornerSize = new AbsoluteCornerSize(0.0F);
      this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0F);
      this.topEdge = MaterialShapes.createShapeDelegate();
      this.rightEdge = MaterialShapes.createShapeDelegate();
      this.bottomEdge = MaterialShapes.createShapeDelegate();
      this.leftEdge = MaterialShapes.createShapeDelegate();
    }

    /**
     * Copies field references from other, so setter calls on this builder never replace other's
     * fields.
     */
    public Builder(ShapeAppearanceModel other) {
      this.topLeftCorner = other.topLeftCorner;
      this.topRightCorner = other.topRightCorner;
      this.bottomRightCorner = other.bottomRightCorner;
      this.bottomLeftCorner = other.bottomLeftCorner;
      this.topLeftCornerSize = other.topLeftCornerSize;
      this.topRightCornerSize = other.topRightCornerSize;
      this.bottomRightCornerSize = other.bottomRightCornerSize;
      this.bottomLeftCornerSize = other.bottomLeftCornerSize;
      this.topEdge = other.topEdge;
      this.rightEdge = other.rightEdge;
      this.bottomEdge = other.bottomEdge;
      this.leftEdge = other.leftEdge;
    }


    // Returns -1 when the treatment carries no size of its own.
    public static float getTreatmentSize(CornerTreatment treatment) {
      if (treatment instanceof RoundCornerTreatment) {
        // A round treatment reports its size and an ArcShape its gap; the treatment setters apply
        // either value as an absolute corner size.
        return ((RoundCornerTreatment) treatment).size;
      }
      if (treatment instanceof ArcShape) {
        return ((ArcShape) treatment).gap;
      }
      return -1.0F;
    }

    public Builder setTopLeftCornerSize(CornerSize cornerSize) {
      this.topLeftCornerSize = cornerSize;
      return this;
    }

    public Builder setTopLeftCornerSizeValue(float cornerSize) {
      this.topLeftCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setTopLeftCornerTreatment(CornerTreatment cornerTreatment) {
      topLeftCorner = cornerTreatment;
      // A treatment that reports a size overwrites the current corner size: a round treatment of
      // size 12 sets top-left to AbsoluteCornerSize(12), while other treatments leave the previous
      // size in place.
      float size = getTreatmentSize(cornerTreatment);
      if (size != -1.0F) {
         setTopLeftCornerSizeValue(size);
      }
      return this;
    }


    public Builder setTopLeftCorner(int cornerShape, CornerSize cornerSize) {
      // The explicit size is applied after the treatment, so it replaces any size the treatment
      // set.
      return setTopLeftCornerTreatment(MaterialShapes.createShapeModel(cornerShape)).setTopLeftCornerSize(cornerSize);
    }


    public Builder setTopRightCornerSize(CornerSize cornerSize) {
      this.topRightCornerSize = cornerSize;
      return this;
    }

    public Builder setTopRightCornerSizeValue(float cornerSize) {
      this.topRightCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setTopRightCornerTreatment(CornerTreatment cornerTreatment) {
      this.topRightCorner = cornerTreatment;
      // Follows the top-left rule: a reported size replaces the current top-right size.
      float size = getTreatmentSize(cornerTreatment);
      if (size != -1.0F) {
        setTopRightCornerSizeValue(size);
      }
      return this;
    }


    public Builder setTopRightCorner(int cornerShape, CornerSize cornerSize) {
      return setTopRightCornerTreatment(MaterialShapes.createShapeModel(cornerShape)).setTopRightCornerSize(cornerSize);
    }


    public Builder setBottomRightCornerSize(CornerSize cornerSize) {
      this.bottomRightCornerSize = cornerSize;
      return this;
    }

    public Builder setBottomRightCornerSizeValue(float cornerSize) {
      this.bottomRightCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setBottomRightCornerTreatment(CornerTreatment cornerTreatment) {
      this.bottomRightCorner = cornerTreatment;
      // Follows the top-left rule for the bottom-right corner.
      float size = getTreatmentSize(cornerTreatment);
      if (size != -1.0F) {
        setBottomRightCornerSizeValue(size);
      }
      return this;
    }


    public Builder setBottomRightCorner(int cornerShape, CornerSize cornerSize) {
      return setBottomRightCornerTreatment(MaterialShapes.createShapeModel(cornerShape)).setBottomRightCornerSize(cornerSize);
    }


    public Builder setBottomLeftCornerSize(CornerSize cornerSize) {
      this.bottomLeftCornerSize = cornerSize;
      return this;
    }

    public Builder setBottomLeftCornerSizeValue(float cornerSize) {
      this.bottomLeftCornerSize = new AbsoluteCornerSize(cornerSize);
      return this;
    }

    public Builder setBottomLeftCornerTreatment(CornerTreatment cornerTreatment) {
      this.bottomLeftCorner = cornerTreatment;
      // Follows the top-left rule for the bottom-left corner.
      float size = getTreatmentSize(cornerTreatment);
      if (size != -1.0F) {
        setBottomLeftCornerSizeValue(size);
      }
      return this;
    }


    public Builder setBottomLeftCorner(int cornerShape, CornerSize cornerSize) {
      return setBottomLeftCornerTreatment(MaterialShapes.createShapeModel(cornerShape)).setBottomLeftCornerSize(cornerSize);
    }



    public Builder setAllCornerSizes(float size) {
      // Overwrites all four sizes with one absolute value; treatments and edges keep their current
      // values.
      return setTopLeftCornerSizeValue(size)
                .setTopRightCornerSizeValue(size)
                .setBottomRightCornerSizeValue(size)
                .setBottomLeftCornerSizeValue(size);
    }

    public ShapeAppearanceModel build() {
      // Each call yields a new model, and later changes to the builder do not affect it.
      return new ShapeAppearanceModel(this);
    }
  }

}
