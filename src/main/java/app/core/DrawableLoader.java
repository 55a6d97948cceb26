/*
 * Loads a drawable by resource id, first through AppCompatResources, wrapping the context in the
 * given theme when there is one, and otherwise through ResourcesCompat with the given theme or the
 * target context's own. The first NoClassDefFoundError switches the AppCompat path off for every
 * later call.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.res.ResourcesCompat;

public final class DrawableLoader {
    public static volatile boolean vectorEnabled = true;

    public static Drawable getDrawable(Context context, int id, Resources.Theme theme) {
        return loadDrawable(context, context, id, theme);
    }

    public static Drawable getDrawableForContext(Context baseContext, Context targetContext, int id) {
        return loadDrawable(baseContext, targetContext, id, null);
    }

    public static Drawable loadDrawable(Context baseContext, Context targetContext, int id, Resources.Theme theme) {
        try {
            if (vectorEnabled) {
                return loadFromCompat(targetContext, id, theme);
            }
        } catch (NoClassDefFoundError e) {
            vectorEnabled = false;
        } catch (IllegalStateException e2) {
            // Rethrown when both contexts share a package; a context from another package gets its
            // drawable from ColorUtils.resolveDrawable instead.
            if (baseContext.getPackageName().equals(targetContext.getPackageName())) {
                throw e2;
            }
            return ColorUtils.resolveDrawable(targetContext, id);
        } catch (Resources.NotFoundException e3) {
            // fall back to loading through the plain resources
        }
        // Reached after NoClassDefFoundError or Resources.NotFoundException, or at once when
        // vectorEnabled is already false.
        return loadFromResources(targetContext, id, theme == null ? targetContext.getTheme() : theme);
    }

    public static Drawable loadFromResources(Context context, int id, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), id, theme);
    }

    public static Drawable loadFromCompat(Context context, int id, Resources.Theme theme) {
        Context effectiveContext = theme != null ? new ContextThemeWrapper(context, theme) : context;
        return AppCompatResources.getDrawable(effectiveContext, id);
    }
}
