/*
 * Inflates its own layout into itself after inflation, looks up the count text and icon, registers
 * with the HealthManager singleton, and shows the current count. Tapping the inflated content
 * opens the health center, or a settings dialog first when health data is not valid. When the
 * manager reports that loading has finished, the count is read again. Registration happens at
 * inflation, so owners must call unregisterHealthListener to detach it.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.companion.WearableUiUtils;
import com.torsazo.health.companion.HealthCenterActivity;

import app.core.ColorIds;
import app.core.HealthLoadingListener;
import app.core.HealthManager;
import app.core.IdRes;
import app.core.LayoutIds2;
import app.core.StringIds;

/**
 * Health view.
 */
public class WearHealthView extends FrameLayout implements HealthLoadingListener {

  public ImageView iconView;
  public TextView countTextView;

  public WearHealthView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private void openHealthCenter(View v) {
    Intent intent = new Intent(getContext(), HealthCenterActivity.class);
    // With invalid data the intent is handed to the dialog instead of being started here.
    if (!WearableUiUtils.isHealthDataValid()) {
      WearableUiUtils.showHealthSettingDialog(getContext(), intent);
    } else {
      getContext().startActivity(intent);
    }
  }

  public void initView(View view) {
    countTextView = (TextView) view.findViewById(IdRes.health_count);
    iconView = (ImageView) view.findViewById(IdRes.health_icon);
    HealthManager.getInstance().addListener(this);
    refreshCount();
    view.setOnClickListener(v -> openHealthCenter(v));
  }

  public void unregisterHealthListener() {
    HealthManager.getInstance().removeListener(this);
  }

  public void refreshCount() {
    int count = HealthManager.getInstance().getCount();
    // A count of zero or less leaves the text unchanged, so it keeps the earlier value or the
    // layout's default.
    if (count > 0) {
      countTextView.setText(getResources().getString(StringIds.health_count_format, count));
    }
  }

  @Override public void onFinishInflate() {
    super.onFinishInflate();
    Context context = getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(LayoutIds2.wear_health_view, this, true);
    view.setBackgroundColor(getResources().getColor(ColorIds.health_view_background));
    initView(view);
  }

  public void setHealthIcon(int resId) {
    iconView.setImageResource(resId);
  }

  /**
   * Only the end of loading, signalled by false, triggers a refresh.
   */
  @Override public void setLoadingIndicator(boolean active) {
    if (!active) {
      refreshCount();
    }
  }
}
