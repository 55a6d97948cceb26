/*
 * Checks how TrainingView sizes its minute axis and counts its intervals after setTrains receives
 * a list of UiTrain entries.
 */
package com.torsazo.health.companion.sport.view;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.torsazo.health.companion.sport.viewmodel.pojo.UiTrain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainingViewTest {
    private static final long MINUTE = 60000L;

    @Test
    public void theTimeAxisEndsOnTheNextWholeThirdAboveTheLongestInterval() {
        TrainingView view = new TrainingView(RuntimeEnvironment.getApplication(), null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        List<UiTrain> trains = new ArrayList<>();
        trains.add(new UiTrain(UiTrain.Type.Train, 7 * MINUTE));
        trains.add(new UiTrain(UiTrain.Type.Relax, 2 * MINUTE));
        // 4 min 59 s stays under five minutes, so the 7-minute interval is the longest, and the
        // axis ends at 9, the next multiple of 3 above 7.
        trains.add(new UiTrain(UiTrain.Type.Train, 4 * MINUTE + 59000));
        view.setTrains(trains, 0);
        assertEquals(9, view.maxMinutes);
        // Train and Relax entries are counted separately: two trains and one relax.
        assertEquals(2, view.totalTrainCount);
        assertEquals(1, view.relaxCount);

        List<UiTrain> six = new ArrayList<>();
        six.add(new UiTrain(UiTrain.Type.Train, 6 * MINUTE));
        view.setTrains(six, 0);
        // A longest interval of exactly 6 minutes also gives 9, so a value that already sits on a
        // multiple of 3 still moves up to the next one.
        assertEquals(9, view.maxMinutes);
    }
}
