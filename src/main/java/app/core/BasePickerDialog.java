package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsazo.companion.R;
import com.torsazo.health.common.data.pojo.DataType;

/**
 * Base of the profile pickers that open at the bottom of their host screen: a popup with the
 * title, the subclass's layout and cancel/confirm, over the host dimmed to half. Confirm hands the
 * view to onConfirm; the subclass tells the host the value it picked (listener) and hands it the
 * changed profile, or null when nothing changed (callback).
 */
public abstract class BasePickerDialog {
    public Context context;
    public PopupWindow popupWindow;
    public final PickerHost listener;
    /** The value the picker starts from; -1 starts from the stored profile. */
    public int currentValue;
    /** The birthday popup's start value, in seconds; the same as currentValue. */
    public int birthdayTimestamp;
    public UnitConverter unitPolicy;
    public UnitConverter unitConverter;
    public final ProfileHandOver callback = new ProfileHandOver();

    public BasePickerDialog(PickerHost host, int value) {
        this.listener = host;
        this.currentValue = value;
        this.birthdayTimestamp = value;
    }

    /** The picker's content: one wheel of heights in centimetres unless the subclass has its own. */
    public int getLayoutId() {
        return R.layout.picker_height_wheel;
    }

    public int getTitleId() {
        return 0;
    }

    public void createPopup() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.picker_popup, null);
        ViewGroup content = popupView.findViewById(PopupViewIds.firstId);
        View view = LayoutInflater.from(context).inflate(getLayoutId(), content, true);
        ((TextView) popupView.findViewById(R.id.picker_title)).setText(getTitleId());
        popupWindow = new PopupWindow(popupView, -1, -2);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1.0f));
        onViewCreated(view);
        popupView.findViewById(IdRes.confirm).setOnClickListener(v -> {
            onConfirm(v);
            popupWindow.dismiss();
        });
        popupView.findViewById(IdRes.cancel).setOnClickListener(v -> popupWindow.dismiss());
    }

    public void onViewCreated(View view) {
    }

    public void onConfirm(View view) {
    }

    /** Opens the picker at the bottom of the activity. */
    public void showAtBottom(Context activity) {
        context = activity;
        createPopup();
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(((Activity) activity).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    /** Stores the picked value as the user's data point of now, to be uploaded, and syncs the type. */
    public void saveMetric(DataType type, float value) {
        long now = System.currentTimeMillis();
        DataPoint point = new DataPoint(type, now, now, value);
        point.userId = ClipboardUtil.getUserId();
        DataManager.getInstance().getDataPointDao().insert(point);
        DataManager.getInstance().syncData(0, now, type);
    }

    /** Hands the changed profile, or null, to the host. */
    public final class ProfileHandOver {
        public void onResult(UserInfo2 info) {
            listener.onProfilePicked(info);
        }
    }
}
