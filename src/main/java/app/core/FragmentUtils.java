/*
 * Runs single fragment-manager calls while the manager's state-saved guard is suspended. Each
 * public runner wraps one call on the manager in runWithStateFlagsCleared. That method does
 * nothing unless the manager is a StateAwareFragmentManager. When isStateUnsafe reports saved
 * state, flags v and w are set to false for the call and restored to their earlier values after
 * it.
 */
package app.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;

import java.util.List;

public class FragmentUtils {

    public static void runWithoutStateCheck(final i activity) {
        runWithStateFlagsCleared(activity, new Runnable() {
            @Override public void run() {
                activity.U();
            }
        });
    }

    public static void runWithoutStateCheckShow(final i activity,
                                                final String displayName,
                                                final int stateFlags) {
        runWithStateFlagsCleared(activity, new Runnable() {
            @Override public void run() {
                activity.I0(displayName, stateFlags);
            }
        });
    }

    public static void runWithoutStateCheckFinish(final i activity) {
        runWithStateFlagsCleared(activity, new Runnable() {
            @Override public void run() {
                activity.G0();
            }
        });
    }

    public static void runWithStateFlagsCleared(i activity, Runnable task) {
        // A manager of any other type is ignored entirely, and the task is never run.
        if (!(activity instanceof StateAwareFragmentManager)) {
            return;
        }
        final StateAwareFragmentManager fragActivity = (StateAwareFragmentManager) activity;
        if (isStateUnsafe(activity)) {
            boolean oldExecutingActions = fragActivity.v;
            boolean oldStopped = fragActivity.w;
            fragActivity.v = false;
            fragActivity.w = false;

            task.run();

            fragActivity.w = oldStopped;
            fragActivity.v = oldExecutingActions;
        } else {
            task.run();
        }
    }
    public static List<Fragment> getFragments(i fragAct) {
        return fragAct.i0();
    }

    /**
     * Returns true only for a StateAwareFragmentManager whose isStateSaved returns true. An
     * exception from that call is printed and counts as false, so the task then runs with v and w
     * untouched.
     */
    public static boolean isStateUnsafe(i activity) {
        if (!(activity instanceof StateAwareFragmentManager)) {
            return false;
        }
        try {
            return ((StateAwareFragmentManager) activity).isStateSaved();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
