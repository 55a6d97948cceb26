/*
 * Base for the pages hosted by AddRoutineActivity. onAttach requires the context to be both a Host
 * and an AddRoutineActivity, and keeps it under both types. onViewCreated then fetches the
 * activity's save view and scenario before calling the subclass hooks setupHeader and initView, in
 * that order. Subclasses edit that scenario object and report changes through the Host listener,
 * while the title helpers forward straight to the activity.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torsazo.companion.aw.network.model.ScenariosItem;

import app.core.BaseFragment4;
import app.core.CompositeDisposable2;

public abstract class RoutineFragment extends BaseFragment4 {

    public AddRoutineActivity activity;
    public Host listener;
    public ScenariosItem scenario;
    public CompositeDisposable2 subscriptions = new CompositeDisposable2();
    public TextView saveButton;

    public TextView getTitleView() {
        return activity.getSaveView();
    }

    public boolean isHeaderEnabled() {
        return false;
    }

    public void setPageTitle(int title) {
        activity.setNavigationIconRes(title);
    }

    public void setPageTitleRes(int titleRes) {
        activity.setTitleRes(titleRes);
    }

    public void setPageSubtitle(String subtitle) {
        activity.setTitle(subtitle);
    }

    @Override
    public String getModule() {
        return "routine";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each check throws a RuntimeException when it fails, so the fragment can only attach to a
        // context that passes both.
        if (!(context instanceof Host)) {
            throw new RuntimeException(context.toString() + " must implements OnFragmentActivityInteractListener");
        } else {
            listener = (Host) context;
        }
        if (!(context instanceof AddRoutineActivity)) {
            throw new RuntimeException(context.toString() + " must extend PairPlugActivity");
        } else {
            activity = (AddRoutineActivity) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown; the same container instance is kept for the next view.
        subscriptions.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the hooks run, because subclasses show, label or hide this view in
        // setupHeader and read scenario later.
        saveButton = getTitleView();
        scenario = activity.getScenario();
        setupHeader();
        initView();
    }

    public abstract void setupHeader();

    public abstract void initView();

    public interface Host {
        void openPage(int page, Bundle args);

        void refreshScenario();

        void onTitleChanged(int titleRes);

        void setToolbarSubtitle(String string);
    }
}
