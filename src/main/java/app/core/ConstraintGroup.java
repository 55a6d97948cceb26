/*
 * A ConstraintWidget that holds child widgets and passes several of its overridden calls on to
 * them: F0 and n0 reach each child, T gives every child the same argument, and Q empties the list
 * before the superclass runs. addChild takes a widget out of the group that its u() returns and
 * passes this group to its p0.
 */
package app.core;

import androidx.constraintlayout.solver.widgets.ConstraintWidget;
import androidx.constraintlayout.solver.widgets.e;

import java.util.ArrayList;

public class ConstraintGroup extends ConstraintWidget {
  public ArrayList<ConstraintWidget> children = new ArrayList<>();

  @Override
  public void F0() {
    super.F0();
    if (children == null) {
      return;
    }
    int count = children.size();
    for (int i = 0; i < count; i++) {
      ConstraintWidget widget = children.get(i);
      // Each child gets n0 with this widget's p() and q() values; children that are e instances
      // are not sent F0 here.
      widget.n0(p(), q());
      if (!(widget instanceof e)) {
        widget.F0();
      }
    }
  }

  public void addChild(ConstraintWidget widget) {
    children.add(widget);
    // The widget is added first and then removed from whatever u() returns, which is cast to
    // ConstraintGroup and so must be one.
    if (widget.u() != null) {
      ((ConstraintGroup) widget.u()).removeChild(widget);
    }
    widget.p0(this);
  }

  public e getRootLayout() {
    ConstraintWidget parent = u();
    // Walks up through u() to the top and keeps the outermost e found, counting this widget
    // itself; null when there is none.
    e rootLay = this instanceof e ? ((e) this) : null;
    while (parent != null) {
      ConstraintWidget temp = parent.u();
      if (parent instanceof e) {
        rootLay = ((e) parent);
      }
      parent = temp;
    }
    return rootLay;
  }

  public void updateAll() {
    // F0 runs on this group first, then updateAll recurses into every child group, so nested
    // groups are reached at any depth.
    this.F0();
    if (children == null) {
      return;
    }
    int count = children.size();
    for (int i = 0; i < count; i++) {
      ConstraintWidget widget = children.get(i);
      if (widget instanceof ConstraintGroup) {
        ((ConstraintGroup) widget).updateAll();
      }
    }
  }

  public void removeChild(ConstraintWidget widget) {
    children.remove(widget);
    // p0(null) drops the widget's link to this group; removeAll only empties the list and leaves
    // each child's link as it was.
    widget.p0(null);
  }

  public void removeAll() {
    children.clear();
  }

  @Override
  public void Q() {
    children.clear();
    super.Q();
  }

  @Override
  public void T(SolverCache system) {
    super.T(system);
    int count = children.size();
    for (int i = 0; i < count; i++) {
      children.get(i).T(system);
    }
  }

  @Override
  public void n0(int width, int height) {
    super.n0(width, height);
    int count = children.size();
    for (int i = 0; i < count; i++) {
      children.get(i).n0(z(), A());
    }
  }
}
