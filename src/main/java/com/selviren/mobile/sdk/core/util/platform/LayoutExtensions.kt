/*
 * Helpers for building layouts: adding a child view only once, centering a view inside its
 * ConstraintLayout parent, and enabling or disabling a whole view subtree.
 */
package com.selviren.mobile.sdk.core.util.platform

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet

internal inline fun <reified T : ViewGroup.LayoutParams> ViewGroup.addChild(child: View, layoutParams: () -> T) {
    // indexOfChild returns -1 only when the view is not a direct child, so repeated calls do not
    // add it twice, and layoutParams is evaluated only when the view is actually added.
    if (indexOfChild(child) == -1) {
        addView(child, layoutParams())
    }
}

internal fun ConstraintSet.centerChildById(id: Int) {
    // Constrain the child view to all four edges of the parent
    connect(id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
    connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
    connect(id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
    connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
}

/**
 * Walks depth first, so every view in the subtree ends up with the same isEnabled value as the
 * root.
 */
internal fun ViewGroup.setEnabledRecursively(isEnabled: Boolean) {
    this.isEnabled = isEnabled
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child is ViewGroup) {
            child.setEnabledRecursively(isEnabled)
        } else {
            child.isEnabled = isEnabled
        }
    }
}
