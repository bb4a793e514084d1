/*
 * Gives callers okio sinks and sources for files, streams and sockets, plus buffered wrappers over
 * any sink or source. Each method returns okio's result directly and keeps no state of its own, so
 * exceptions such as FileNotFoundException pass straight to the caller. A raw sink or source from
 * one method is usually handed to c or d to get a buffered view.
 */
package pg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.internal._JavaIoKt;

/**
 * Static entry points that forward each call unchanged to okio. Files, streams and sockets
 * become sinks or sources.
 */
public final class n_2 {
    /**
     * Writes go after the file's existing bytes instead of replacing them.
     */
    public static final Sink a(File file) throws FileNotFoundException {
        return Okio.appendingSink(file);
    }

    public static final Sink b() {
        return Okio.blackhole();
    }

    public static final BufferedSink c(Sink sink) {
        return Okio.buffer(sink);
    }

    public static final BufferedSource d(Source source) {
        return Okio.buffer(source);
    }

    /**
     * Returns okio's own check of whether this AssertionError is the Android getsockname failure,
     * so callers can handle that case apart from other assertion errors.
     */
    public static final boolean e(AssertionError error) {
        return _JavaIoKt.isAndroidGetsocknameError(error);
    }

    /**
     * With append false the file is truncated when opened; with true, writes go after its existing
     * bytes.
     */
    public static final Sink f(File file, boolean append) throws FileNotFoundException {
        return Okio.sink(file, append);
    }

    public static final Sink g(OutputStream out) {
        return Okio.sink(out);
    }

    public static final Sink h(Socket socket) throws IOException {
        return Okio.sink(socket);
    }

    /**
     * Kotlin's default-argument form of sink: bit 0 of mask set means append was left out (false).
     */
    public static Sink i(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
        // Example: i(file, true, 1, null) opens with append false, while mask 0 keeps the given
        // append; marker is never read.
        return Okio.sink(file, (mask & 1) == 0 && append);
    }

    public static final Source j(File file) throws FileNotFoundException {
        return Okio.source(file);
    }

    public static final Source k(InputStream input) {
        return Okio.source(input);
    }

    public static final Source l(Socket socket) throws IOException {
        return Okio.source(socket);
    }
}
