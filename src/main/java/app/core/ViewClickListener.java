package app.core;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ButterKnife's debouncing click listener under the name the view bindings use: doClick runs for
 * the first click of a frame only.
 */
public abstract class ViewClickListener extends DebouncingOnClickListener {
}
