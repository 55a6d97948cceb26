package app.core;

import android.animation.Animator;
import android.view.View;

/** The animators that play when a list item is added. */
public interface ItemAnimation {
    Animator[] getAnimators(View addedView);
}
