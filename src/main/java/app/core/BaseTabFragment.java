package app.core;

import android.os.Bundle;
import android.view.View;

/**
 * A tab page of the multi-device home (HomeActivity): a BaseFragment4 that sets up its views in
 * onInitView once they are bound.
 */
public abstract class BaseTabFragment extends BaseFragment4 {

    public abstract void onInitView();

    @Override
    public String getModule() {
        return "home";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView();
    }
}
