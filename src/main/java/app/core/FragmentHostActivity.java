package app.core;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A screen that shows one fragment under a title. The extra "source" tells where it was opened
 * from (for example "from_mcu" for the lite watch); the fragment is added on first create only,
 * since the fragment manager restores it after recreation.
 */
public abstract class FragmentHostActivity extends BaseActivity {
    public String source;

    public abstract Fragment createFragment();

    public abstract int getTitleRes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getStringExtra("source");
        setTitle(getTitleRes());
        FrameLayout container = new FrameLayout(this);
        container.setId(ResourceIds3.fragmentContainer);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ResourceIds3.fragmentContainer, createFragment())
                    .commit();
        }
    }
}
