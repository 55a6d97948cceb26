package app.core;

import android.os.Bundle;
import android.view.ViewGroup;

import com.torsazo.assistant.ui.base.BaseActivity;
import com.torsazo.companion.R;

/**
 * Base of the lite watch's screens: a presenter made by {@link #createPresenter()}, and (with
 * {@link #hasToolbar()}) the screen's layout shown under a toolbar with a centred title.
 */
public abstract class BaseMvpActivity<P> extends BaseActivity {

    public P presenter;

    public abstract P createPresenter();

    public abstract Class<P> getPresenterClass();

    /**
     * The screen's views are bound by ButterKnife.
     */
    public boolean useButterKnife() {
        return true;
    }

    /**
     * The screen works only on a bound watch.
     */
    public boolean isDeviceRequired() {
        return false;
    }

    public boolean hasToolbar() {
        return true;
    }

    @Override
    public String getModule() {
        return "watch_lite";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!hasToolbar()) {
            super.setContentView(layoutResID);
            return;
        }
        super.setContentView(R.layout.assist_toolbar_frame);
        ViewGroup content = findViewById(R.id.assist_content);
        getLayoutInflater().inflate(layoutResID, content, true);
    }
}
