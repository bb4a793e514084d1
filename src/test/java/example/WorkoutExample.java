package example;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.WritableMap;
import com.melviTo.nativeModules.ShiftLibApiModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.Promises;
import testing.ReactHost;
import testing.Workouts;

/**
 * The start: does React Native's part for one workout and prints what JavaScript would see. It
 * chooses the local music source, prepares a workout of two podcast and two music tracks with
 * 3 s rest and lift timers, lets playback and the timer run past a shift and back, and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutExample {
    @Test
    public void workout() throws Exception {
        Workouts.mediaOfTenMinutes();
        ReactHost host = new ReactHost(true);
        ShiftLibApiModule api = host.module("ShiftLibApi");

        Workouts.renderViews(host);

        // The views hear the timer's ticks; the example prints them as the timer view shows them.
        LocalBroadcastManager.getInstance(host.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent tick) {
                System.out.println("tick: " + (tick.getBooleanExtra("isLift", false) ? "lift " : "rest ")
                        + tick.getIntExtra("countdownKey", 0) + " s left, workout "
                        + tick.getIntExtra("duration", 0) + " s");
            }
        }, new IntentFilter("timerUpdate"));

        api.setMusicSource("Local", Promises.printed("setMusicSource").promise);

        WritableMap options = Workouts.options();
        options.putInt("liftCustomBeep", 1);
        options.putBoolean("showRoundsCounter", true);
        api.prepareWorkout(Workouts.podcasts(), Workouts.songs(), Workouts.intervalTimer(3, 3), options, Promises.printed("prepareWorkout").promise);

        // Playback and the one-second timer run; the main thread delivers what they post.
        host.run(9_000);
        api.getWorkoutSecondsElapsed(Promises.printed("getWorkoutSecondsElapsed").promise);
        api.finishWorkout(Promises.printed("finishWorkout").promise);
        api.resetWorkout(Promises.printed("resetWorkout").promise);
        host.close();
    }
}
