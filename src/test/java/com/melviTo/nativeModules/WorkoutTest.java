/*
 * Runs whole workouts through the ShiftLibApi module with the local music source, checking their
 * broadcasts, React events, notifications, sounds and speech. setUp builds the host and reads the
 * module's private commandCenter field by reflection. That gives the tests the WorkoutController,
 * whose state they inspect and sometimes set directly. setUp then renders the views and picks the
 * local source. Each test starts its workout through prepare, which requires prepareWorkout to
 * resolve true and then runs the host long enough for the podcast to start the timer.
 */
package com.melviTo.nativeModules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.melviTo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.playback.VolumeController;
import testing.Promises;
import testing.ReactHost;
import testing.Workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workout through the ShiftLibApi module that MainApplication's packages create, with the
 * local music source: its timer, shifts, rounds, freeze, fades, alerts and events.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
    private ReactHost host;
    private ShiftLibApiModule api;
    private WorkoutController controller;
    private List<DataSource> opened;

    @Before
    public void setUp() throws Exception {
        opened = Workouts.mediaOfTenMinutes();
        host = new ReactHost(false);
        api = host.module("ShiftLibApi");
        // commandCenter is private, so it is read by reflection.
        Field field = ShiftLibApiModule.class.getDeclaredField("commandCenter");
        field.setAccessible(true);
        controller = (WorkoutController) field.get(api);
        Workouts.renderViews(host);
        api.setMusicSource("Local", Promises.of("setMusicSource").promise);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Fails at once if prepareWorkout has not resolved true by the time it returns.
     */
    private void prepare(ReadableMap timer, ReadableMap options) throws InterruptedException {
        Promises prepared = Promises.of("prepareWorkout");
        api.prepareWorkout(Workouts.podcasts(), Workouts.songs(), timer, options, prepared.promise);
        assertEquals(true, prepared.result.value);
        // The podcast starts playing, which starts the timer.
        host.run(300);
    }

    private static List<Integer> countdowns(List<Intent> ticks, boolean lift) {
        List<Integer> found = new ArrayList<>();
        // Iterates over a copy of the live broadcast list. A tick without countdownKey shows up as
        // -99.
        for (Intent tick : new ArrayList<>(ticks)) {
            if (tick.getBooleanExtra("isLift", false) == lift) {
                found.add(tick.getIntExtra("countdownKey", -99));
            }
        }
        return found;
    }

    @Test
    public void workoutTicksFadesShiftsAndFinishes() throws Exception {
        List<Intent> ticks = host.broadcasts("timerUpdate");
        List<Intent> changes = host.broadcasts("timerChange");
        List<Intent> finished = host.broadcasts("finishWorkout");
        // Whether the fade has begun, as each tick arrives.
        List<Boolean> fadingAt = new ArrayList<>();
        LocalBroadcastManager.getInstance(host.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent tick) {
                fadingAt.add(controller.isWorkoutInProgress());
            }
        }, new IntentFilter("timerUpdate"));

        // 3 s of rest, then 2 s of lift. The rest ticks read 3, 2, 1, and with fadeStepCount 2 the
        // fade is off at the tick showing 3 and on by the one showing 2.
        prepare(Workouts.intervalTimer(3, 2), Workouts.options());
        host.run(3_700);

        // The rest side counts down from its length; the fade starts fadeStepCount seconds before
        // zero; at zero the side shifts to lift with the lift's length.
        assertEquals(List.of(3, 2, 1), countdowns(ticks, false).subList(0, 3));
        assertEquals(2, VolumeController.fadeStepCount);
        assertFalse(fadingAt.get(0));
        assertTrue(fadingAt.get(1));
        // Exactly one shift happens in 3.7 s, to the lift side; its timerChange carries the lift
        // length, 2, and the podcast is no longer selected.
        assertEquals(1, host.events("shift").size());
        assertEquals(true, ((ReadableMap) host.events("shift").get(0).data).getBoolean("isLift"));
        assertEquals(2, changes.get(0).getIntExtra("timerChangeExtra", -1));
        assertFalse(controller.isPodcastSelected());

        host.run(2_000);
        // The lift side counted its own seconds, never below zero, then shifted back.
        List<Integer> lift = countdowns(ticks, true);
        // The first lift tick is skipped; every later one must stay within 0 to 2.
        for (int left : lift.subList(1, lift.size())) {
            assertTrue(left >= 0 && left <= 2);
        }
        assertTrue(controller.isPodcastSelected());

        Promises finish = Promises.of("finishWorkout");
        api.finishWorkout(finish.promise);
        assertEquals(true, finish.result.value);
        host.run(50);
        assertEquals(1, finished.size());
        // On finishing, the activity's private preferences gain a key named by the first episode's
        // URL.
        assertTrue(host.activity.getPreferences(Context.MODE_PRIVATE).contains("http://podcasts.test/episode-1.mp3"));
        // The finished workout's timer has stopped.
        ticks.clear();
        // Clearing the list and waiting 1.2 s shows that no tick arrives once the workout has
        // finished.
        host.run(1_200);
        assertTrue(ticks.isEmpty());
    }

    @Test
    public void forcedShiftAndRemoteControlsShiftOrSeek() throws Exception {
        List<Intent> progress = host.broadcasts("audioMetaData");
        prepare(Workouts.intervalTimer(60, 60), Workouts.options());

        Promises forced = Promises.of("forcedShift");
        api.forcedShift(forced.promise);
        // The shift event is already present when forcedShift returns, while the promise is
        // checked as settled only after the host has run.
        assertEquals(true, ((ReadableMap) host.events("shift").get(0).data).getBoolean("isLift"));
        host.run(300);
        assertTrue(forced.result.settled);

        // Play/pause on the headphones while music plays shifts back to the podcast.
        host.send(new Intent("com.doublesymmetry.trackplayer.event").putExtra("event", "remote-pause"));
        host.run(300);
        assertEquals(2, host.events("shift").size());
        assertTrue(controller.isPodcastSelected());

        // Next on the headphones seeks the live side 15 s ahead.
        progress.clear();
        // progress was cleared first, so only broadcasts after remote-next count; the last of them
        // must show at least 15 s.
        host.send(new Intent("com.doublesymmetry.trackplayer.event").putExtra("event", "remote-next"));
        host.run(1_600);
        double last = progress.get(progress.size() - 1).getDoubleExtra("audioProgress", 0);
        assertTrue("progress " + last, last >= 15);
    }

    @Test
    public void roundCommandsCountCompletedRounds() {
        // The traced outcomes: commands 1, 1, 2 leave roundIndex at 1, and 0 then 2 leave it at 0.
        // Command 3 throws an Error.
        api.execShiftRoundsCommand(1, Promises.of("1").promise);
        api.execShiftRoundsCommand(1, Promises.of("1").promise);
        api.execShiftRoundsCommand(2, Promises.of("2").promise);
        assertEquals(1, controller.roundIndex);
        api.execShiftRoundsCommand(0, Promises.of("0").promise);
        api.execShiftRoundsCommand(2, Promises.of("2").promise);
        assertEquals(0, controller.roundIndex);
        assertThrows(Error.class, () -> api.execShiftRoundsCommand(3, Promises.of("3").promise));
    }

    @Test
    public void compoundTimerMovesThroughItsRoundsAndFinishes() throws Exception {
        List<Intent> ticks = host.broadcasts("timerUpdate");
        // Over 6.5 s exactly one compoundRoundsIndexChange event arrives, with roundIndex 1. The
        // last tick reports lastRoundIndex 2 and the compound timer as finished.
        prepare(Workouts.compoundTimer(1, 1, 2, 1), Workouts.options());
        host.run(6_500);

        // Each lift side ends a round; the last one leaves the timer finished.
        List<ReadableMap> rounds = new ArrayList<>();
        host.events("compoundRoundsIndexChange").forEach(event -> rounds.add((ReadableMap) event.data));
        assertEquals(1, rounds.size());
        assertEquals(1, rounds.get(0).getInt("roundIndex"));
        Intent last = ticks.get(ticks.size() - 1);
        assertEquals(2, last.getIntExtra("lastRoundIndex", 0));
        assertTrue(last.getBooleanExtra("isCompoundTimerFinished", false));

        // changeCompoundRound(0) resets the index to 0 and clears the finished flag. Once
        // applyTimer has replaced the timer with an interval one, the same call throws.
        api.changeCompoundRound(0, Promises.of("changeCompoundRound").promise);
        assertEquals(0, controller.getTimer().getRoundIndex());
        assertFalse(controller.getTimer().isCompoundTimerFinished());
        // JavaScript's call of applyTimer, through the module's method table, resolves.
        assertEquals(1, ReactHost.callFromJs(api, "applyTimer", Workouts.intervalTimer(5, 4)));
        assertThrows(Error.class, () -> api.changeCompoundRound(0, Promises.of("changeCompoundRound").promise));
    }

    @Test
    public void alertsBeepAtTheEndMarkAndSpeakTheTimeLeft() throws Exception {
        // Robolectric records the last TextToSpeech created. Reporting SUCCESS to its init
        // listener lets later speak calls reach the spoken-text list.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        prepare(Workouts.intervalTimer(5, 60), Workouts.options());
        // applyTimerAlerts changes the alerts of the running workout.
        WritableMap options = Workouts.options();
        options.putBoolean("restEveryMinuteBeep", true);
        options.putInt("restBeepEverySeconds", 2);
        options.putInt("restCustomBeep", 3);
        api.applyTimerAlerts(options, Promises.of("applyTimerAlerts").promise);
        // 2.5 s of the 5 s rest covers both alert marks.
        host.run(2_500);

        // 5 s of rest: "4 seconds left" spoken at the 2 s interval, the bell at 3 s left.
        assertEquals("4 seconds left", shadowOf(speech).getSpokenTextList().get(0));
        assertTrue(opened.contains(Workouts.raw(R.raw.raw_bell)));
    }

    @Test
    public void freezeStopsTheCountersAndTheVolumeGestureTogglesIt() throws Exception {
        List<Intent> freezes = host.broadcasts("newFreezeValue");
        List<Intent> ticks = host.broadcasts("timerUpdate");
        WritableMap options = Workouts.options();
        // toggleFreezeModeWithHp enables the headphone volume gesture tried below.
        options.putBoolean("toggleFreezeModeWithHp", true);
        prepare(Workouts.intervalTimer(60, 60), options);

        // The timer view's pause button.
        host.send(new Intent("toggleFreeze"));
        assertTrue(freezes.get(freezes.size() - 1).getBooleanExtra("toggleFreezeModeIntent", false));
        ticks.clear();
        host.run(2_200);
        // Across 2.2 s of freeze, the first and last ticks carry the same duration and countdown,
        // so neither counter moved.
        assertEquals(ticks.get(0).getIntExtra("duration", -1), ticks.get(ticks.size() - 1).getIntExtra("duration", -2));
        assertEquals(ticks.get(0).getIntExtra("countdownKey", -1), ticks.get(ticks.size() - 1).getIntExtra("countdownKey", -2));
        assertEquals("Timer paused", shadowOf(host.context.getSystemService(android.app.NotificationManager.class))
                .getAllNotifications().get(0).extras.getCharSequence("android.text").toString());

        // Volume up then straight back down on the headphones while freeze mode is on.
        host.context.sendBroadcast(volumeChange(4, 5));
        host.context.sendBroadcast(volumeChange(5, 4));
        host.run(100);
        assertFalse(freezes.get(freezes.size() - 1).getBooleanExtra("toggleFreezeModeIntent", true));
        assertEquals(5.0, host.events("volumeChanged").get(0).data);

        // Headphones unplugged: the live side pauses.
        host.context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        host.run(100);
        List<ReactHost.Event> statuses = host.events("restPlaybackStatusChanged");
        // The status compared is the newest rest-side one after the noisy broadcast.
        assertEquals(1.0, ((ReadableMap) statuses.get(statuses.size() - 1).data).getDouble("status"), 0);
    }

    /**
     * Builds the broadcast Android sends when a stream's volume changes, using the framework's
     * extra names for the stream type and the previous and new values.
     */
    private static Intent volumeChange(int from, int to) {
        return new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC)
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", from)
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", to);
    }

    @Test
    public void roundsCounterIsShownOnRequest() throws Exception {
        List<Intent> shown = host.broadcasts("showRoundsCounterChange");
        prepare(Workouts.intervalTimer(60, 60), Workouts.options());
        api.setShowRoundsCounter(true, Promises.of("setShowRoundsCounter").promise);
        host.run(50);
        assertTrue(shown.get(shown.size() - 1).getBooleanExtra("showRoundsCounter", false));
    }

    @Test
    public void volumesAreKeptPerSide() {
        // Lift is set to 9 and rest to 4, and the getter reads each side's own value back.
        api.setLiftVolume(9, Promises.of("setLiftVolume").promise);
        api.setRestVolume(4, Promises.of("setRestVolume").promise);
        Promises lift = Promises.of("getLiftVolume");
        api.getLiftVolume(lift.promise);
        assertEquals(9.0, lift.result.value);
        Promises init = Promises.of("fetchInitVolume");
        // fetchInitVolume(true) reports the rest side's 4 as position, with the music stream's
        // maximum as maxVolume.
        api.fetchInitVolume(true, init.promise);
        ReadableMap volume = (ReadableMap) init.result.value;
        assertEquals(4.0, volume.getDouble("position"), 0);
        AudioManager audio = host.context.getSystemService(AudioManager.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getDouble("maxVolume"), 0);
        // The podcast side is live, so its volume applies at once.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void gameModeStatusAndQuitEventsWhileWorkingOut() throws Exception {
        prepare(Workouts.intervalTimer(60, 60), Workouts.options());
        // Two minutes in, at the game mode's next marks.
        controller.getRoundTracker().setElapsedTime(119);
        controller.getRoundTracker().setNextCompoundMark(120);
        controller.getRoundTracker().setNextRoundMark(120);
        host.run(3_000);
        assertEquals(1, host.events("isWorkingOut").size());
        assertEquals(1, host.events("gameModeEventItem").size());
        assertEquals(1, host.events("gameModeEventXp").size());
        List<ReactHost.Event> statuses = host.events("restPlaybackStatusChanged");
        assertEquals(0.0, ((ReadableMap) statuses.get(statuses.size() - 1).data).getDouble("status"), 0);
        // The player's state is read by its text, whichever String carries it.
        Bundle buffering = new Bundle();
        buffering.putString("state", new String("buffering"));
        host.send(new Intent("com.doublesymmetry.trackplayer.event").putExtra("event", "playback-state").putExtra("data", buffering));
        statuses = host.events("restPlaybackStatusChanged");
        // A buffering state from the player turns the newest rest status to 2.
        assertEquals(2.0, ((ReadableMap) statuses.get(statuses.size() - 1).data).getDouble("status"), 0);

        Promises seconds = Promises.of("getWorkoutSecondsElapsed");
        api.getWorkoutSecondsElapsed(seconds.promise);
        // Counting started at 119, so at least 2 of the 3 run seconds must be counted, giving 121
        // or more.
        assertTrue((Integer) seconds.result.value >= 121);

        // Android destroys the host: the workout is torn down and JS hears the timer counts.
        host.close();
        // Closing the host posts appQuit with the workout still running, its rest timer at 2 s or
        // more and its duration at 121 or more.
        ReadableMap quit = (ReadableMap) host.events("appQuit").get(0).data;
        assertTrue(quit.getBoolean("isWorkingOut"));
        assertTrue(quit.getMap("timers").getInt("rest") >= 2);
        assertTrue(quit.getMap("timers").getInt("duration") >= 121);
    }
}
