/*
 * Lays out its children as a horizontal carousel of pages, with the selected child centred at full
 * scale and its neighbours shrunk and partly showing at the left and right edges. computeLayout
 * turns a selected index into per-child X offsets, scales and alphas; applyLayout sets them at
 * once and createScrollAnimator animates toward them. onInterceptTouchEvent takes over a gesture
 * only once it passes the touch slop mostly horizontally, after which the GestureDetector feeds
 * ScrollGestureListener, which scrubs an animator by drag distance and settles it on release.
 * setCurrentPosition owns selectedPosition and moves the active state between children through the
 * ViewStateSetter.
 */
package com.torsazo.android.common.ui.view.datetimepicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.Dimens;
import app.core.ViewStates;

public class CarouselView extends FrameLayout {

    /**
     * Shared by the detector and by onTouchEvent, which calls settle on it directly; it holds the
     * drag state of the current gesture.
     */
    public final ScrollGestureListener gestureListener = new ScrollGestureListener();
    public GestureDetector gestureDetector;
    /**
     * Compared against a squared distance so the slop test needs no square root.
     */
    public int touchSlopSquared;
    /**
     * Where the last ACTION_DOWN landed; the slop test measures from here.
     */
    public float downX;
    public float downY;
    public float selectedScale = 1.0f;
    public float unselectedScale = 0.5f;
    /**
     * -1 means nothing is selected yet: onLayout then applies no layout, and the first
     * setCurrentPosition deactivates every other child.
     */
    public int selectedPosition = -1;
    /**
     * Three states: null while the current gesture is undecided, then true or false once it passes
     * the slop, until the next ACTION_DOWN resets it.
     */
    public Boolean horizontalScroll;
    public ViewStateSetter activePassiveSetter;
    /**
     * Pixels read in init; this is how much more than half of each edge neighbour stays visible.
     */
    public float itemGap;

    public interface OnItemSelectedListener {
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A positive direction means moving to the next child, matching hasNext and hasPrevious.
        // With 3 children and position 2 selected, only negative directions return true.
        if (direction > 0 && selectedPosition < getChildCount() - 1) return true;
        return (direction < 0 && selectedPosition > 0);
    }


    /**
     * Parallel arrays indexed by child index, sized to the child count when computeLayout runs.
     */
    public static class LayoutState {

        public final int[] offsets;
        public final float[] scales;
        /**
         * Alpha for list rows that report isSelected; unselectedAlphas covers all other rows.
         */
        public final float[] selectedAlphas;
        public final float[] unselectedAlphas;

        public LayoutState(int count) {
            offsets = new int[count];
            scales = new float[count];
            selectedAlphas = new float[count];
            unselectedAlphas = new float[count];
        }

        public int getCount() { return offsets.length; }
    }

    public static class ViewStateSetter {

