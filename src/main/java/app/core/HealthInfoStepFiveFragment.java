/*
 * Lists the UnitPolicy.UNIT constants in declaration order, starts on the first, and answers with
 * the picked position as text.
 */
package app.core;

import com.torsazo.companion.unit.UnitPolicy;

/**
 * Unit page: metric or imperial, reported as type 5 with the unit's index (0 metric, 1 imperial).
 */
public class HealthInfoStepFiveFragment extends HealthInfoPickerFragment {
    @Override
    protected int titleId() {
        return StringIds.step_five_title;
    }

    @Override
    protected String[] values() {
        String[] values = new String[UnitPolicy.UNIT.values().length];
        for (int i = 0; i < values.length; i++) {
            // The labels are the constants' names as declared.
            values[i] = UnitPolicy.UNIT.values()[i].name();
        }
        return values;
    }

    @Override
    protected int startIndex() {
        return 0;
    }

    @Override
    protected int infoType() {
        return 5;
    }

    @Override
    protected String answer(int index) {
        // The first constant gives "0", the second "1".
        return String.valueOf(index);
    }
}
