package example;

import android.media.MediaPlayer;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.melviTo.nativeModules.ShiftLibApiModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testing.Promises;
import testing.ReactHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does React Native's part for one workout and prints what JavaScript would see. It
 * chooses the local music source, prepares a workout of two podcast and two music tracks with
 * 3 s rest and lift timers, lets playback and the timer run past a shift and back, and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutExample {
    private static WritableMap track(String url, String title) {
        WritableMap map = Arguments.createMap();
        map.putString("url", url);
        map.putString("title", title);
        return map;
    }

    @Test
    public void workout() throws Exception {
        // Every media file is ten minutes long, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        ReactHost host = new ReactHost(true);
        ShiftLibApiModule api = host.module("ShiftLibApi");

        // JavaScript renders the workout screen's three views.
        host.createView("CircularTimerView", "labelColor", "black");
        host.createView("WorkoutDurationLabel", "labelColor", "black");
        host.createView("PositionSliderView", "isLift", false, "labelColor", "black");

        api.setMusicSource("Local", Promises.printed("setMusicSource").promise);

        WritableArray podcasts = Arguments.createArray();
        podcasts.pushMap(track("http://podcasts.test/episode-1.mp3", "Episode 1"));
        podcasts.pushMap(track("http://podcasts.test/episode-2.mp3", "Episode 2"));
        WritableArray songs = Arguments.createArray();
        songs.pushMap(track("http://music.test/song-1.mp3", "Song 1"));
        songs.pushMap(track("http://music.test/song-2.mp3", "Song 2"));
        WritableMap timer = Arguments.createMap();
        timer.putInt("timerType", 0);
        timer.putBoolean("isRestOn", true);
        timer.putBoolean("isLiftOn", true);
        timer.putInt("restTimer", 3);
        timer.putInt("liftTimer", 3);
        WritableMap options = Arguments.createMap();
        options.putDouble("podcastSpeed", 1);
        options.putBoolean("trimSilence", false);
        options.putBoolean("restEveryMinuteBeep", false);
        options.putBoolean("liftEveryMinuteBeep", false);
        options.putNull("restCustomBeep");
        options.putInt("liftCustomBeep", 1);
        options.putInt("restBeepEverySeconds", 60);
        options.putInt("liftBeepEverySeconds", 60);
        options.putBoolean("showRoundsCounter", true);
        options.putBoolean("toggleFreezeModeWithHp", false);
        api.prepareWorkout(podcasts, songs, timer, options, Promises.printed("prepareWorkout").promise);

        // Playback and the one-second timer run; the main thread delivers what they post.
        for (int i = 0; i < 90; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
        api.getWorkoutSecondsElapsed(Promises.printed("getWorkoutSecondsElapsed").promise);
        api.finishWorkout(Promises.printed("finishWorkout").promise);
        api.resetWorkout(Promises.printed("resetWorkout").promise);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
