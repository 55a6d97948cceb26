/*
 * Wraps AppCompat's MenuBuilder and MenuPopupHelper into a popup menu anchored to a view. The
 * constructors chain down to the five-argument one, which builds the menu and routes item
 * selections through a MenuBuilder callback to the optional listener. It also sets up the popup
 * with the given gravity and style. Callers then inflate a menu resource into the shared menu and
 * call show.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

public class PopupMenuHelper {
    public final MenuPopupHelper popup;
    public final MenuBuilder menu;
    public final Context context;
    public final View anchor;
    /**
     * May stay null; selections then count as unhandled.
     */
    public OnMenuItemClickListener listener;

    public PopupMenuHelper(Context context, View anchor) {
        // Defaults the gravity to Gravity.NO_GRAVITY.
        this(context, anchor, Gravity.NO_GRAVITY);
    }

    public Menu getMenu() {
        return menu;
    }

    public MenuInflater getMenuInflater() {
        // A new SupportMenuInflater is created on each call.
        return new SupportMenuInflater(context);
    }

    /**
     * Each call adds the resource's items to the existing menu, so inflating the same resource
     * twice duplicates them.
     */
    public void inflate(int menuRes) {
        getMenuInflater().inflate(menuRes, menu);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        popup.show();
    }

    /**
     * Uses the theme attribute popupMenuStyle with no explicit style resource.
     */
    public PopupMenuHelper(Context context, View anchor, int gravity) {
        this(context, anchor, gravity, androidx.appcompat.R.attr.popupMenuStyle, 0);
    }

    public PopupMenuHelper(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        this.context = context;
        this.anchor = anchor;
        menu = new MenuBuilder(context);
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
                // listener is read when an item is selected, so setting it after construction
                // still takes effect. With no listener the result is false.
                return listener != null && listener.onMenuItemClick(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        });
        // The popup shares this menu, so items inflated later still appear when show runs.
        popup = new MenuPopupHelper(context, menu, anchor, false, popupStyleAttr, popupStyleRes);
        popup.setGravity(gravity);
        // Dismissal runs an empty listener, so nothing is reset when the popup closes.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
