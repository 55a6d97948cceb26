/*
 * Keeps the background tint of one View and reapplies it to the view's background drawable
 * whenever the drawable, its resource or the tint changes. Two TintSpec slots are kept:
 * backgroundTint, filled by the public tint setters, and internalBackgroundTint, looked up from
 * DrawableTintManager for the background resource id. applySupportBackgroundTint is where tints
 * are drawn, and every setter ends by calling it. With an internal tint present, it first tries
 * the tint the view reports through ViewHelper. It falls back to backgroundTint, then
 * internalBackgroundTint, only when no internal tint exists or the view reports neither list nor
 * mode.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundTintHelper {

   public TintSpec backgroundTint;
   /**
    * -1 means no background resource id is known; it is reset to -1 when a drawable is set
    * directly.
    */
   public int backgroundResId = -1;
   public final DrawableTintManager drawableManager;
   public TintSpec internalBackgroundTint;
   public final View view;
   /**
    * Scratch spec reused by applyTint on every call, created on first use.
    */
   public TintSpec tmpInfo;

   public BackgroundTintHelper(View view) {
      this.view = view;
      this.drawableManager = DrawableTintManager.get();
   }

   /**
    * Builds a spec from the tint list and mode the view reports through ViewHelper. Returns false
    * without touching the drawable when neither is set, so the caller falls back to its own stored
    * tints.
    */
   public final boolean applyTint(Drawable drawable) {
      if (this.tmpInfo == null) {
         this.tmpInfo = new TintSpec();
      }

      TintSpec info = this.tmpInfo;
      // The scratch spec is shared across calls, so it is cleared before its flags are set again.
      info.clear();
      ColorStateList tintList = ViewHelper.getBackgroundTintList(this.view);
      boolean applied;
      if (tintList != null) {
         info.hasTintList = true;
         info.tintList = tintList;
      }

      PorterDuff.Mode mode = ViewHelper.getBackgroundTintMode(this.view);
      if (mode != null) {
         info.hasTintMode = true;
         info.tintMode = mode;
      }

      if (!info.hasTintList && !info.hasTintMode) {
         applied = false;
      } else {
         // The view's current drawable state is passed so that a state-dependent color list
         // resolves to the color for that state.
         DrawableTintManager.tintDrawable(drawable, info, this.view.getDrawableState());
         applied = true;
      }

      return applied;
   }

   public void applySupportBackgroundTint() {
      Drawable background = this.view.getBackground();
      if (background != null) {
         // applyTint runs only when an internal tint exists; if it reports nothing, the stored
         // specs are tried in order, explicit tint first.
         if (!this.hasInternalBackgroundTint() || !this.applyTint(background)) {
            TintSpec tint = this.backgroundTint;
            if (tint != null) {
               DrawableTintManager.tintDrawable(background, tint, this.view.getDrawableState());
            } else {
               tint = this.internalBackgroundTint;
               if (tint != null) {
                  DrawableTintManager.tintDrawable(background, tint, this.view.getDrawableState());
               }
            }
         }
      }

   }

   /**
    * Reports only the explicitly set tint; a tint derived from the background resource is never
    * returned here.
    */
   public ColorStateList getBackgroundTintList() {
      TintSpec tint = this.backgroundTint;
      ColorStateList tintList;
      if (tint != null) {
         tintList = tint.tintList;
      } else {
         tintList = null;
      }

      return tintList;
   }

   public PorterDuff.Mode getBackgroundTintMode() {
      TintSpec tint = this.backgroundTint;
      PorterDuff.Mode mode;
      if (tint != null) {
         mode = tint.tintMode;
      } else {
         mode = null;
      }

      return mode;
   }

   /**
    * Reads the background, backgroundTint and backgroundTintMode attributes. The background's
    * resource id is stored and its default tint from the manager becomes the internal tint. An
    * explicit tint list or mode is handed to the view through ViewHelper, not written into
    * backgroundTint.
    */
   public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
      Context context = this.view.getContext();
      int[] styleable = Styleables.viewBackground;
      StyledAttributes values = StyledAttributes.obtain(context, attrs, styleable, defStyleAttr, 0);
      View view = this.view;
      ViewHelper.saveAttributeDataForStyleable(view, view.getContext(), styleable, attrs, values.getWrappedTypeArray(), defStyleAttr, 0);

      try {
         if (values.hasValue(Styleables.viewBackgroundDrawable)) {
            // Yields -1 when the attribute holds no resource reference.
            this.backgroundResId = values.getResourceId(Styleables.viewBackgroundDrawable, -1);
            ColorStateList tintList = this.drawableManager.getTintList(this.view.getContext(), this.backgroundResId);
            if (tintList != null) {
               this.setInternalBackgroundTint(tintList);
            }
         }

         if (values.hasValue(Styleables.viewBackgroundTint)) {
            ViewHelper.setBackgroundTintList(this.view, values.getColorStateList(Styleables.viewBackgroundTint));
         }

         if (values.hasValue(Styleables.viewBackgroundTintMode)) {
            // The raw int is mapped by DrawableUtil.parseTintMode, with null passed as its
            // fallback.
            ViewHelper.setBackgroundTintMode(this.view, DrawableUtil.parseTintMode(values.getInt(Styleables.viewBackgroundTintMode, -1), (PorterDuff.Mode)null));
         }
      } finally {
         // Recycling in finally releases the attribute array even if a lookup throws.
         values.recycle();
      }
   }

   /**
    * A directly set drawable has no resource id, so the resource-derived tint is dropped.
    */
   public void onSetBackgroundDrawable(Drawable drawable) {
      this.backgroundResId = -1;
      this.setInternalBackgroundTint(null);
      this.applySupportBackgroundTint();
   }

   public void onSetBackgroundResource(int resId) {
      this.backgroundResId = resId;
      DrawableTintManager manager = this.drawableManager;
      ColorStateList tintList;
      // When there is no manager, the internal tint is cleared instead.
      if (manager != null) {
         tintList = manager.getTintList(this.view.getContext(), resId);
      } else {
         tintList = null;
      }

      this.setInternalBackgroundTint(tintList);
      this.applySupportBackgroundTint();
   }

   /**
    * Null removes the internal tint entirely. A non-null list reuses the existing spec object, so
    * any mode already stored there is kept.
    */
   public void setInternalBackgroundTint(ColorStateList tintList) {
      if (tintList != null) {
         if (this.internalBackgroundTint == null) {
            this.internalBackgroundTint = new TintSpec();
         }

         TintSpec tint = this.internalBackgroundTint;
         tint.tintList = tintList;
         tint.hasTintList = true;
      } else {
         this.internalBackgroundTint = null;
      }

      this.applySupportBackgroundTint();
   }

   /**
    * Only the list is replaced; a mode set earlier in the same spec stays. hasTintList becomes
    * true even when the list is null.
    */
   public void setBackgroundTintList(ColorStateList tintList) {
      if (this.backgroundTint == null) {
         this.backgroundTint = new TintSpec();
      }

      TintSpec tint = this.backgroundTint;
      tint.tintList = tintList;
      tint.hasTintList = true;
      this.applySupportBackgroundTint();
   }

   /**
    * Mirrors setBackgroundTintList: only the mode changes, and hasTintMode becomes true even for a
    * null mode.
    */
   public void setBackgroundTintMode(PorterDuff.Mode mode) {
      if (this.backgroundTint == null) {
         this.backgroundTint = new TintSpec();
      }

      TintSpec tint = this.backgroundTint;
      tint.tintMode = mode;
      tint.hasTintMode = true;
      this.applySupportBackgroundTint();
   }

   public final boolean hasInternalBackgroundTint() {
      return this.internalBackgroundTint != null;
   }
}
