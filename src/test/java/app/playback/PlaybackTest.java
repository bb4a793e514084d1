/*
 * Drives a prepared local workout through ShiftLibApiModule on a Robolectric host and checks what
 * reaches the player, the saved preferences, the broadcasts and the JS events. setUp makes
 * ten-minute media, opens the host, takes the module, renders the views, records the audioMetaData
 * broadcasts and picks the Local music source, in that order. prepare and shift call the API and
 * then run the host long enough for the async work to finish. The code reads opened as the data
 * sources that were opened, newest last.
 */
package app.playback;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.melviTo.nativeModules.ShiftLibApiModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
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
    private static final String SONG_2 = "http://music.test/song-2.mp3";
    private static final String SONG_9 = "http://music.test/song-9.mp3";

    /** Robolectric's MediaPlayer leaves the playback speed to native code; this keeps it. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
        /**
         * This is static, so the code can read the speed without reaching the shadow instance; one
         * method sets it to 0 by hand before resuming.
         */
        static float speed;

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Only the speed is kept; the other params are not recorded.
            speed = params.getSpeed();
        }
    }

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
        // This is gathered before any workout call, so every progress broadcast is captured;
        // lastProgress and lastIsLift read the newest one.
        progress = host.broadcasts("audioMetaData");
        // The source is chosen before prepareWorkout, which each test calls later through prepare.
        api.setMusicSource("Local", Promises.of("setMusicSource").promise);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void prepare() throws InterruptedException {
        prepare(Workouts.options());
    }

    private void prepare(ReadableMap options) throws InterruptedException {
        api.prepareWorkout(Workouts.podcasts(), Workouts.songs(), Workouts.intervalTimer(60, 60),
                options, Promises.of("prepareWorkout").promise);
        // The host runs for 1.2 s, which gives the prepare work time to finish before its effects
        // are checked.
        host.run(1_200);
    }

    private void shift() throws InterruptedException {
        api.forcedShift(Promises.of("forcedShift").promise);
        host.run(1_100);
    }

    private DataSource lastOpened() {
        return opened.get(opened.size() - 1);
    }

    /**
     * getDeclaredField sees only fields declared on the owner's own class, not inherited ones.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private double lastProgress() {
        // A result of -1 means the newest broadcast carried no audioProgress extra.
        return progress.get(progress.size() - 1).getDoubleExtra("audioProgress", -1);
    }

    private boolean lastIsLift() {
        // Returns false when the extra is missing.
        return progress.get(progress.size() - 1).getBooleanExtra("isLift", false);
    }

    @Test
    public void podcastSideResumesPerEpisodeAndSeeks() throws Exception {
        // 90 000 ms is saved under the episode's URL, so prepare should start the episode at 90 s.
        host.activity.getPreferences(Context.MODE_PRIVATE).edit().putLong(EPISODE, 90_000).commit();
        prepare();
        // The episode at index 0 goes on from its saved position, and the progress reaches JS's views.
        assertEquals(DataSource.toDataSource(EPISODE), opened.get(0));
        // The 90 to 95 s window allows for the time played during prepare's run.
        assertTrue("at " + lastProgress(), lastProgress() >= 90 && lastProgress() < 95);

        api.forwardPodcast();
        host.run(1_100);
        // Starting from 90 to 95 s, a second of play alone cannot reach 105, so forward must have
        // jumped ahead.
        assertTrue("at " + lastProgress(), lastProgress() >= 105);
        api.backwardsPodcast();
        host.run(1_100);
        // Going backwards brings the position under 105 again.
        assertTrue("at " + lastProgress(), lastProgress() < 105);

        Promises trim = Promises.of("toggleTrimSilence");
        api.toggleTrimSilence(true, trim.promise);
        // The promise is settled right after the call, with no host run, so the toggle resolves at
        // once.
        assertTrue(trim.result.settled);
        Promises paused = Promises.of("pausePodcast");
        api.pausePodcast(paused.promise);
        host.run(100);
        assertTrue(paused.result.settled);
        double at = lastProgress();
        // Saved three seconds earlier, in milliseconds.
        long saved = host.activity.getPreferences(Context.MODE_PRIVATE).getLong(EPISODE, 0);
        // The cast truncates at - 3 before multiplying: at 110.7 the expected value is 107 * 1000
        // = 107000.
        assertEquals((long) (at - 3) * 1000, saved);

        Promises resumed = Promises.of("resumePodcast");
        api.resumePodcast(resumed.promise);
        host.run(1_100);
        assertTrue(resumed.result.settled);
        // Resume starts before the paused point, so even after 1.1 s of play the position is still
        // below at.
        assertTrue("at " + lastProgress(), lastProgress() < at);
        // Trimming silence outlives the pause and resume.
        assertEquals(true, field(field(field(api, "commandCenter"), "musicModule"), "skipSilence"));

        // The subtitle of the media notification follows the countdown.
        String subtitle = shadowOf(host.context.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).extras.getCharSequence("android.text").toString();
        // The pattern accepts 00:10 to 00:59, so the sixty-second countdown is under a minute and
        // at least ten seconds.
        assertTrue(subtitle, subtitle.matches("00:[1-5]\\d"));
    }

    @Test
    @Config(shadows = ShadowSpeedMediaPlayer.class)
    public void podcastPlaysAtItsSpeedAfterEachLoadResumeAndShift() throws Exception {
        WritableMap options = Workouts.options();
        // The podcastSpeed option makes prepare apply 1.25 to the player.
        options.putDouble("podcastSpeed", 1.25);
        prepare(options);
        assertEquals(1.25f, ShadowSpeedMediaPlayer.speed, 0);
        shift();
        // After the shift the music side plays at the normal speed of 1.
        assertEquals(1f, ShadowSpeedMediaPlayer.speed, 0);
        Promises speed = Promises.of("setPodcastSpeed");
        api.setPodcastSpeed(1.5f, speed.promise);
        assertTrue(speed.result.settled);
        shift();
        // The speed set while lifting is applied when the podcast side comes back.
        assertEquals(1.5f, ShadowSpeedMediaPlayer.speed, 0);
        api.pausePodcast(Promises.of("pausePodcast").promise);
        // The speed is zeroed, so the check below passes only if resume sets the speed again.
        ShadowSpeedMediaPlayer.speed = 0;
        api.resumePodcast(Promises.of("resumePodcast").promise);
        host.run(300);
        assertEquals(1.5f, ShadowSpeedMediaPlayer.speed, 0);
    }

    @Test
    public void anEpisodeChosenWhileLiftingIsTheNextPodcast() throws Exception {
        String episode = "http://podcasts.test/episode-3.mp3";
        prepare();
        shift();
        api.playPodcast(Workouts.track(episode, "Episode 3"), false, Promises.of("playPodcast").promise);
        shift();
        // The episode picked during the lift side is the one the next shift opens.
        assertEquals(DataSource.toDataSource(episode), lastOpened());
        api.pausePodcast(Promises.of("pausePodcast").promise);
        host.run(100);
        // Pausing writes a position under the chosen episode's URL key.
        assertTrue(host.activity.getPreferences(Context.MODE_PRIVATE).contains(episode));
        // The music side goes on with its song.
        shift();
        // song-1 is the newest opened source, so picking an episode did not change the music
        // side's track.
        assertEquals(DataSource.toDataSource("http://music.test/song-1.mp3"), lastOpened());
    }

    @Test
    public void musicSideMovesThroughItsSongsAndKeepsItsPlace() throws Exception {
        prepare();
        // A song chosen while resting waits at index 1 for the music side.
        api.playMusic(Workouts.track(SONG_9, "Song 9"), Promises.of("playMusic").promise);
        // A spotify: track URI fails with an Error while the source is Local.
        assertThrows(Error.class, () -> api.playSongInQueue("spotify:track:1", 0, Promises.of("playSongInQueue").promise));
        shift();
        assertEquals(DataSource.toDataSource(SONG_9), lastOpened());
        // isLift is true on the newest broadcast, so the music side is now the one playing.
        assertTrue(lastIsLift());
        double podcastAt = 0;
        // The default of true skips broadcasts without the extra; the loop keeps the podcast
        // position from the last podcast-side broadcast.
        for (Intent intent : progress) {
            if (!intent.getBooleanExtra("isLift", true)) {
                podcastAt = intent.getDoubleExtra("audioProgress", 0);
            }
        }

        // Past the last song the music side stays on it.
        for (int i = 0; i < 2; i++) {
            // Both passes expect SONG_2: the first skip moves to it, and the second, past the end,
            // stays on it.
            api.skipMusic(Promises.of("skipMusic").promise);
            host.run(100);
            assertEquals(DataSource.toDataSource(SONG_2), lastOpened());
        }
        Promises paused = Promises.of("pauseMusic");
        api.pauseMusic(paused.promise);
        host.run(100);
        assertTrue(paused.result.settled);
        Promises resumed = Promises.of("resumeMusic");
        api.resumeMusic(resumed.promise);
        host.run(1_100);
        assertTrue(resumed.result.settled);
        // After pause and resume the music side is still on SONG_2.
        assertEquals(DataSource.toDataSource(SONG_2), lastOpened());
        double songAt = lastProgress();

        // Back to the podcast, a few seconds before where it left off; then music again where it was.
        shift();
        // The position must be within five seconds before podcastAt, the same rewind the podcast
        // shows on resume.
        assertTrue(!lastIsLift() && lastProgress() < podcastAt && lastProgress() > podcastAt - 5);
        shift();
        assertEquals(DataSource.toDataSource(SONG_2), lastOpened());
        // Checking for at least songAt shows the song goes on from where it was, with no rewind.
        assertTrue(lastIsLift() && lastProgress() >= songAt);

        // Before the first song the music side stays on it.
        for (int i = 0; i < 2; i++) {
            // From SONG_2, the first previous reaches SONG_9 and the second stays on it.
            api.previousMusic(Promises.of("previousMusic").promise);
            host.run(100);
            assertEquals(DataSource.toDataSource(SONG_9), lastOpened());
        }
    }

    @Test
    public void itemsPlayedToTheEndAreReported() throws Exception {
        // This is recorded before prepare, so the freeze broadcast sent when the episode ends is
        // not missed.
        List<Intent> freezes = host.broadcasts("newFreezeValue");
        prepare();
        // Ten minutes of main-looper time play the ten-minute episode through to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(1, host.events("restPodcastItemPlayedToEnd").size());
        // The ended episode starts over next time, and the timer waits.
        assertEquals(0, host.activity.getPreferences(Context.MODE_PRIVATE).getLong(EPISODE, -1));
        // toggleFreezeModeIntent is true on the newest newFreezeValue broadcast, which means the
        // timer is waiting.
        assertTrue(freezes.get(freezes.size() - 1).getBooleanExtra("toggleFreezeModeIntent", false));

        // The forced shift moves to the music side, and 300 ms lets it start before ten more
        // minutes play out its queue.
        api.forcedShift(Promises.of("forcedShift").promise);
        host.run(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Exactly one event, so the end of the queue is reported once even though the looper kept
        // running after it.
        assertEquals(1, host.events("liftMusicQueueEnded").size());
    }
}
