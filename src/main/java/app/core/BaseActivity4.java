package app.core;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the health detail pages: the page makes its presenter once when created, binds it to its
 * views once they exist, unbinds it when they go and releases it when the page ends.
 */
public abstract class BaseActivity4 extends Fragment {
    public BaseViewModel presenter;

    public abstract BaseViewModel createPresenter();

    /** What the presenter is bound to; binding null lets go of it. */
    public abstract ItemBinder getBinder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.attach();
        }
        getBinder().bind(presenter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDestroyView() {
        getBinder().bind(null);
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    /** The view of the id under root. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }
}
