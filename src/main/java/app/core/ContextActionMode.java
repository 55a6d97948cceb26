/*
 * An ActionMode that draws its title, subtitle and custom view into a given ActionBarContextView
 * and forwards menu events to an ActionMode.Callback. Item clicks reach onActionItemClicked
 * through the MenuBuilder callback, invalidate goes to onPrepareActionMode, and the first finish
 * goes to onDestroyActionMode. The custom view is held only weakly.
 */
package app.core;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ContextActionMode extends ActionMode implements MenuBuilder.Callback {

	public ActionMode.Callback callback;

	public boolean finished;

	public MenuBuilder menu;

	public boolean titleOptional;

	public ActionBarContextView contextView;

	public Context context;

	public WeakReference<View> customViewRef;

	public ContextActionMode(Context context, ActionBarContextView contextView, ActionMode.Callback callback,
							 boolean isFocusable) {
		this.context = context;
		this.contextView = contextView;
		this.callback = callback;
		// The value 1 is MenuItem.SHOW_AS_ACTION_IF_ROOM, the default for items added to this
		// menu.
		this.menu = new MenuBuilder(contextView.getContext()).setDefaultShowAsAction(1);
		// Registering this object as the menu callback routes item selection and mode changes back
		// into onMenuItemSelected and onMenuModeChange.
		this.menu.setCallback(this);
		// Stored only here; isTitleOptional reads the context view, not this field.
		this.titleOptional = isFocusable;
	}

	@Override
	public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
		return callback.onActionItemClicked(this, item);
	}

	@Override
	public void onMenuModeChange(MenuBuilder menu) {
		invalidate();
		contextView.showOverflowMenu();
	}

	@Override
	public void finish() {
		// Guard so a second finish does not notify the callback again.
		if (finished) {
			return;
		}

		finished = true;
		// 32 is AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED.
		contextView.sendAccessibilityEvent(32);
		callback.onDestroyActionMode(this);
	}

	@Override
	public View getCustomView() {
		// Null when no view was set or the view has been garbage collected.
		return (customViewRef != null) ? customViewRef.get() : null;
	}

	@Override
	public Menu getMenu() {
		return menu;
	}

	@Override
	public MenuInflater getMenuInflater() {
		// A new inflater is built on each call, using the context view's context.
		return new SupportMenuInflater(contextView.getContext());
	}

	@Override
	public CharSequence getSubtitle() {
		return contextView.getSubtitle();
	}

	@Override
	public CharSequence getTitle() {
		return contextView.getTitle();
	}

	@Override
	public void invalidate() {
		callback.onPrepareActionMode(this, menu);
	}

	@Override
	public boolean isTitleOptional() {
		return contextView.isTitleOptional();
	}

	@Override
	public void setCustomView(View view) {
		contextView.setCustomView(view);
		customViewRef = (view != null) ? new WeakReference<>(view) : null;
	}

	@Override
	public void setSubtitle(int resId) {
		setSubtitle(context.getString(resId));
	}

	@Override
	public void setSubtitle(CharSequence subtitle) {
		contextView.setSubtitle(subtitle);
	}

	@Override
	public void setTitle(int resId) {
		setTitle(context.getString(resId));
	}

	@Override
	public void setTitle(CharSequence title) {
		contextView.setTitle(title);
	}

	@Override
	public void setTitleOptionalHint(boolean focusable) {
		super.setTitleOptionalHint(focusable);
		contextView.setTitleOptional(focusable);
	}

}
