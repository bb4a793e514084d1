package pg;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Static entry points that forward each call unchanged to o_2 or p_2. Files, streams and sockets
 * become y_2 sinks or a0_2 sources.
 */
public final class n_2 {
    public static final y_2 a(File file) throws FileNotFoundException {
        return o_2.b(file);
    }

    public static final y_2 b() {
        return p_2.a();
    }

    public static final d_2 c(y_2 sink) {
        return p_2.b(sink);
    }

    public static final e_2 d(a0_2 source) {
        return p_2.c(source);
    }

    public static final boolean e(AssertionError error) {
        return o_2.c(error);
    }

    public static final y_2 f(File file, boolean append) throws FileNotFoundException {
        return o_2.d(file, append);
    }

    public static final y_2 g(OutputStream out) {
        return o_2.e(out);
    }

    public static final y_2 h(Socket socket) throws IOException {
        return o_2.f(socket);
    }

    /**
     * All four arguments pass through unchanged to o_2.g.
     */
    public static y_2 i(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
        return o_2.g(file, append, mask, marker);
    }

    public static final a0_2 j(File file) {
        return o_2.h(file);
    }

    public static final a0_2 k(InputStream input) {
        return o_2.i(input);
    }

    public static final a0_2 l(Socket socket) throws IOException {
        return o_2.j(socket);
    }
}
