/*
 * Sends UTF-8 text through the sinks and sources that n_2 returns for files, streams and sockets,
 * and compares what comes back. Reading and writing go through n_2's buffered wrappers. The read
 * and write helpers close the wrapper after one call, so each sink or source carries a single
 * transfer. It also checks a sink expected to consume its input, and a predicate over
 * AssertionError keyed on message and cause.
 */
package pg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Sink;
import okio.Source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StreamsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reads to the end of the source. Closing the buffered source afterwards also closes the
     * source it wraps.
     */
    private static String read(Source source) throws IOException {
        BufferedSource buffered = n_2.d(source);
        String text = buffered.readUtf8();
        buffered.close();
        return text;
    }

    /**
     * Closing flushes the buffered text to the wrapped sink and closes it. Without the close, a
     * read of the same file right after could miss the text.
     */
    private static void write(Sink sink, String text) throws IOException {
        BufferedSink buffered = n_2.c(sink);
        buffered.writeUtf8(text);
        buffered.close();
    }

    @Test
    public void filesAreWrittenAppendedAndRead() throws IOException {
        File file = folder.newFile();
        // With false the file is expected to start over, holding only hello. n_2.a, and later the
        // true flag, are expected to add to the end.
        write(n_2.f(file, false), "hello");
        write(n_2.a(file), " world");
        assertEquals("hello world", read(n_2.j(file)));
        write(n_2.f(file, true), "!");
        assertEquals("hello world!", read(n_2.j(file)));
        // Bit 0 of the mask means append was left out: the file is written anew.
        write(n_2.i(file, true, 1, null), "new");
        assertEquals("new", read(n_2.j(file)));
    }

    @Test
    public void streamsAndSocketsCarryBytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(n_2.g(out), "to a stream");
        assertEquals("to a stream", out.toString(StandardCharsets.UTF_8));
        assertEquals("from a stream", read(n_2.k(new ByteArrayInputStream("from a stream".getBytes(StandardCharsets.UTF_8)))));

        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // client. Try-with-resources closes the accepted socket, then the client, then the server.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
             Socket accepted = server.accept()) {
            // The write and its close finish before the read starts, because both run on the test
            // thread.
            write(n_2.h(client), "over a socket");
            assertEquals("over a socket", read(n_2.l(accepted)));
        }
    }

    @Test
    public void theBlackHoleTakesEverythingAndTheGetsocknameErrorIsKnown() throws IOException {
        Buffer bytes = new Buffer().writeUtf8("gone");
        // Writing all four bytes is expected to drain the buffer completely.
        n_2.b().write(bytes, bytes.size());
        assertEquals(0, bytes.size());
        // Only the message getsockname failed together with an IOException cause is expected to
        // match. Each of the other two lacks one of these parts.
        assertTrue(n_2.e(new AssertionError("getsockname failed", new IOException())));
        assertFalse(n_2.e(new AssertionError("getsockname failed")));
        assertFalse(n_2.e(new AssertionError("other", new IOException())));
    }
}
