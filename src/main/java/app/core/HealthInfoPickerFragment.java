/*
 * A questionnaire page whose subclass supplies the title, the labels shown, the starting index,
 * the info type and how a picked index becomes the stored answer. The page keeps the activity as
 * host, fills the picker from the labels, and on Next reports the info type with the answer for
 * the picked index before moving on; Back only steps back.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.base.ui.view.numberpicker.NumberPicker;

/**
 * A questionnaire page that picks one value on the weight page's picker and reports it to the
 * host as its info type.
 */
public abstract class HealthInfoPickerFragment extends Fragment implements View.OnClickListener {
    public HealthInfoCallback host;
    public NumberPicker picker;

    protected abstract int titleId();

    protected abstract String[] values();

    protected abstract int startIndex();

    protected abstract int infoType();

    protected abstract String answer(int index);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement HealthInfoCallback, host stays null and onClick
        // ignores every click.
        if (activity instanceof HealthInfoCallback) {
            host = (HealthInfoCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), StyleIds.picker_theme))
                .inflate(LayoutIds2.fragment_weight_picker, null);
        ((TextView) view.findViewById(IdRes.tv_page_title)).setText(getResources().getString(titleId()));
        view.findViewById(IdRes.iv_back).setOnClickListener(this);
        view.findViewById(IdRes.btn_next).setOnClickListener(this);
        picker = (NumberPicker) view.findViewById(IdRes.number_picker);
        String[] values = values();
        picker.setMinValue(0);
        // The picker's value is an index into values(), from 0 to the last label; answer() turns
        // that index into the stored string.
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // startIndex() has to fall inside 0 to values.length - 1.
        picker.setValue(startIndex());
        // Starts dimmed; the activity raises alpha to 1.0 when this page becomes current.
        view.setAlpha(0.3F);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (host == null) {
            return;
        }
        if (view.getId() == IdRes.btn_next) {
            // The value is handed over before next(), so the host holds it when the flow moves
            // forward.
            host.onInfoSelected(infoType(), answer(picker.getValue()));
            host.next();
        } else if (view.getId() == IdRes.iv_back) {
            host.previous();
        }
    }
}
