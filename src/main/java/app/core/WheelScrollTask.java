/*
 * Animates a wheel view's fling as a repeated timer task. Each run moves the view's total scroll
 * offset by a step derived from the velocity and reduces the speed by 20. The first run clamps the
 * starting velocity to plus or minus 2000. On a wheel that does not loop, reaching either end
 * snaps the offset to the bound and sets a small bounce velocity the other way. Each step posts
 * message 1000 to the view's handler; once the speed is 20 or less, the task cancels the view's
 * future and posts 2000.
 */
package app.core;

import com.torsazo.tickids.ui.wheelview.view.WheelView;

import java.util.TimerTask;

public final class WheelScrollTask extends TimerTask {
    public float currentVelocity;
    public final float velocity;
    public final WheelView wheelView;

    public WheelScrollTask(WheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        this.velocity = velocity;
        // Sentinel: the velocity has not been clamped yet.
        this.currentVelocity = 2.14748365E9f;
    }

    @Override
    public final void run() {
        if (this.currentVelocity == 2.14748365E9f) {
            if (Math.abs(this.velocity) > 2000.0f) {
                // For example, a fling of -3500 starts at -2000, while 1500 is used as given.
                this.currentVelocity = this.velocity > 0.0f ? 2000.0f : -2000.0f;
            } else {
                this.currentVelocity = this.velocity;
            }
        }
        if (!(Math.abs(this.currentVelocity) >= 0.0f && Math.abs(this.currentVelocity) <= 20.0f)) {
            // The step is the velocity divided by 100 and truncated: 2000 moves 20 units per run,
            // and speeds from 20 to 99 give a step of 0 while the speed still decays.
            int yOffset = (int) (this.currentVelocity / 100.0f);
            this.wheelView.setTotalScrollY(this.wheelView.getTotalScrollY() - ((float) yOffset));
            if (!this.wheelView.isLoop()) {
                float itemHeight = this.wheelView.getItemHeight();
                float top = ((float) (-this.wheelView.getInitPosition())) * itemHeight;
                float bottom = itemHeight * ((float) ((this.wheelView.getItemsCount() - 1) - this.wheelView.getInitPosition()));
                // Within a quarter item of an end, the bound becomes the offset from before this
                // step. For example, with item height 100, init position 0, an offset of 10 and a
                // step of 20, the offset becomes -10; -35 is below 0, so top becomes 10, and the
                // offset snaps back to 10.
                if (((double) this.wheelView.getTotalScrollY()) - (0.25d * ((double) itemHeight)) < ((double) top)) {
                    top = this.wheelView.getTotalScrollY() + ((float) yOffset);
                } else if (((double) this.wheelView.getTotalScrollY()) + (0.25d * ((double) itemHeight)) > ((double) bottom)) {
                    bottom = this.wheelView.getTotalScrollY() + ((float) yOffset);
                }
                // Bounce back when scrolled past either end.
                if (this.wheelView.getTotalScrollY() <= top) {
                    this.currentVelocity = 40.0f;
                    this.wheelView.setTotalScrollY((int) top);
                } else if (this.wheelView.getTotalScrollY() >= bottom) {
                    this.wheelView.setTotalScrollY((int) bottom);
                    this.currentVelocity = -40.0f;
                }
            }
            // The speed moves 20 closer to zero on each run, so a start of 2000 moves on 99 runs
            // and stops on the next.
            if (this.currentVelocity < 0.0f) {
                this.currentVelocity += 20.0f;
            } else {
                this.currentVelocity -= 20.0f;
            }
            this.wheelView.getHandler().sendEmptyMessage(1000);
            return;
        }
        // Reached once the speed is 20 or less; the view is told to cancel the fling and to handle
        // the finish.
        this.wheelView.cancelFuture();
        this.wheelView.getHandler().sendEmptyMessage(2000);
    }
}
