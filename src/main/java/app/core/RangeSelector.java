/*
 * Builds a month-by-month day grid for a history view and forwards range fetches, sending cloud
 * fetches to the DataManager singleton and local fetches to saveRangeToDb. loadDays stores the
 * range it is given, and reloadData later passes that range to reloadHistory. Calling reloadData
 * before loadDays passes 0 for both ends.
 */
package app.core;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RangeSelector extends HistoryViewModel {
    public long startMillis;
    public long endMillis;

    @Override
    public void fetchFromCloud(long startDay, long endDay) {
        DataManager.getInstance().requestRange(startDay, endDay);
    }

    @Override
    public void fetchFromLocal(long startDay, long endDay) {
        saveRangeToDb(startDay, endDay);
    }

    public long getStartMillis() {
        return this.startMillis;
    }

    public long getEndMillis() {
        return this.endMillis;
    }

    public void reloadData() {
        reloadHistory(this.startMillis, this.endMillis);
    }

    public interface DaysCallback {
        void onDaysLoaded(List<DayItem> days);
    }

    public void loadDays(long startMillis, long endMillis, DaysCallback callback) {
        Calendar endCal;
        Calendar startCal;
        List<DayItem> arrayList = new ArrayList<>();
        this.endMillis = endMillis;
        this.startMillis = startMillis;

        endCal = Calendar.getInstance();
        endCal.setTimeInMillis(endMillis);
        // The end is moved to the last millisecond of its month, so the grid always runs through a
        // whole final month.
        endCal.set(Calendar.DATE, endCal.getActualMaximum(Calendar.DATE));
        endCal.set(Calendar.HOUR_OF_DAY, endCal.getActualMaximum(Calendar.HOUR_OF_DAY));
        endCal.set(Calendar.MINUTE, endCal.getActualMaximum(Calendar.MINUTE));
        endCal.set(Calendar.SECOND, endCal.getActualMaximum(Calendar.SECOND));
        endCal.set(Calendar.MILLISECOND, endCal.getActualMaximum(Calendar.MILLISECOND));
        endCal.setFirstDayOfWeek(Calendar.SUNDAY);

        startCal = Calendar.getInstance();
        startCal.setTimeInMillis(startMillis);
        startCal.setFirstDayOfWeek(Calendar.SUNDAY);


        // getFirstDayOfWeek returns the SUNDAY just set, which is 1. The offset below is therefore
        // DAY_OF_WEEK minus 1 with Sunday mapped to 7, making Monday column 1 and Sunday column 7.
        int startDayOfWeek = startCal.getFirstDayOfWeek();
        while (!startCal.after(endCal)) {
            // A month header and leading blanks are added only when the walk reaches a 1st. If
            // startMillis falls mid-month, that first partial month gets neither.
            if (startCal.get(Calendar.DATE) == 1) {
                DayItem dayItem = new DayItem(startCal.get(Calendar.MONTH) + 1L, null);
                arrayList.add(dayItem);


                int dayOfWeek = startCal.get(Calendar.DAY_OF_WEEK);
                if (dayOfWeek == Calendar.SUNDAY) {
                    dayOfWeek = 7;
                } else {
                    dayOfWeek -= startDayOfWeek;
                }
                // Adds offset minus 1 blanks. A month starting on Wednesday (DAY_OF_WEEK 4, offset
                // 3) gets two, a month starting on Monday gets none, and one starting on Sunday
                // gets six.
                for (int i = 1; i < dayOfWeek; i++) {
                    dayItem = new DayItem(0L, null);
                    arrayList.add(dayItem);
                }
            }
            DayItem.DayStats dayInfo = new DayItem.DayStats();
            arrayList.add(new DayItem(startCal.getTimeInMillis(), dayInfo));
            if (startCal.getActualMaximum(Calendar.DATE) == startCal.get(Calendar.DATE)) {

                int lastDayOfWeek = startCal.get(Calendar.DAY_OF_WEEK);

                if (lastDayOfWeek == Calendar.SUNDAY) {
                    lastDayOfWeek = 7;
                } else {
                    lastDayOfWeek -= startDayOfWeek;
                }
                // Adds 7 minus offset trailing blanks to complete the last row. A month ending on
                // Saturday (offset 6) gets one, and one ending on Sunday gets none.
                for (int i = 0; i < 7 - lastDayOfWeek; i++) {
                    arrayList.add(new DayItem(0L, null));
                }
            }
            // Each step keeps the start's time of day. The loop stops once the date passes the
            // end's last millisecond, and then the callback receives the list synchronously.
            startCal.add(Calendar.DAY_OF_YEAR, 1);

        }


        if (callback != null) {
            callback.onDaysLoaded(arrayList);
        }
    }
}
