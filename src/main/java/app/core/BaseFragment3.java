package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

public abstract class BaseFragment3 extends Fragment {

    public abstract int getLayoutId();

    public abstract void initView(View view);

    public abstract void initData();

    public PageViewModel viewModel;

    public BaseFragment3() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewModel != null && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            viewModel.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // viewModel is set only here, so it is null until the view is created. onDestroy releases
        // it when it is set and not kept across a configuration change.
        viewModel = ViewModelProviders.of(this).get(PageViewModel.class);
        // initView runs before initData, so data setup can rely on the views being bound.
        initView(view);
        initData();
    }
}
