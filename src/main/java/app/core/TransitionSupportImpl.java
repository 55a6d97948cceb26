/*
 * Carries out TransitionImpl's Object-typed operations on ViewTransition and ViewTransitionSet by
 * casting each argument. canHandle tells which objects fit; passing any other object to the other
 * methods fails the cast. Targeting works on leaf transitions: a set is walked recursively, and a
 * leaf that already targets by id, name or type, as hasSimpleTarget reports, is left alone.
 * Several methods accept a null transition and then do nothing or return null.
 */
package app.core;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("RestrictedApi")
public class TransitionSupportImpl extends TransitionImpl {
  @Override
  public boolean canHandle(Object transition) {
    return transition instanceof ViewTransition;
  }

  @Override
  public Object cloneTransition(Object transition) {
    // A null transition gives a null clone.
    Object clone = null;
    if (transition != null) {
      clone = ((ViewTransition) transition).clone();
    }
    return clone;
  }

  @Override
  public Object wrapInSet(Object transition) {
    // Null stays null instead of becoming an empty set.
    if (transition == null) {
      return null;
    }

    ViewTransitionSet transitionSet = new ViewTransitionSet();
    transitionSet.addTransition((ViewTransition) transition);
    return transitionSet;
  }

  @Override
  public void addTarget(Object transition, View view) {
    if (transition != null) {
      ((ViewTransition) transition).addTarget(view);
    }
  }

  @Override
  public void addTargets(Object transition, ArrayList<View> views) {
    // A null transition is ignored. A leaf receives the views only when it has no id, name or type
    // targets and no view targets yet, so a leaf that already targets views is not widened.
    ViewTransition transitionImpl = (ViewTransition) transition;
    if (transitionImpl == null) {
      return;
    }
    if (transitionImpl instanceof ViewTransitionSet) {
      ViewTransitionSet set = (ViewTransitionSet) transitionImpl;
      int count = set.getTransitionCount();
      for (int i = 0; i < count; i++) {
        ViewTransition child = set.getTransitionAt(i);
        addTargets(child, views);
      }
    } else if (!hasSimpleTarget(transitionImpl)
        && TransitionImpl.isNullOrEmpty(transitionImpl.getTargets())) {
      int numViews = views.size();
      for (int i = 0; i < numViews; i++) {
        transitionImpl.addTarget(views.get(i));
      }
    }
  }

  @Override
  public void beginDelayedTransition(ViewGroup sceneRoot, Object transition) {
    ViewTransitionManager.beginDelayedTransition(sceneRoot, (ViewTransition) transition);
  }

