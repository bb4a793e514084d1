// Replacement for an obfuscated neighbour: the black hole and buffering (the common part of okio),
// handing on to okio.
package pg

import okio.blackholeSink
import okio.buffer

object p_2 {
    /** A sink that drops every byte. */
    @JvmStatic
    fun a(): y_2 = SinkOf(blackholeSink())

    @JvmStatic
    fun b(sink: y_2): d_2 = d_2(sink.buffer())

    @JvmStatic
    fun c(source: a0_2): e_2 = e_2(source.buffer())
}
