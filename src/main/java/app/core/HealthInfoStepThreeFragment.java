package app.core;

import java.util.Calendar;

/**
 * Birthday page: the year of birth, reported as type 4 in the form yyyy.01.01,
 * the yyyy.MM.dd that the band sync (UserDataHandler) and the birthday picker read.
 */
public class HealthInfoStepThreeFragment extends HealthInfoPickerFragment {
    @Override
    protected int titleId() {
        return StringIds.step_three_title;
    }

    @Override
    protected String[] values() {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        String[] values = new String[thisYear - 1900 + 1];
        for (int i = 1900; i <= thisYear; i++) {
            values[i - 1900] = String.valueOf(i);
        }
        return values;
    }

    @Override
    protected int startIndex() {
        return 1990 - 1900;
    }

    @Override
    protected int infoType() {
        return 4;
    }

    @Override
    protected String answer(int index) {
        return (index + 1900) + ".01.01";
    }
}
