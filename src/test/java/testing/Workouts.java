package testing;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What JavaScript hands to prepareWorkout: tracks, a timer config and the workout options.
 */
public class Workouts {
    /** Every media file is ten minutes long and ready at once; gives the sources opened. */
    public static List<DataSource> mediaOfTenMinutes() {
        List<DataSource> opened = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(600_000, 0);
        });
        return opened;
    }

    /** The source that MediaPlayer.create opens for a raw resource. */
    public static DataSource raw(int id) {
        return DataSource.toDataSource("android.resource://com.melviTo/" + id);
    }

    /** JavaScript renders the workout screen's three views before it prepares a workout. */
    public static void renderViews(ReactHost host) {
        host.createView("CircularTimerView", "labelColor", "black");
        host.createView("WorkoutDurationLabel", "labelColor", "black");
        host.createView("PositionSliderView", "isLift", false, "labelColor", "black");
    }

    public static WritableMap track(String url, String title) {
        WritableMap map = Arguments.createMap();
        map.putString("url", url);
        map.putString("title", title);
        return map;
    }

    public static WritableArray podcasts() {
        WritableArray podcasts = Arguments.createArray();
        podcasts.pushMap(track("http://podcasts.test/episode-1.mp3", "Episode 1"));
        podcasts.pushMap(track("http://podcasts.test/episode-2.mp3", "Episode 2"));
        return podcasts;
    }

    public static WritableArray songs() {
        WritableArray songs = Arguments.createArray();
        songs.pushMap(track("http://music.test/song-1.mp3", "Song 1"));
        songs.pushMap(track("http://music.test/song-2.mp3", "Song 2"));
        return songs;
    }

    public static WritableMap intervalTimer(int restSeconds, int liftSeconds) {
        WritableMap timer = Arguments.createMap();
        timer.putInt("timerType", 0);
        timer.putBoolean("isRestOn", restSeconds > 0);
        timer.putBoolean("isLiftOn", liftSeconds > 0);
        timer.putInt("restTimer", restSeconds);
        timer.putInt("liftTimer", liftSeconds);
        return timer;
    }

    /** A compound timer of the rounds, each given as rest and lift seconds. */
    public static WritableMap compoundTimer(int... restAndLift) {
        WritableArray rounds = Arguments.createArray();
        for (int i = 0; i < restAndLift.length; i += 2) {
            rounds.pushMap(intervalTimer(restAndLift[i], restAndLift[i + 1]));
        }
        WritableMap timer = Arguments.createMap();
        timer.putInt("timerType", 1);
        timer.putArray("rounds", rounds);
        return timer;
    }

    /** No custom end beep, no spoken time, no rounds counter, no freeze with headphones. */
    public static WritableMap options() {
        WritableMap options = Arguments.createMap();
        options.putDouble("podcastSpeed", 1);
        options.putBoolean("trimSilence", false);
        options.putBoolean("restEveryMinuteBeep", false);
        options.putBoolean("liftEveryMinuteBeep", false);
        options.putNull("restCustomBeep");
        options.putNull("liftCustomBeep");
        options.putInt("restBeepEverySeconds", 60);
        options.putInt("liftBeepEverySeconds", 60);
        options.putBoolean("showRoundsCounter", false);
        options.putBoolean("toggleFreezeModeWithHp", false);
        return options;
    }
}
