package app.core

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/**
 * Edits the constraints of a ConstraintLayout's children in one pass: edit() copies the current
 * constraints, the calls change them and commit() applies them.
 */
class ConstraintSetBuilder(private val layout: ConstraintLayout) {

    private val set = ConstraintSet()

    fun edit(): ConstraintSetBuilder {
        set.clone(layout)
        return this
    }

    /** Puts the view's top under the given view or guide. */
    fun placeBelow(viewId: Int, anchorId: Int): ConstraintSetBuilder {
        set.connect(viewId, ConstraintSet.TOP, anchorId, ConstraintSet.BOTTOM)
        return this
    }

    /** Ties the view's top to the given view's top (0: the parent). */
    fun setAnchor(viewId: Int, anchorId: Int): ConstraintSetBuilder {
        set.connect(viewId, ConstraintSet.TOP, if (anchorId == 0) ConstraintSet.PARENT_ID else anchorId, ConstraintSet.TOP)
        return this
    }

    fun setMargin(viewId: Int, margin: Int): ConstraintSetBuilder {
        set.setMargin(viewId, ConstraintSet.TOP, margin)
        return this
    }

    /** Centres the view on the target view, both ways. */
    fun centerOn(viewId: Int, targetId: Int): ConstraintSetBuilder {
        set.centerHorizontally(viewId, targetId)
        set.centerVertically(viewId, targetId)
        return this
    }

    fun commit() {
        set.applyTo(layout)
    }
}
