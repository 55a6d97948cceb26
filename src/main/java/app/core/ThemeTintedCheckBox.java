package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class ThemeTintedCheckBox extends CompatCheckBox {
   /**
    * State rows are matched in order against the colors built in getMaterialThemeColorsTintList. A
    * negative entry requires that state to be absent.
    */
   public static final int[][] COLOR_STATES = new int[][]{{16842910, 16842912}, {16842910, -16842912}, {-16842910, 16842912}, {-16842910, -16842912}};
   public static final int DEF_STYLE_RES;
   public ColorStateList tintList;
   public boolean useMaterialThemeColors;

   public ThemeTintedCheckBox(Context context, AttributeSet attrs) {
      this(context, attrs, Attrs.checkboxStyle);
   }

   public ThemeTintedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
      // The context is wrapped before super so the default style applies. Attributes are then read
      // from the wrapped getContext().
      super(ThemeOverlay.wrap(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
      Context themedContext = this.getContext();
      TypedArray array = ThemeChecks.obtainStyledAttributes(themedContext, attrs, MaterialStyleables.checkBox, defStyleAttr, DEF_STYLE_RES);
      if (array.hasValue(MaterialStyleables.checkBoxButtonTint)) {
         ButtonTintHelper.setButtonTintList(this, ResourceHelper.getColorStateList(themedContext, array, MaterialStyleables.checkBoxButtonTint));
      }

      // Read before recycle; applied on attach rather than here.
      this.useMaterialThemeColors = array.getBoolean(MaterialStyleables.checkBoxUseMaterialThemeColors, false);
      array.recycle();
   }

   private ColorStateList getMaterialThemeColorsTintList() {
      // Built once and cached. Theme colors that change after the first call are not picked up.
      if (this.tintList == null) {
         int activatedColor = ThemeColors.resolveColor(this, Attrs.colorActivated);
         int foregroundColor = ThemeColors.resolveColor(this, Attrs.colorForeground);
         int backgroundColor = ThemeColors.resolveColor(this, Attrs.colorBackground);
         int[][] states = COLOR_STATES;
         int[] colors = new int[states.length];
         // The first row layers the activated color at full strength. Later rows layer the
         // foreground color at 0.54, 0.38 and 0.38 over the background.
         colors[0] = ThemeColors.layerColors(backgroundColor, activatedColor, 1.0F);
         colors[1] = ThemeColors.layerColors(backgroundColor, foregroundColor, 0.54F);
         colors[2] = ThemeColors.layerColors(backgroundColor, foregroundColor, 0.38F);
         colors[3] = ThemeColors.layerColors(backgroundColor, foregroundColor, 0.38F);
         this.tintList = new ColorStateList(states, colors);
      }

      return this.tintList;
   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Theme colors are applied only when no button tint is already set, so an XML buttonTint is
      // kept.
      if (this.useMaterialThemeColors && ButtonTintHelper.getButtonTintList(this) == null) {
         this.setUseMaterialThemeColors(true);
      }

   }

   public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
      this.useMaterialThemeColors = useMaterialThemeColors;
      if (useMaterialThemeColors) {
         ButtonTintHelper.setButtonTintList(this, this.getMaterialThemeColorsTintList());
      } else {
         // Passing false removes the button tint entirely, including one set from XML.
         ButtonTintHelper.setButtonTintList(this, (ColorStateList)null);
      }

   }

   static {
      DEF_STYLE_RES = Styles.defaultCheckBoxStyle;
   }
}