  @Override
  public void scheduleHideFragmentView(Object exitTransition, final View fragmentView,
      final ArrayList<View> exitingViews) {
    ((ViewTransition) exitTransition).addListener(new ViewTransition.Listener() {
      @Override
      public void onTransitionCancel(ViewTransition transition) {
      }

      @Override
      public void onTransitionEnd(ViewTransition transition) {
        // The listener runs once: it removes itself, hides the fragment view and sets every
        // exiting view VISIBLE again. The other callbacks are empty.
        transition.removeListener(this);
        fragmentView.setVisibility(View.GONE);
        int numViews = exitingViews.size();
        for (int i = 0; i < numViews; i++) {
          exitingViews.get(i).setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onTransitionStart(ViewTransition transition) {
      }

      @Override
      public void onTransitionPause(ViewTransition transition) {
      }

      @Override
      public void onTransitionResume(ViewTransition transition) {
      }
    });
  }

  @Override
  public void setEpicenter(Object transition, View view) {
    // A null view leaves the epicenter unchanged.
    if (view != null) {
      ViewTransition transitionImpl = (ViewTransition) transition;
      // The bounds are read once, here, so later layout changes to the view don't move the
      // epicenter.
      final Rect epicenter = new Rect();
      getBoundsOnScreen(view, epicenter);
      transitionImpl.setEpicenterSource(new ViewTransition.EpicenterSource() {
        @Override
        public Rect onGetEpicenter(ViewTransition transition) {
          return epicenter;
        }
      });
    }
  }

  @Override
  public void setEpicenterRect(Object transition, final Rect epicenter) {
    // A null transition is ignored. The same Rect object is returned every time, so changes the
    // caller makes to it afterwards are seen.
    if (transition != null) {
      ((ViewTransition) transition).setEpicenterSource(new ViewTransition.EpicenterSource() {
        @Override
        public Rect onGetEpicenter(ViewTransition transition) {
          return epicenter;
        }
      });
    }
  }

  public static boolean hasSimpleTarget(ViewTransition transition) {
    // For example, a transition that targets only a name returns true, and addTargets and
    // replaceTargets then leave it alone.
    return !TransitionImpl.isNullOrEmpty(transition.getTargetIds())
        || !TransitionImpl.isNullOrEmpty(transition.getTargetNames())
        || !TransitionImpl.isNullOrEmpty(transition.getTargetTypes());
  }

  @Override
  public Object mergeTransitionsTogether(
      Object transition1, Object transition2, Object transition3) {
    // Always returns a set, even an empty one when all three arguments are null; the children keep
    // argument order.
    ViewTransitionSet transitionSet = new ViewTransitionSet();
    if (transition1 != null) {
      transitionSet.addTransition((ViewTransition) transition1);
    }
    if (transition2 != null) {
      transitionSet.addTransition((ViewTransition) transition2);
    }
    if (transition3 != null) {
      transitionSet.addTransition((ViewTransition) transition3);
    }
    return transitionSet;
  }

  @Override
  public Object mergeTransitions(Object exitTransition,
      Object enterTransition, Object sharedElementsTransition) {
    // When exit and enter are both present, they go into a new set with ordering 1; when only one
    // is present, it is used as it is. A shared-elements transition, when given, wraps the result
    // in another set placed after it. For example, exit null, enter E and shared S give a set of E
    // then S; all three null give null.
    ViewTransition mergedTransition = (ViewTransition) exitTransition;
    if (mergedTransition != null && enterTransition != null) {
      mergedTransition = new ViewTransitionSet()
          .addTransition(mergedTransition)
          .addTransition((ViewTransition) enterTransition)
          .setOrdering(1);
    } else if (mergedTransition == null) {
      mergedTransition = enterTransition != null ? (ViewTransition) enterTransition : null;
    }
    if (sharedElementsTransition != null) {
      ViewTransitionSet transitionSet = new ViewTransitionSet();
      if (mergedTransition != null) {
        transitionSet.addTransition(mergedTransition);
      }
      transitionSet.addTransition((ViewTransition) sharedElementsTransition);
      mergedTransition = transitionSet;
    }
    return mergedTransition;
  }

  @Override
  public void removeTarget(Object transition, View view) {
    if (transition != null) {
      ((ViewTransition) transition).removeTarget(view);
    }
  }

  @Override
  public void replaceTargets(
      Object transition, ArrayList<View> oldTargets, ArrayList<View> newTargets) {
    ViewTransition transitionImpl = (ViewTransition) transition;
    // Recurses into the children of a set. A leaf changes only when it has no simple targets and
    // its view targets match oldTargets in size and membership. New targets are added first, then
    // the old ones are removed from the end of the list; a null newTargets only removes.
    if (transitionImpl instanceof ViewTransitionSet) {
      ViewTransitionSet set = (ViewTransitionSet) transitionImpl;
      int count = set.getTransitionCount();
      for (int i = 0; i < count; i++) {
        ViewTransition child = set.getTransitionAt(i);
        replaceTargets(child, oldTargets, newTargets);
      }
    } else if (!hasSimpleTarget(transitionImpl)) {
      List<View> targets = transitionImpl.getTargets();
      if (targets.size() == oldTargets.size()
          && targets.containsAll(oldTargets)) {
        int targetCount = newTargets == null ? 0 : newTargets.size();
        for (int i = 0; i < targetCount; i++) {
          transitionImpl.addTarget(newTargets.get(i));
        }
        for (int i = oldTargets.size() - 1; i >= 0; i--) {
          transitionImpl.removeTarget(oldTargets.get(i));
        }
      }
    }
  }

  @Override
  public void replaceTargetsWithView(Object transition, View sharedElementView,
      ArrayList<View> oldTargets) {
    // Requires a ViewTransitionSet, or the cast fails. The set's own target list is cleared in
    // place and refilled, via bfsAddViewChildren, with each old target and its child views, and
    // then with the shared element view.
    ViewTransitionSet set = (ViewTransitionSet) transition;
    List<View> targets = set.getTargets();
    targets.clear();
    int size = oldTargets.size();
    for (int i = 0; i < size; i++) {
      TransitionImpl.bfsAddViewChildren(targets, oldTargets.get(i));
    }
    targets.add(sharedElementView);
    // Also appends the shared element to the caller's oldTargets list. addTargets then spreads
    // that list to the set's children, skipping any child that already has targets.
    oldTargets.add(sharedElementView);
    addTargets(set, oldTargets);
  }

  @Override
  public void scheduleTargetChange(Object transition,
      final Object exitTransition, final ArrayList<View> exitingViews,
      final Object enterTransition, final ArrayList<View> enteringViews,
      final Object sharedElementsTransition,
      final ArrayList<View> sharedElementTargets) {
    ((ViewTransition) transition).addListener(new ViewTransitionListenerAdapter() {
      @Override
      public void onTransitionEnd(ViewTransition transition) {
        // Removes itself when the transition ends.
        transition.removeListener(this);
      }

      @Override
      public void onTransitionStart(ViewTransition transition) {
        // At transition start, each non-null transition drops its listed views through
        // replaceTargets with no new views. For example, a leaf that targets exactly exitingViews
        // ends up with no view targets.
        Object exitTransitionObj = exitTransition;
        if (exitTransitionObj != null) {
          replaceTargets(exitTransitionObj, exitingViews, null);
        }
        Object enterTransitionObj = enterTransition;
        if (enterTransitionObj != null) {
          replaceTargets(enterTransitionObj, enteringViews, null);
        }
        Object sharedElementsTransitionObj = sharedElementsTransition;
        if (sharedElementsTransitionObj != null) {
          replaceTargets(sharedElementsTransitionObj, sharedElementTargets, null);
        }
      }
    });
  }

  @Override
  public void swapViews(Object transition, ArrayList<View> inViews, ArrayList<View> outViews) {
    ViewTransitionSet set = (ViewTransitionSet) transition;
    if (set != null) {
      // A null set does nothing. The set's own targets become outViews, and then each child that
      // targets exactly inViews is switched to outViews.
      set.getTargets().clear();
      set.getTargets().addAll(outViews);
      replaceTargets(set, inViews, outViews);
    }
  }
}
