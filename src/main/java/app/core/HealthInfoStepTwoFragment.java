/*
 * Offers labels from "50cm" to "250cm", starts on 170 cm, and answers with the number alone.
 */
package app.core;

/**
 * Height page: 50 to 250 cm, reported as type 2 in cm.
 */
public class HealthInfoStepTwoFragment extends HealthInfoPickerFragment {
    @Override
    protected int titleId() {
        return StringIds.step_two_title;
    }

    @Override
    protected String[] values() {
        // 250 - 50 + 1 gives 201 entries, and index i - 50 holds the label for i cm.
        String[] values = new String[250 - 50 + 1];
        for (int i = 50; i <= 250; i++) {
            values[i - 50] = i + "cm";
        }
        return values;
    }

    @Override
    protected int startIndex() {
        return 170 - 50;
    }

    @Override
    protected int infoType() {
        return 2;
    }

    @Override
    protected String answer(int index) {
        // Index 120 gives "170", the starting value.
        return String.valueOf(index + 50);
    }
}
