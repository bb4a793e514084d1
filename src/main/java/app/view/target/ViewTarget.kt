package app.view.target

import android.view.View

/**
 * An [DrawableCallback] that provides access to a [View]
 */
interface ViewTarget<T : View> : ViewProvider<T> {
    /**
     * Takes no drawable, unlike the callbacks inherited through ViewProvider.
     */
    fun onDestroyed()
}
