/*
 * Three hooks, each handed a nullable Drawable, for the preparation, failure and loading of a
 * drawable.
 */
package app.view.target

import android.graphics.drawable.Drawable

/**
 * Receives [Drawable]s.
 */
interface DrawableCallback {
    fun onDrawablePrepared(drawable: Drawable?)

    fun onDrawableFailed(drawable: Drawable?)

    fun onDrawableLoaded(drawable: Drawable?)
}
