/*
 * Serves two RSS feeds from an in-process HttpServer on a free local port and calls the module's
 * fetchEpisodes and fetchNotes against them. The fetches settle their promises on another thread,
 * so settled polls each promise before the test reads its value. A count of requests served shows
 * whether a repeated fetch reached the server. One feed dates its first item in the current year
 * and the other gives it an unparsable date, so both date formatting and rejection are covered.
 */
package podcast;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.melviTo.nativeModules.ShiftLibApiModule;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import testing.Promises;
import testing.ReactHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * fetchEpisodes and fetchNotes against a small RSS feed served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastFeedTest {
    private ReactHost host;
    private ShiftLibApiModule api;
    private HttpServer server;
    /**
     * JUnit creates a new instance for each test, so the count starts at 0 in every test. It is
     * atomic because the server's handler thread increments it while the test thread reads it.
     */
    private final AtomicInteger hits = new AtomicInteger();

    /**
     * Gives noon GMT on 3 March of the year the test runs, in the RSS pubDate pattern. The first
     * episode is therefore always from the current year. Locale.ENGLISH keeps the day and month
     * names in English whatever the default locale is.
     */
    private static String thisYearsDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Calendar.set leaves the milliseconds untouched, but the pattern has no field for them,
        // so they never reach the text.
        calendar.set(calendar.get(Calendar.YEAR), Calendar.MARCH, 3, 12, 0, 0);
        return format.format(calendar.getTime());
    }

    /**
     * firstDate goes only into the first item's pubDate, and the second item keeps a fixed past
     * date. The first item has its own image, content:encoded notes and a duration in H:MM:SS
     * form. The second has no image and no notes, and gives its duration as 3723 seconds, the same
     * length as 1:02:03.
     */
    private static String feed(String firstDate) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<rss version=\"2.0\" xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\""
                + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">\n<channel>\n"
                + "  <title>Lifting Talk</title>\n  <description>Talk between sets</description>\n"
                + "  <image><url>http://feed.test/rss.png</url><title>Lifting Talk</title></image>\n"
                + "  <itunes:author>Coach</itunes:author>\n  <itunes:image href=\"http://feed.test/cover.png\"/>\n"
                + "  <item>\n    <title>First</title>\n    <pubDate>" + firstDate + "</pubDate>\n"
                + "    <guid>first-guid</guid>\n    <link>http://feed.test/first</link>\n"
                + "    <enclosure url=\"http://feed.test/first.mp3\" type=\"audio/mpeg\"/>\n"
                + "    <itunes:image href=\"http://feed.test/first.png\"/>\n    <itunes:duration>1:02:03</itunes:duration>\n"
                + "    <itunes:title>First steps</itunes:title>\n    <itunes:summary>Summary one</itunes:summary>\n"
                + "    <content:encoded><![CDATA[<p>Notes one</p>]]></content:encoded>\n  </item>\n"
                + "  <item>\n    <title>Second</title>\n    <pubDate>Fri, 05 Mar 2021 08:30:00 GMT</pubDate>\n"
                + "    <guid>second-guid</guid>\n    <link>http://feed.test/second</link>\n"
                + "    <enclosure url=\"http://feed.test/second.mp3\" type=\"audio/mpeg\"/>\n"
                + "    <itunes:duration>3723</itunes:duration>\n    <itunes:title>Second part</itunes:title>\n"
                + "    <itunes:summary>Summary two</itunes:summary>\n  </item>\n</channel>\n</rss>\n";
    }

    @Before
    public void setUp() throws Exception {
        host = new ReactHost(false);
        api = host.module("ShiftLibApi");
        // Port 0 picks a free port, which url reads back. A backlog of 0 leaves the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The date is computed on each request, not once during setup.
        server.createContext("/feed.xml", exchange -> serve(exchange, feed(thisYearsDate())));
        server.createContext("/bad-date.xml", exchange -> serve(exchange, feed("yesterday")));
        server.start();
    }

    /**
     * Counts the request first, then answers 200 with the body's exact UTF-8 byte length. Closing
     * the exchange ends the response.
     */
    private void serve(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        hits.incrementAndGet();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The promise once the background fetch has settled it. */
    private static Promises.Result settled(Promises promise) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, so about 5 s in all. The assertion then fails the
        // test if the promise is still unsettled.
        for (int i = 0; i < 100 && !promise.result.settled; i++) {
            Thread.sleep(50);
        }
        assertTrue(promise.result.settled);
        return promise.result;
    }

    private Promises.Result fetchEpisodes(String path) throws InterruptedException {
        Promises fetched = Promises.of("fetchEpisodes");
        api.fetchEpisodes(url(path), fetched.promise);
        return settled(fetched);
    }

    @Test
    public void fetchEpisodesGivesEpisodesAndChannelMeta() throws Exception {
        ReadableMap channel = (ReadableMap) fetchEpisodes("/feed.xml").value;
        ReadableArray episodes = channel.getArray("episodes");
        assertEquals(2, episodes.size());

        ReadableMap first = episodes.getMap(0);
        assertEquals("First", first.getString("title"));
        assertEquals("http://feed.test/first.png", first.getString("imageUri"));
        assertEquals("http://feed.test/first.mp3", first.getString("episodeUri"));
        assertEquals("Lifting Talk", first.getString("channelTitle"));
        // This year's date is written without its year.
        assertTrue(first.getString("publishedFormatted").matches("[A-Z][a-z]{2}, 03 Mar"));
        assertEquals("1:02:03", first.getString("duration"));
        // The H:MM:SS duration is also expected in seconds: 1*3600 + 2*60 + 3 = 3723.
        assertEquals("3723", first.getString("durationSeconds"));

        // Without its own image an episode shows the channel's; a past year is written out.
        ReadableMap second = episodes.getMap(1);
        assertEquals("http://feed.test/cover.png", second.getString("imageUri"));
        assertEquals("Fri, 05 Mar 2021", second.getString("publishedFormatted"));
        // The id is expected to be the enclosure url, not the guid.
        assertEquals("http://feed.test/second.mp3", second.getString("id"));
        // The second item's 3723 seconds are expected to be turned back into 1:02:03.
        assertEquals("1:02:03", second.getString("duration"));
        assertEquals("3723", second.getString("durationSeconds"));

        ReadableMap meta = channel.getMap("meta");
        assertEquals("Coach", meta.getString("publisherName"));
        // The channel image is expected to come from itunes:image, not from the url inside the
        // image element.
        assertEquals("http://feed.test/cover.png", meta.getString("image"));
        assertEquals(2, meta.getInt("episodeCount"));
        assertEquals("Lifting Talk", channel.getString("title"));

        // Within the hour the channel comes from the cache.
        fetchEpisodes("/feed.xml");
        // Only one request reached the server, so the second fetch got its result without asking
        // it.
        assertEquals(1, hits.get());
    }

    @Test
    public void aBadDateOrAnUnreachableFeedRejects() throws Exception {
        // One unparsable pubDate is expected to reject the whole fetch. Once the server is
        // stopped, nothing answers on the port, so that fetch also rejects.
        assertTrue(fetchEpisodes("/bad-date.xml").rejected());
        server.stop(0);
        assertTrue(fetchEpisodes("/feed.xml").rejected());
    }

    @Test
    public void fetchNotesFindsAnEpisodeByLinkOrTitle() throws Exception {
        Promises byLink = Promises.of("fetchNotes");
        // With an empty title the episode is matched by its link, and the first item's
        // content:encoded is expected back as it is written.
        api.fetchNotes(url("/feed.xml"), "", "http://feed.test/first", byLink.promise);
        assertEquals("<p>Notes one</p>", settled(byLink).value);

        Promises byTitle = Promises.of("fetchNotes");
        // The link matches no item, so the match falls to the itunes:title. That item has no
        // content:encoded, so its summary is expected instead.
        api.fetchNotes(url("/feed.xml"), "Second part", "http://feed.test/other", byTitle.promise);
        assertEquals("Summary two", settled(byTitle).value);

        Promises missing = Promises.of("fetchNotes");
        api.fetchNotes(url("/feed.xml"), "Third", "http://feed.test/third", missing.promise);
        // When nothing matches, the promise is expected to resolve with the text Not found rather
        // than reject.
        assertEquals("Not found", settled(missing).value);
    }
}
