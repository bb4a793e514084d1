package app.view.target

import android.view.View

/**
 * An [DrawableCallback] that provides access to a [View]
 */
interface ViewProvider<T : View> : DrawableCallback {
    /** Return this target's view. */
    fun getView(): T
}
