package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class CachingResources extends ResourcesWrapper {

    /**
     * Held weakly so this wrapper does not keep the context alive.
     */
    public final WeakReference<Context> contextRef;

    public CachingResources(final Context context, final Resources delegate) {
        super(delegate);
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public Drawable getDrawable(final int id) throws Resources.NotFoundException {
        final Drawable result = super.getDrawable(id);
        final Context context = contextRef.get();
        // The manager is told only when a drawable was loaded and the context is still reachable.
        // The result is returned either way.
        if (result != null && context != null) {
            DrawableManager.getInstance().onDrawableLoaded(context, id, result);
        }
        return result;
    }
}
