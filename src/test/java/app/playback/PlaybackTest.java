package app.playback;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.melviTo.nativeModules.ShiftLibApiModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

import testing.Promises;
import testing.ReactHost;
import testing.Workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The podcast and music sides of a local workout, played by the track player through
 * PodcastPlayback and LiftPlayback.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private static final String EPISODE = "http://podcasts.test/episode-1.mp3";

    private ReactHost host;
    private ShiftLibApiModule api;
    private List<DataSource> opened;
    private List<Intent> progress;

    @Before
    public void setUp() throws Exception {
        opened = Workouts.mediaOfTenMinutes();
        host = new ReactHost(false);
        api = host.module("ShiftLibApi");
        Workouts.renderViews(host);
        progress = host.broadcasts("audioMetaData");
        api.setMusicSource("Local", Promises.of("setMusicSource").promise);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void prepare() throws InterruptedException {
        api.prepareWorkout(Workouts.podcasts(), Workouts.songs(), Workouts.intervalTimer(60, 60),
                Workouts.options(), Promises.of("prepareWorkout").promise);
        host.run(1_200);
    }

    private double lastProgress() {
        return progress.get(progress.size() - 1).getDoubleExtra("audioProgress", -1);
    }

    private boolean lastIsLift() {
        return progress.get(progress.size() - 1).getBooleanExtra("isLift", false);
    }

    @Test
    public void podcastSideResumesPerEpisodeAndSeeks() throws Exception {
        host.activity.getPreferences(Context.MODE_PRIVATE).edit().putLong(EPISODE, 90_000).commit();
        prepare();
        // The episode at index 0 goes on from its saved position, and the progress reaches JS's views.
        assertEquals(DataSource.toDataSource(EPISODE), opened.get(0));
        assertTrue("at " + lastProgress(), lastProgress() >= 90 && lastProgress() < 95);

        api.forwardPodcast();
        host.run(1_100);
        assertTrue("at " + lastProgress(), lastProgress() >= 105);
        api.backwardsPodcast();
        host.run(1_100);
        assertTrue("at " + lastProgress(), lastProgress() < 105);

        Promises paused = Promises.of("pausePodcast");
        api.pausePodcast(paused.promise);
        host.run(100);
        assertTrue(paused.result.settled);
        double at = lastProgress();
        // Saved three seconds earlier, in milliseconds.
        long saved = host.activity.getPreferences(Context.MODE_PRIVATE).getLong(EPISODE, 0);
        assertEquals((long) (at - 3) * 1000, saved);

        Promises resumed = Promises.of("resumePodcast");
        api.resumePodcast(resumed.promise);
        host.run(1_100);
        assertTrue(resumed.result.settled);
        assertTrue("at " + lastProgress(), lastProgress() < at);

        Promises speed = Promises.of("setPodcastSpeed");
        api.setPodcastSpeed(1.5f, speed.promise);
        Promises trim = Promises.of("toggleTrimSilence");
        api.toggleTrimSilence(true, trim.promise);
        assertTrue(speed.result.settled && trim.result.settled);

        // The subtitle of the media notification follows the countdown.
        String subtitle = shadowOf(host.context.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).extras.getCharSequence("android.text").toString();
        assertTrue(subtitle, subtitle.matches("00:[1-5]\\d"));
    }

    @Test
    public void musicSideKeepsItsPlaceAcrossShifts() throws Exception {
        prepare();
        // A song chosen while resting waits at index 1 for the music side.
        api.playMusic(Workouts.track("http://music.test/song-9.mp3", "Song 9"), Promises.of("playMusic").promise);
        assertThrows(Error.class, () -> api.playSongInQueue("spotify:track:1", 0, Promises.of("playSongInQueue").promise));
        api.forcedShift(Promises.of("forcedShift").promise);
        host.run(1_100);
        assertEquals(DataSource.toDataSource("http://music.test/song-9.mp3"), opened.get(opened.size() - 1));
        assertTrue(lastIsLift());
        double podcastAt = 0;
        for (Intent intent : progress) {
            if (!intent.getBooleanExtra("isLift", true)) {
                podcastAt = intent.getDoubleExtra("audioProgress", 0);
            }
        }

        Promises skipped = Promises.of("skipMusic");
        api.skipMusic(skipped.promise);
        host.run(100);
        assertEquals(DataSource.toDataSource("http://music.test/song-2.mp3"), opened.get(opened.size() - 1));
        api.previousMusic(Promises.of("previousMusic").promise);
        host.run(100);
        assertEquals(DataSource.toDataSource("http://music.test/song-9.mp3"), opened.get(opened.size() - 1));

        Promises paused = Promises.of("pauseMusic");
        api.pauseMusic(paused.promise);
        host.run(100);
        assertTrue(paused.result.settled);
        Promises resumed = Promises.of("resumeMusic");
        api.resumeMusic(resumed.promise);
        host.run(1_100);
        assertTrue(resumed.result.settled);
        double songAt = lastProgress();

        // Back to the podcast, a few seconds before where it left off; then music again where it was.
        api.forcedShift(Promises.of("forcedShift").promise);
        host.run(1_100);
        assertTrue(!lastIsLift() && lastProgress() < podcastAt && lastProgress() > podcastAt - 5);
        api.forcedShift(Promises.of("forcedShift").promise);
        host.run(1_100);
        assertTrue(lastIsLift() && lastProgress() >= songAt);
    }

    @Test
    public void itemsPlayedToTheEndAreReported() throws Exception {
        prepare();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, host.events("restPodcastItemPlayedToEnd").size());

        api.forcedShift(Promises.of("forcedShift").promise);
        host.run(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, host.events("liftMusicQueueEnded").size());
    }
}
