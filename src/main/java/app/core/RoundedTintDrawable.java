/*
 * GradientDrawable configured from styled attributes with fill and stroke colour state lists, a
 * stroke width and corner radii. Per-corner radii win over the single radius, and either one
 * switches auto radius off; auto radius otherwise makes onBoundsChange round the corners to half
 * the shorter side. Because canUseSuperColor returns true, the colour setters hand the state lists
 * straight to GradientDrawable.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

public class RoundedTintDrawable extends GradientDrawable {
	public boolean autoCornerRadius = true;
	public ColorStateList fillColor;
	public ColorStateList strokeColor;
	public int strokeWidth = 0;

	public static RoundedTintDrawable fromAttributes(Context context, AttributeSet attributeSet, int defaultStyle) {
		// Every value is read before recycle, after which the TypedArray must not be used.
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableAttrs.RoundDrawable, defaultStyle, 0);
		ColorStateList fillColor = typedArray.getColorStateList(StyleableAttrs.RoundDrawable_fillColor);
		ColorStateList strokeColor = typedArray.getColorStateList(StyleableAttrs.RoundDrawable_strokeColor);
		int strokeWidth = typedArray.getDimensionPixelSize(StyleableAttrs.RoundDrawable_strokeWidth, 0);
		boolean autoCornerRadius = typedArray.getBoolean(StyleableAttrs.RoundDrawable_autoCornerRadius, false);
		int radius = typedArray.getDimensionPixelSize(StyleableAttrs.RoundDrawable_radius, 0);
		int topLeftRadius = typedArray.getDimensionPixelSize(StyleableAttrs.RoundDrawable_radiusTopLeft, 0);
		int topRightRadius = typedArray.getDimensionPixelSize(StyleableAttrs.RoundDrawable_radiusTopRight, 0);
		int bottomLeftRadius = typedArray.getDimensionPixelSize(StyleableAttrs.RoundDrawable_radiusBottomLeft, 0);
		int bottomRightRadius = typedArray.getDimensionPixelSize(StyleableAttrs.RoundDrawable_radiusBottomRight, 0);
		typedArray.recycle();
		RoundedTintDrawable result = new RoundedTintDrawable();
		result.setFillColor(fillColor);
		result.setStrokeAndColor(strokeWidth, strokeColor);
		// GradientDrawable expects x and y radius pairs clockwise from top-left, so each corner
		// value is written twice, bottom-right before bottom-left.
		if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
			float[] radii = new float[8];
			radii[0] = topLeftRadius;
			radii[1] = topLeftRadius;
			radii[2] = topRightRadius;
			radii[3] = topRightRadius;
			radii[4] = bottomRightRadius;
			radii[5] = bottomRightRadius;
			radii[6] = bottomLeftRadius;
			radii[7] = bottomLeftRadius;
			result.setCornerRadii(radii);
			autoCornerRadius = false;
		} else {
			result.setCornerRadius((float) radius);
			// The auto radius attribute survives only when no explicit radius is given; radius 0
			// with auto true keeps auto on.
			autoCornerRadius = radius > 0 ? false : autoCornerRadius;
		}
		result.setAutoCornerRadius(autoCornerRadius);
		return result;
	}

	public final boolean canUseSuperColor() {
		return true;
	}

	public void setFillColor(ColorStateList colorStateList) {
		if (canUseSuperColor()) {
			super.setColor(colorStateList);
		} else {
			this.fillColor = colorStateList;
			setColor(colorStateList != null ? colorStateList.getColorForState(getState(), 0) : 0);
		}
	}

	public void setAutoCornerRadius(boolean autoCornerRadius) {
		this.autoCornerRadius = autoCornerRadius;
	}

	public void setStrokeAndColor(int width, ColorStateList colorStateList) {
		if (canUseSuperColor()) {
			super.setStroke(width, colorStateList);
		} else {
			this.strokeWidth = width;
			this.strokeColor = colorStateList;
			setStroke(width, colorStateList != null ? colorStateList.getColorForState(getState(), 0) : 0);
		}
	}

	@Override
	public boolean isStateful() {
		// Reports stateful if either held colour list or the superclass is, so state changes keep
		// reaching onStateChange.
		return (this.fillColor != null && this.fillColor.isStateful()) || ((this.strokeColor != null && this.strokeColor.isStateful()) || super.isStateful());
	}

	@Override
	public void onBoundsChange(Rect rect) {
		super.onBoundsChange(rect);
		if (this.autoCornerRadius) {
			// Halves with integer division before the cast: bounds of 200 by 81 give a radius of
			// 40, not 40.5.
			setCornerRadius((float) (Math.min(rect.width(), rect.height()) / 2));
		}
	}

	@Override
	public boolean onStateChange(int[] states) {
		// Re-resolves any held colour list for the new states and reports a change whenever a list
		// is held, even if the colour is the same, so a redraw follows.
		boolean changed = super.onStateChange(states);
		if (this.fillColor != null) {
			setColor(this.fillColor.getColorForState(states, 0));
			changed = true;
		}
		if (!(this.strokeColor == null)) {
			int strokeColorForState = this.strokeColor.getColorForState(states, 0);
			setStroke(this.strokeWidth, strokeColorForState);
			changed = true;
		}
		return changed;
	}
}
