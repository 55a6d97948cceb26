/*
 * Material-styled check box whose button can be tinted from theme colours. The constructor wraps
 * the context in a theme overlay, applies an explicit buttonTint attribute when present and
 * records useMaterialThemeColors. The theme tint is applied on attach only if no button tint is
 * set by then, so an explicit tint takes precedence. The theme colour list is built lazily from
 * the activated, on-surface and surface colours and cached in tintList.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class ThemeTintedCheckBox extends AppCompatCheckBox {
   /**
    * Four state sets whose order matches the colors array built in getMaterialThemeColorsTintList,
    * index for index.
    */
   public static final int[][] COLOR_STATES = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};
   public static final int DEF_STYLE_RES;
   /**
    * Built once; later calls return the cached list without reading the theme again.
    */
   public ColorStateList tintList;
   public boolean useMaterialThemeColors;

   public ThemeTintedCheckBox(Context context, AttributeSet attrs) {
      this(context, attrs, R.attr.checkboxStyle);
   }

   public ThemeTintedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
      // The overlay context goes to super, so getContext() below returns it and the attributes are
      // read against the overlay theme.
      super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
      Context themedContext = this.getContext();
      TypedArray array = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialCheckBox, defStyleAttr, DEF_STYLE_RES);
      if (array.hasValue(R.styleable.MaterialCheckBox_buttonTint)) {
         CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, array, R.styleable.MaterialCheckBox_buttonTint));
      }

      this.useMaterialThemeColors = array.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
      array.recycle();
   }

   private ColorStateList getMaterialThemeColorsTintList() {
      if (this.tintList == null) {
         int activatedColor = MaterialColors.getColor(this, R.attr.colorControlActivated);
         int foregroundColor = MaterialColors.getColor(this, R.attr.colorOnSurface);
         int backgroundColor = MaterialColors.getColor(this, R.attr.colorSurface);
         int[][] states = COLOR_STATES;
         int[] colors = new int[states.length];
         // Each colour is blended over the surface colour: the activated colour at full strength,
         // then on-surface at 54%, then at 38% for the last two state sets.
         colors[0] = MaterialColors.layer(backgroundColor, activatedColor, 1.0F);
         colors[1] = MaterialColors.layer(backgroundColor, foregroundColor, 0.54F);
         colors[2] = MaterialColors.layer(backgroundColor, foregroundColor, 0.38F);
         colors[3] = MaterialColors.layer(backgroundColor, foregroundColor, 0.38F);
         this.tintList = new ColorStateList(states, colors);
      }

      return this.tintList;
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Only fills in the theme tint when no button tint exists, so one set from the buttonTint
      // attribute or by code is kept.
      if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
         this.setUseMaterialThemeColors(true);
      }

   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
      this.useMaterialThemeColors = useMaterialThemeColors;
      if (useMaterialThemeColors) {
         CompoundButtonCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
      } else {
         // Passing false removes any button tint, including one that came from the buttonTint
         // attribute.
         CompoundButtonCompat.setButtonTintList(this, (ColorStateList)null);
      }

   }

   static {
      DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
   }
}
