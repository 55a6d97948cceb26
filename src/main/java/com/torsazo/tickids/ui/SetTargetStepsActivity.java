/*
 * Lets the user pick a daily step goal for one date from a wheel of 1,000 to 20,000 steps and
 * saves it to the server. initData reads the date, kidsId and current goal from intent extras and
 * builds one StepItem per option. initView then sets the wheel to the current goal. On a
 * successful save, the goal is pushed to the child's device and returned as "target_steps" with
 * RESULT_OK before the screen closes.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.proto.FitnessGoalProto;
import com.torsazo.tickids.ui.calendarview.Calendar;
import com.torsazo.tickids.view.SportWheelView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.core.ColorIds;
import app.core.CompositeDisposable2;
import app.core.GoalStepMessage;
import com.google.gson.Gson;
import app.core.LayoutIds3;
import app.core.ListWheelAdapter;
import app.core.PickerItem;
import app.core.PushUtil;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.StringIds2;
import app.core.ThreadSchedulers;
import app.core.TickidsApi;

public class SetTargetStepsActivity extends BaseActivity2 {

  /**
   * Filled by the static block as i * 1000 + 1000: index 0 is 1,000, index 2 is 3,000 and index 19
   * is 20,000.
   */
  public static final int[] stepOptions = new int[20];

  static {
    for (int i = 0; i < stepOptions.length; i++) {
      stepOptions[i] = i * 1000 + 1000;
    }
  }

  public final CompositeDisposable2 disposables = new CompositeDisposable2();
  /**
   * Stays at 1, which is 2,000 steps, when the current goal matches no option, for example 3,500.
   */
  public int selectedIndex = 1;
  public Calendar date;
  public int currentTargetSteps;
  public String kidsId;
  public int dividerColor;
  public int centerTextColor;
  public int outTextColor;
  public List<StepItem> stepItems = new ArrayList<>();
  public SportWheelView wheelView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getPageTracker().onCreate(getPageName());
    setTitle(StringIds2.title_target_steps);
    setTranslucentStatus();
    initData();
    initView();
  }

  public final void initData() {
    date = (Calendar) getIntent().getSerializableExtra("EXTRA_DATE");
    kidsId = getIntent().getStringExtra("EXTRA_KIDS_ID");
    // The default of 3000 matches index 2, so the wheel starts on 3,000.
    currentTargetSteps = getIntent().getIntExtra("EXTRA_CURRENT_TARGET_STEPS", 3000);
    int index = 0;
    // stepItems is built in the same order as stepOptions, so a wheel index maps straight to an
    // option.
    for (int steps : stepOptions) {
      if (steps == currentTargetSteps) {
        selectedIndex = index;
      }
      stepItems.add(new StepItem(steps));
      index++;
    }
  }

  public final void initView() {
    // The colors must be resolved before the wheel is configured with them.
    loadColors();
    findViewById(ResourceIds5.title_bar).setBackgroundResource(ColorIds.page_background);
    wheelView = findViewById(ResourceIds5.steps_wheel);
    wheelView.setAdapter(new ListWheelAdapter(stepItems));
    wheelView.setCurrentItem(selectedIndex);
    wheelView.setCyclic(false);
    wheelView.setDividerColor(dividerColor);
    wheelView.setTextColorCenter(centerTextColor);
    wheelView.setTextColorOut(outTextColor);
    wheelView.setTextSize(36f);
    wheelView.setRightUnit(getResources().getString(StringIds2.unit_steps));
    wheelView.setRightLabelTextSize(16f);
    wheelView.setRightLabelTextColor(ColorIds.wheel_text_center);

    findViewById(ResourceIds5.save_button).setOnClickListener((view) -> {
      trackClick("save");
      saveGoal();
    });
  }

  public final void loadColors() {
    dividerColor = getResources().getColor(ColorIds.wheel_divider);
    centerTextColor = getResources().getColor(ColorIds.wheel_text_center);
    outTextColor = getResources().getColor(ColorIds.wheel_text_out);
  }

  public final void saveGoal() {
    // The steps come from the wheel's current index at save time. The request carries the start of
    // the chosen date's day.
    int steps = stepItems.get(wheelView.getCurrentItem()).steps;
    disposables.add(
        TickidsApi.getInstance().setFitnessGoal(FitnessGoalProto.FitnessGoalReq.newBuilder()
                .setKidsId(kidsId).setDate(date.getTimeOfDayStart()).setStepsGoal(steps).build())
            .subscribeOn(ThreadSchedulers.io())
            .observeOn(SchedulerHolder.getScheduler())
            .doOnSubscribe(this::showLoading)
            .subscribe(resp -> onGoalSaved(steps, resp), this::onGoalError)
    );
  }

  private void onGoalSaved(int steps, FitnessGoalProto.FitnessGoalResp resp) {
    hideLoading();
    // Only error code 0 pushes a GoalStepMessage to "/tickids/health/goalStep" and returns the
    // result; any other reply just hides loading and the screen stays open.
    if (resp != null && resp.getErrCode() == 0) {
      PushUtil.sendPushMessage(kidsId,
          "/tickids/health/goalStep",
          new Gson().toJson(new GoalStepMessage(date.getTimeOfDayStart(), steps)));
      Intent data = new Intent();
      data.putExtra("target_steps", steps);
      setResult(RESULT_OK, data);
      finish();
    }
  }

  /**
   * A failed request hides loading and shows nothing else.
   */
  private void onGoalError(Throwable throwable) {
    hideLoading();
  }

  @Override
  public void onDestroy() {
    // Disposes the pending save before the superclass teardown.
    disposables.dispose();
    super.onDestroy();
    getPageTracker().onDestroy(getPageName());
  }

  @Override
  public void onResume() {
    super.onResume();
    getPageTracker().onShow(getPageName());
  }

  @Override
  public void onPause() {
    super.onPause();
    getPageTracker().onHide(getPageName());
  }

  @Override
  public int getLayoutId() {
    return LayoutIds3.activity_set_target_steps;
  }

  @Override
  public String getModule() {
    return "sport";
  }

  @Override
  public String getPageName() {
    return "goal_step";
  }

  /**
   * Wheel entry for one option; the label is the step count grouped by thousands in the default
   * locale, for example 12000 as "12,000".
   */
  public static class StepItem implements PickerItem {

    public static final DecimalFormat decimalFormat = new DecimalFormat("#,###");
    public int steps;

    public StepItem(int steps) {
      this.steps = steps;
    }

    @Override
    public String getPickerViewText() {
      return decimalFormat.format(steps);
    }
  }
}
