// Replacement for an obfuscated neighbour: files, streams and sockets as sinks and sources (the
// JVM part of okio), handing on to okio.
package pg

import okio.appendingSink
import okio.sink
import okio.source
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

object o_2 {
    /** appendingSink */
    @JvmStatic
    fun b(file: File): y_2 = SinkOf(file.appendingSink())

    /** Whether the error is Android's "getsockname failed" bug, not a real assertion. */
    @JvmStatic
    fun c(error: AssertionError): Boolean =
        error.cause != null && error.message?.contains("getsockname failed") == true

    /** sink, appending or not */
    @JvmStatic
    fun d(file: File, append: Boolean): y_2 = SinkOf(file.sink(append))

    @JvmStatic
    fun e(out: OutputStream): y_2 = SinkOf(out.sink())

    @JvmStatic
    fun f(socket: Socket): y_2 = SinkOf(socket.sink())

    /** sink with its default argument: bit 0 of mask set means append was left out (false). */
    @JvmStatic
    fun g(file: File, append: Boolean, mask: Int, marker: Any?): y_2 =
        d(file, if (mask and 1 != 0) false else append)

    @JvmStatic
    fun h(file: File): a0_2 = SourceOf(file.source())

    @JvmStatic
    fun i(input: InputStream): a0_2 = SourceOf(input.source())

    @JvmStatic
    fun j(socket: Socket): a0_2 = SourceOf(socket.source())
}
