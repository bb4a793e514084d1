/*
 * Declares a suspending transform from one bitmap to another, plus a string key.
 */
package graphics

import android.graphics.Bitmap
import d1.a_2
import m1.h_2

interface BitmapTransformation {

    suspend fun transform(
        pool: a_2,
        toTransform: Bitmap,
        size: h_2
    ): Bitmap

    fun key(): String

}
