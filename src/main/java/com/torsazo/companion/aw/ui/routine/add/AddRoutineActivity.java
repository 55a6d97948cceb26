/*
 * Hosts the routine editor as a stack of fragment pages inside one container. initData chooses
 * between editing a routine passed in the "routine_device" extra and building a new empty
 * ScenariosItem, which every page shares through getScenario. Pages come from
 * RoutineFragmentFactory by a numeric title id and are pushed onto the back stack under their
 * class name. refreshScenario and onActivityResult use that name to find the settings page again.
 * Back presses first let each RoutineFragment consume them through isHeaderEnabled.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.ui.common.InputActivity;

import java.util.List;

import androidx.appcompat.app.ActionBar;
import app.core.BaseActivity2;
import app.core.PermissionUtil;
import app.core.RoutineFragmentFactory;

public class AddRoutineActivity extends BaseActivity2 implements RoutineFragment.Host {

  @BindView(com.torsazo.wear.common.R.id.toolbar) Toolbar mToolbar;
  @BindView(com.torsazo.companion.R.id.tv_toolbar_title) TextView mTitleTv;
  @BindView(R.id.tv_toolbar_save) TextView mSaveTv;

  /**
   * Pages edit this object directly, so changes made on one page are seen by the others.
   */
  public ScenariosItem demoScenario;
  public boolean editMode;

  @Override
  public String getPageName() {
    return "routine";
  }

  @Override
  public String getModule() {
    return "routine";
  }

  public TextView getSaveView() {
    return mSaveTv;
  }

  public boolean isEditMode() {
    return editMode;
  }

  @Override
  public void onTitleChanged(int titleRes) {
    showPageAnimated(titleRes);
  }

  @Override
  public void openPage(int pageTitle, Bundle args) {
    RoutineFragment fragment = showPageAnimated(pageTitle);
    // The commit only schedules the transaction, so the arguments are in place before the fragment
    // attaches and reads them in onAttach.
    fragment.setArguments(args);
  }

  public ScenariosItem getScenario() {
    return demoScenario;
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_add_routine;
  }

  @Override
  public void initData() {
    ScenariosItem scenariosItem = getIntent().getParcelableExtra("routine_device");
    if (scenariosItem != null) {
      demoScenario = scenariosItem;
      editMode = true;
    } else {
      demoScenario = new ScenariosItem();
    }
  }

  @Override
  public void initView() {
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }
    mSaveTv.setBackgroundResource(R.drawable.ripple_black);
    // The root page also goes on the back stack, so the entry count is 1 while only the root is
    // showing.
    showRootPage(30001);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 100 comes from setToolbarSubtitle; a cancelled input leaves the name unchanged.
    if (requestCode == 100 && resultCode == RESULT_OK) {
      String input_text = data.getStringExtra("input_text");

      // Found by the simple class name that showPage uses as its tag; if no such page is present,
      // the result is dropped.
      RoutineSettingsFragment fragment = (RoutineSettingsFragment) getSupportFragmentManager().findFragmentByTag(RoutineSettingsFragment.class.getSimpleName());
      if (fragment != null) {
        fragment.setRoutineName(input_text);
      }
    }
  }

  public void setTitleRes(int titleRes) {
    mTitleTv.setText(titleRes);
  }

  public void setTitle(String title) {
    mTitleTv.setText(title);
  }

  public void setNavigationIconRes(int resId) {
    mToolbar.setNavigationIcon(resId);
  }

  @Override
  public void setToolbarSubtitle(String value) {
    // Opens InputActivity prefilled with the current routine name; the edited text comes back
    // through onActivityResult.
    Intent intent = new Intent(this, InputActivity.class);
    intent.putExtra("page_title", getString(R.string.routine_name));
    intent.putExtra("input_text", value);
    startActivityForResult(intent, 100);
  }

  public final RoutineFragment showPageAnimated(int titleRes) {
    return showPage(titleRes, 1);
  }

  public final void showRootPage(int titleRes) {
    showPage(titleRes, 0);
  }

  public final RoutineFragment showPage(int titleRes, int anim) {
    RoutineFragment fragment = RoutineFragmentFactory.create(titleRes);
    String simpleName = fragment.getClass().getSimpleName();
    FragmentTransaction t = getSupportFragmentManager()
        .beginTransaction();
    // Only anim 1 slides pages in; the root page uses 0 and appears without animation.
    if (anim == 1) {
      t.setCustomAnimations(R.anim.activity_slide_in_from_right, R.anim.activity_slide_out_to_left,
          R.anim.activity_slide_in_from_left,
          R.anim.activity_slide_out_to_right);
    }
    t.replace(R.id.fl_add_routine, fragment, simpleName)
        .addToBackStack(simpleName)
        .commitAllowingStateLoss();
    return fragment;
  }

  @Override
  public void onBackPressed() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    List<Fragment> fragments = fragmentManager.getFragments();
    for (Fragment fragment : fragments) {
      if (fragment instanceof RoutineFragment) {
        // If any page consumes the press, for example by starting a save, nothing else happens.
        if (((RoutineFragment) fragment).isHeaderEnabled()) {
          return;
        }
      }
    }

    // With the root plus, say, a delay page (count 2) the top page is popped; with only the root
    // left, or once state is saved, the activity finishes.
    if (fragmentManager.getBackStackEntryCount() > 1 && !fragmentManager.isStateSaved()) {
      fragmentManager.popBackStack();
    } else {
      PermissionUtil.finishAfterTransition(this);
    }
  }

  @Override
  public void refreshScenario() {
    // Flag 0 keeps the most recent settings entry and pops only the pages above it, which returns
    // the user to the settings page.
    getSupportFragmentManager().popBackStack(RoutineSettingsFragment.class.getSimpleName(), 0);
  }

}
