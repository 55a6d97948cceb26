/*
 * Base fragment that inflates the layout named by getLayoutId and reads an integer screen type
 * from its arguments. It also offers helpers for the status bar and for the host activity's action
 * bar.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseFragment2 extends Fragment {

    /**
     * Set in onCreate from the "type" argument. It stays 0 when the fragment has no arguments, and
     * becomes 1 when arguments exist but lack the key.
     */
    public int type;

    public boolean isTypeFour() {

        return type == 4;
    }

    public boolean isTypeFive() {

        return type == 5;
    }

    /**
     * True for type 5 or 6. For example, type 6 gives isTypeFive false and isTypeSix true.
     */
    public boolean isTypeFiveOrSix() {
        return isTypeFive() || isTypeSix();
    }

    public boolean isTypeSix() {

        return type == 6;
    }

    public void animateIn(View view) {
        // Passes the view to ImmersionBar as the title bar, applies the shared bar color and asks
        // for a dark status bar font.
        ImmersionBar.with(this)
                .titleBar(view)
                .barColor(ColorRes2.barColor)
                .statusBarDarkFont(true, 0.2F)
                .init();
    }

    /** Makes the toolbar the host screen's action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            type = arguments.getInt("type", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Subclasses return the layout resource that onCreateView inflates.
     */
    public abstract int getLayoutId();
}
