/*
 * Maps drawing step i of a ViewGroup to the index of the child drawn at that step.
 */
package unnamed

import android.view.ViewGroup

/**
 * Drawing order for TV layouts: the focused child is drawn last (on top of its neighbours), the
 * others keep their order. With no focused child the order is unchanged.
 */
fun tvChildDrawingOrder(parent: ViewGroup, childCount: Int, i: Int): Int {
    val focused = parent.indexOfChild(parent.focusedChild ?: return i)
    return when {
        focused < 0 -> i
        // With 4 children and child 1 focused, steps 0 to 3 give 0, 2, 3, 1.
        i == childCount - 1 -> focused
        i >= focused -> i + 1
        else -> i
    }
}
