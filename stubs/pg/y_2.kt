// Replacement for obfuscated neighbours: the sink and source types of pg, handing on to okio.
package pg

import okio.BufferedSink
import okio.BufferedSource
import okio.Sink
import okio.Source

/** A sink of bytes. */
interface y_2 : Sink

/** A source of bytes. */
interface a0_2 : Source

/** A buffered sink; [buffered] is okio's BufferedSink (a sealed type) that it writes through. */
class d_2 internal constructor(val buffered: BufferedSink) : y_2, Sink by buffered

/** A buffered source; [buffered] is okio's BufferedSource that it reads through. */
class e_2 internal constructor(val buffered: BufferedSource) : a0_2, Source by buffered

internal class SinkOf(sink: Sink) : y_2, Sink by sink

internal class SourceOf(source: Source) : a0_2, Source by source
