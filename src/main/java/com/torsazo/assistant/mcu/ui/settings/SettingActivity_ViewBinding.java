/*
 * Connects SettingActivity to its layout. It looks up the upgrade text view and routes clicks on
 * the pair, reset, upgrade and unbind rows to the activity's single onClick. The four row views
 * are kept so unbind can detach their listeners, after it clears the activity's field and before
 * it hands off to the base class.
 */
package com.torsazo.assistant.mcu.ui.settings;

import android.view.View;
import android.widget.TextView;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.torsazo.companion.ai.R;

import butterknife.internal.DebouncingOnClickListener;

public class SettingActivity_ViewBinding extends BaseActivity_ViewBinding {

  public SettingActivity target2;

  public View pairView;
  public View resetView;
  public View upgradeView;
  public View unbindView;

  /**
   * findRequiredView and findRequiredViewAsType throw if a view is missing or has the wrong type,
   * so the layout must contain all five ids. DebouncingOnClickListener ignores a click that
   * follows right after another, so a quick double tap runs onClick once.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);
    this.target2 = target;
    target.mUpgradeTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_upgrade, "field 'mUpgradeTv'", TextView.class);
    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.layout_pair, "method 'onClick'");
    pairView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.layout_reset, "method 'onClick'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.layout_upgrade, "method 'onClick'");
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.layout_unbind, "method 'onClick'");
    unbindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * A second unbind throws because target2 is already null; after the first, the activity's
   * mUpgradeTv is null as well.
   */
  @Override
  public void unbind() {
    SettingActivity target = this.target2;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target2 = null;

    target.mUpgradeTv = null;

    pairView.setOnClickListener(null);
    pairView = null;

    resetView.setOnClickListener(null);
    resetView = null;

    upgradeView.setOnClickListener(null);
    upgradeView = null;

    unbindView.setOnClickListener(null);
    unbindView = null;

    super.unbind();
  }
}
