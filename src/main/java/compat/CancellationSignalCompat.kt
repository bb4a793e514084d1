/*
 * A static entry point, callable from Java, that cancels the given signal.
 */
package compat

import android.os.CancellationSignal

object CancellationSignalCompat {
    @JvmStatic
    fun cancel(signal: CancellationSignal) {
        signal.cancel()
    }
}