        /**
         * Makes one page interactive. deactivate undoes each of the same five settings, so passive
         * pages are not clickable, focused or exposed to accessibility.
         */
        public void activate(View view) {
            ViewStates.setActive(view, true);
            view.setActivated(true);
            view.setClickable(true);
            view.requestFocus();
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        public void deactivate(View view) {
            ViewStates.setActive(view, false);
            view.setActivated(false);
            view.setClickable(false);
            view.clearFocus();
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        public AnimatorSet leftAnimator;
        public AnimatorSet rightAnimator;
        public float scrollOffset;
        public float scrollFraction;

        @Override
        public boolean onDown(MotionEvent event) {
            // Resets the offset so a value left over from an earlier gesture cannot steer settle.
            scrollOffset = 0;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent start, MotionEvent now, float xd, float yd) {
            final float offset;
            // Measured from the gesture's first event, not summed from the per-event deltas.
            // Negative means the finger moved left, which brings in the next page.
            offset = now.getX() - start.getX();
            float mRange = getWidth() / 2.0f;
            // Half the width is a full drag. With a width of 320, the range is 160, so a drag of
            // -80 gives a fraction of 0.5, and a drag of -200 is clamped to 1.
            scrollFraction = Math.min(1, Math.abs(offset) / mRange);
            scrollOffset = offset;

            if ((offset < 0) && hasNext()) {
                if (leftAnimator == null) {
                    // On a change of direction, resets the children to the resting layout first,
                    // because createScrollAnimator reads its start values from the children's
                    // current positions.
                    if (rightAnimator != null) applyLayout(selectedPosition);
                    leftAnimator = createScrollAnimator(selectedPosition + 1);
                }
                for (Animator a : leftAnimator.getChildAnimations()) {
                    ValueAnimator va = (ValueAnimator) a;
                    // Scrubs instead of running. A fraction of 0.5 with the 300 ms duration sets
                    // each animator to 150 ms, so the pages follow the finger.
                    va.setCurrentPlayTime(Math.round(scrollFraction * va.getDuration()));
                }
            } else if (offset == 0) {
                // A drag back to exactly zero snaps to the resting layout.
                applyLayout(selectedPosition);
            } else if (offset > 0 && hasPrevious()) {
                if (rightAnimator == null) {
                    if (leftAnimator != null) applyLayout(selectedPosition);
                    rightAnimator = createScrollAnimator(selectedPosition - 1);
                }
                for (Animator a : rightAnimator.getChildAnimations()) {
                    ValueAnimator va = (ValueAnimator) a;
                    va.setCurrentPlayTime(Math.round(scrollFraction * va.getDuration()));
                }
            }
            return true;
        }


        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // A tap in the left quarter goes back and one in the right quarter goes forward. With
            // a width of 320, the quarter is 80: x below 80 goes previous, x above 240 goes next,
            // and the middle does nothing.
            final float width = getWidth();
            final float fourth = 0.25f * width;
            final float x = event.getX();
            if (x < fourth && hasPrevious()) {
                setCurrentPosition(selectedPosition - 1, true);
            } else if ((x + fourth) > width && hasNext()) {
                setCurrentPosition(selectedPosition + 1, true);
            }
            return true;
        }

        // Finishes or reverts the page change started by the scroll, depending on how far it went.
        public final void settle() {
            // Commits at 0.3 of half the width. With a width of 320, a drag of 48 px reaches
            // exactly 0.3 and commits.
            if (scrollOffset < 0 && leftAnimator != null) {
                if (scrollFraction >= 0.3f) {
                    // Captured now because selectedPosition changes only when the animation ends,
                    // through setCurrentPosition without animation, which re-applies the exact
                    // layout.
                    int target = selectedPosition + 1;
                    leftAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setCurrentPosition(target, false);
                        }
                    });
                    leftAnimator.start();
                } else {
                    // Below the threshold, each child animator is reversed from its scrubbed point
                    // back to its start values, and the selection stays as it was.
                    for (Animator a : leftAnimator.getChildAnimations()) {
                        ((ValueAnimator) a).reverse();
                    }
                }
            } else if (scrollOffset > 0 && rightAnimator != null) {
                if (scrollFraction >= 0.3f) {
                    int target = selectedPosition - 1;
                    rightAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setCurrentPosition(target, false);
                        }
                    });
                    rightAnimator.start();
                } else {
                    for (Animator a : rightAnimator.getChildAnimations()) {
                        ((ValueAnimator) a).reverse();
                    }
                }
            }
            // Cleared so the next gesture builds new animators from the positions the children
            // have then.
            leftAnimator = null;
            rightAnimator = null;
        }

        public final boolean hasNext() {
            return selectedPosition < getChildCount() - 1;
        }

        public final boolean hasPrevious() {
            return selectedPosition > 0;
        }
    }

    public void setListener(OnItemSelectedListener listener) { }

    public CarouselView(Context context, AttributeSet attrs) { super(context, attrs); init(context); }

    public CarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Runs a new set from the children's current state and keeps no reference to it.
     */
    public final void animateTo(int position) {
        AnimatorSet anim = createScrollAnimator(position);
        anim.start();
    }

    /**
     * Builds one animator per child for X and both scales, plus one alpha animator per row of a
     * WearableListView found inside that child. Start values are read from the views now.
     * Everything plays together over 300 ms. The loop count comes from computeLayout, which sizes
     * the state to getChildCount.
     */
    public final AnimatorSet createScrollAnimator(int position) {
        LayoutState state = computeLayout(position);

        List<Animator> animators = new ArrayList<Animator>();

        for (int i = 0; i < state.getCount(); i++) {
            View child = getChildAt(i);
            PropertyValuesHolder xProp;
            final float startX = child.getX();
            final float endX = state.offsets[i];
            xProp = PropertyValuesHolder.ofFloat(View.X, startX, endX);

            final float endScale = state.scales[i];
            final float startSx = child.getScaleX();
            PropertyValuesHolder scaleXProp =
                PropertyValuesHolder.ofFloat(View.SCALE_X, startSx, endScale);
            final float startSy = child.getScaleY();
            PropertyValuesHolder scaleYProp =
                PropertyValuesHolder.ofFloat(View.SCALE_Y, startSy, endScale);

            if (child instanceof ViewGroup) {
                ViewGroup parent = findWearableListView((ViewGroup) child);
                if (parent != null) {
                    for (int j = 0; j < parent.getChildCount(); j++) {
                        View grandchild = parent.getChildAt(j);
                        final float start = grandchild.getAlpha();
                        // The end alpha depends on whether the row is selected at the moment the
                        // animator is built.
                        final float end = (grandchild.isSelected())
                                ? state.selectedAlphas[i]
                                : state.unselectedAlphas[i];
                        PropertyValuesHolder alphaProp =
                                PropertyValuesHolder.ofFloat(View.ALPHA, start, end);
                        Animator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(
                                grandchild, alphaProp);
                        animators.add(alphaAnim);
                    }
                }
            }
            Animator anim;
            anim = ObjectAnimator.ofPropertyValuesHolder(child,
                                                        xProp,
                                                        scaleXProp,
                                                        scaleYProp);
            animators.add(anim);
        }

        AnimatorSet animators2 = new AnimatorSet().setDuration(300);
        animators2.playTogether(animators);
        return animators2;
    }

    /**
     * Searches depth first. It returns vg itself if it is a WearableListView, otherwise the first
     * one found in child order, or null if there is none.
     */
    public final WearableListView findWearableListView(ViewGroup vg) {
        if (vg instanceof WearableListView) {
            return (WearableListView) vg;
        }
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            if (v instanceof ViewGroup) {
                WearableListView list = findWearableListView((ViewGroup) v);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Ignores position: the selected page gets selectedScale and every other page gets
     * unselectedScale.
     */
    public float getScaleForState(int position, boolean selected) {
        return (selected) ? selectedScale : unselectedScale;
    }

    /**
     * Used for unselected rows: 1 on the selected page and 0 elsewhere. Since selected rows always
     * get 1, side pages show only their selected row.
     */
    public float getAlphaForState(int position, boolean selected) {
        return (selected) ? 1.0f : 0.0f;
    }

    public float getSelectedAlpha(int position, boolean selected) {
        return 1.0f;
    }

    /**
     * position must lie in [0, childCount). Offsets are X values in this view's coordinates and
     * depend on child widths, so the children must already be laid out.
     */
    public final LayoutState computeLayout(int position) {
        LayoutState state = new LayoutState(getChildCount());
        final int parentWidth = getWidth();
        final int parentHalf = parentWidth / 2;

        /*
         * First let's figure out the offsets.
         */

        /*
         * Center the selected item horizontally.
         */
        final int I0W = getChildAt(position).getWidth();
        final int I0WHalf = I0W / 2;
        // Example: a parent width of 320 and a child width of 200 give 160 - 100 = 60.
        final int I0Offset = parentHalf - I0WHalf;
        state.offsets[position] = I0Offset;

        /*
         * Place the preceding item at the left edge, so that about half of it plus the item gap
         * stays visible.
         */
        final int IupperWidth;
        final int IupperWidthHalf;
        final int IupperOart;
        final int IupperOffset;
        // getChildAt returns null outside the child range, so at position 0 this step is skipped.
        View Iupper = getChildAt(position - 1);
        if (Iupper != null) {
            IupperWidth = Iupper.getWidth();
            IupperWidthHalf = IupperWidth / 2;
            // Example: a width of 200 and a gap of 10 give 90, so the offset is -90 and 110 px
            // (half plus the gap) stays on screen.
            IupperOart = Math.round(IupperWidthHalf - itemGap);
            IupperOffset = -IupperOart;
            state.offsets[position - 1] = IupperOffset;
        }

        /*
         * Place the following item at the right edge in the same way, mirrored.
         */
        final int IlowerOart;
        int IlowerWidth;
        View Ilower = getChildAt(position + 1);
        if (Ilower != null) {
            IlowerWidth = Ilower.getWidth();
            // Uses integer half-width minus the gap. Continuing the example: 90, leaving a visible
            // width of 110, at offset 320 - 110 = 210.
            IlowerOart = Math.round(IlowerWidth / 2 - itemGap);
            IlowerWidth -= IlowerOart;
            state.offsets[position + 1] = parentWidth - IlowerWidth;
        }

        /*
         * Position all other items one page further away. Each item's offset is computed from
         * the offset of its neighbour on the side of the selected item.
         */
        for (int i = position - 2; i >= 0; i--) {
            final int INowerOart = state.offsets[i + 1];
            final int INowerWidthHalf = getChildAt(i + 1).getWidth() / 2;
            final int ICurrentOart = Math.round(getChildAt(i).getWidth() / 2 - itemGap);
            state.offsets[i] = INowerOart + INowerWidthHalf - parentHalf - ICurrentOart;
        }
        // Continuing the example to the right: 210 + 100 + 160 - 110 = 360, which is past the
        // right edge.
        for (int i = position + 2; i < state.getCount(); i++) {
            final int I0Oart = state.offsets[i - 1];
            final int I0WidthHalf = getChildAt(i - 1).getWidth() / 2;
            final int IcurrentOart = getChildAt(i).getWidth() - Math.round(getChildAt(i).getWidth() / 2 - itemGap);
            state.offsets[i] = I0Oart + I0WidthHalf + parentHalf - IcurrentOart;
        }

        /*
         * The above has entirely determined offsets. Next let's set scale and alpha values
         * to complete the state.
         */
        for (int i = 0; i < state.getCount(); i++) {
            state.scales[i] = getScaleForState(i, i == position);
            state.selectedAlphas[i] = getSelectedAlpha(i, i == position);
            state.unselectedAlphas[i] = getAlphaForState(i, i == position);
        }
        return state;
    }

    /**
     * Sets the same target state that createScrollAnimator animates to, but at once; this is used
     * for snapping back, after a committed drag and from onLayout.
     */
    public final void applyLayout(int position) {
        LayoutState state = computeLayout(position);
        for (int i = 0; i < state.getCount(); i++) {
            View child = getChildAt(i);
            child.setX(state.offsets[i]);
            child.setScaleX(state.scales[i]);
            child.setScaleY(state.scales[i]);
            if (child instanceof ViewGroup) {
                ViewGroup parent = findWearableListView((ViewGroup) child);
                if (parent != null) {
                    for (int j = 0; j < parent.getChildCount(); j++) {
                        View grandchild = parent.getChildAt(j);
                        float alpha = (grandchild.isSelected())
                                ? state.selectedAlphas[i]
                                : state.unselectedAlphas[i];
                        grandchild.setAlpha(alpha);
                    }
                }
            }
        }
    }

    /**
     * Called from every constructor.
     */
    public final void init(Context context) {
        gestureDetector = new GestureDetector(context, gestureListener);
        // Disabled so a finger held still is not turned into a long press.
        gestureDetector.setIsLongpressEnabled(false);
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
        itemGap = getResources().getDimensionPixelOffset(Dimens.carouselItemGap);
        // Applies passive or active state to whatever children exist at this point.
        setActivePassiveSetter(new ViewStateSetter());
    }

    public void setCurrentPosition(int position, boolean animated) {

        // Out-of-range positions and reselecting the current one are ignored, so listeners on the
        // views are not toggled needlessly.
        if (position < 0 || position >= getChildCount()) {
            return;
        }

        if (selectedPosition == position) return;

        // On the first selection no page has been deactivated yet, so every page except the new
        // one is.
        if (selectedPosition < 0 && activePassiveSetter != null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (i == position) continue;
                View v = getChildAt(i);
                activePassiveSetter.deactivate(v);
            }
        } else if (activePassiveSetter != null) {
            // Otherwise only the previous page is deactivated, since the rest are already passive.
            activePassiveSetter.deactivate(getChildAt(selectedPosition));
        }

        selectedPosition = position;

        if (selectedPosition >= 0 && activePassiveSetter != null) {
            activePassiveSetter.activate(getChildAt(position));
        }

        if (animated) {
            animateTo(position);
        } else {
            applyLayout(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Feeds ACTION_DOWN to the detector so onDown runs and later scrolls measure from here.
        // Returning false lets the children still receive the touch.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            horizontalScroll = null;
            gestureDetector.onTouchEvent(event);
            return false;
        }
        // Decides only once per gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && horizontalScroll == null) {
            final float xDiff = Math.abs(downX - event.getX());
            final float yDiff = Math.abs(downY - event.getY());
            final float distSquared = xDiff * xDiff + yDiff * yDiff;
            // Example: a slop of 8 gives 64. A move of (6, 5) gives 61, which is still undecided;
            // a move of (9, 2) gives 85, which counts as horizontal because 9 > 2.
            if (distSquared > touchSlopSquared) {
                horizontalScroll = (xDiff > yDiff);
            }
        }
        // Once the gesture is horizontal, onScroll returns true, so this intercepts and the rest
        // of the gesture goes to onTouchEvent. Vertical gestures are left to the children.
        if (horizontalScroll != null && horizontalScroll) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes X positions against the new size after FrameLayout has placed the children;
        // nothing is applied before a selection exists.
        if (selectedPosition != -1) applyLayout(selectedPosition);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Settles before the detector handles UP or CANCEL, because settle clears the animators that
            // onScroll built.
            gestureListener.settle();
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * A null setter turns off active-state handling in setCurrentPosition. A non-null one is
     * applied immediately to every existing child.
     */
    public void setActivePassiveSetter(ViewStateSetter setter) {
        this.activePassiveSetter = setter;
        if (setter != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (i == selectedPosition) {
                    activePassiveSetter.activate(v);
                } else {
                    activePassiveSetter.deactivate(v);
                }
            }
        }
    }

}
