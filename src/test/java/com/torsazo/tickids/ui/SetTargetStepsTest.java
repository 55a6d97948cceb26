package com.torsazo.tickids.ui;

import static com.torsazo.tickids.KidsCloudSignIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.torsazo.tickids.device.TickidsHomeTest;
import com.torsazo.tickids.standin.KidsCloud;
import com.torsazo.tickids.ui.wheelview.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import app.core.CalendarUtils;
import app.core.R;

/**
 * On the sport page the parent turns the step-goal wheel to 8,000 and saves; the cloud keeps
 * the day's goal, the watch is sent it, and the sport page shows it. A drag that starts while
 * the wheel still settles moves it from where it is, and the wheel's fling thread ends with
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SetTargetStepsTest {

    @Test
    public void saveANewDailyStepGoal() throws Exception {
        String kidsId = "kid-" + System.nanoTime();
        Intent open = TickidsHomeTest.tapPanel(TickidsHomeTest.openHome(kidsId), R.id.kids_panel_sport);
        SportActivity sport = Robolectric.buildActivity(SportActivity.class, open).setup().visible().get();
        sport.findViewById(R.id.title_bar_right_text).performClick();

        Intent targetIntent = shadowOf(sport).getNextStartedActivityForResult().intent;
        ActivityController<SetTargetStepsActivity> page = Robolectric.buildActivity(SetTargetStepsActivity.class, targetIntent).setup().visible();
        SetTargetStepsActivity target = page.get();
        assertEquals(2, target.wheelView.getCurrentItem());

        // A quick swipe down flings the wheel to its first item.
        int[] at = new int[2];
        target.wheelView.getLocationInWindow(at);
        float y = at[1] + target.wheelView.getHeight() / 2f;
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        drag(target, y, 100, 2, 10, 0);
        Thread flinger = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> !before.contains(thread) && thread.getName().startsWith("pool-")).findFirst().get();
        waitFor(() -> flinger.getState() == Thread.State.WAITING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, shown(target.wheelView).getCurrentItem());
        // Two slow drags up to 8,000; the second starts while the first still settles.
        float item = target.wheelView.getItemHeight();
        float scrolled = target.wheelView.getTotalScrollY();
        drag(target, y, scrolled - 2.45f * item, 4, 50, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        drag(target, y, -3 * item, 4, 50, 300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(7, shown(target.wheelView).getCurrentItem());
        target.findViewById(R.id.save_button).performClick();
        waitFor(target::isFinishing);
        page.pause().stop().destroy();
        waitFor(() -> !flinger.isAlive());

        shadowOf(sport).receiveResult(targetIntent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
        assertEquals(8000, sport.progressView.targetSteps);
        assertEquals(8000, KidsCloud.get().goal(kidsId, CalendarUtils.today().getTimeOfDayStart()).getStepsGoal());
        waitFor(() -> KidsCloud.get().pushes(kidsId).stream().anyMatch(push -> push.getPath().equals("/tickids/health/goalStep")
                && push.getPayload().toStringUtf8().contains("8000")));
    }

    /** A finger put on the page at y, moved by dy in steps stepMs apart, held holdMs and lifted. */
    private static void drag(Activity activity, float y, float dy, int steps, long stepMs, long holdMs) {
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, y);
        for (int i = 1; i <= steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            touch(activity, down, MotionEvent.ACTION_MOVE, y + dy * i / steps);
        }
        if (holdMs > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
            touch(activity, down, MotionEvent.ACTION_MOVE, y + dy);
        }
        touch(activity, down, MotionEvent.ACTION_UP, y + dy);
    }

    /** The wheel drawn on screen: its drawing picks the centred item. */
    private static WheelView shown(WheelView wheel) {
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        return wheel;
    }

    private static void touch(Activity activity, long down, int action, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
