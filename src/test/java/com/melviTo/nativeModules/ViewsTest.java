/*
 * Builds each of the three native views through host.createView, which takes alternating prop
 * names and values, and changes props through host.setProps. It then sends the broadcasts a
 * workout would send and checks the views' text, colours, alpha, icons and outgoing broadcasts and
 * events. setUp prepares test media, builds the host, renders the workout screen's views and
 * selects the local music source; tearDown closes the host. The timer view test follows the
 * countdown, ring, round counter, freeze icon and timer-less text. The label test checks that the
 * duration halts while frozen, and the slider test keeps one position per side and seeks during a
 * workout.
 */
package com.melviTo.nativeModules;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.react.bridge.ReadableMap;
import com.melviTo.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import testing.Promises;
import testing.ReactHost;
import testing.Workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three views, made by their view managers with props set through React Native's prop path,
 * and driven by the broadcasts that the workout sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private ReactHost host;

    @Before
    public void setUp() throws Exception {
        Workouts.mediaOfTenMinutes();
        host = new ReactHost(false);
        // The workout screen shows all three views; each test looks at the newest one of its kind.
        Workouts.renderViews(host);
        ((ShiftLibApiModule) host.module("ShiftLibApi")).setMusicSource("Local", Promises.of("setMusicSource").promise);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Builds a timerUpdate broadcast carrying the seconds left, the timerMinusCountdown value, the
     * duration shown by the duration label, and the timer switched on.
     */
    private static Intent tick(int countdown, int elapsed, int duration) {
        return new Intent("timerUpdate").putExtra("countdownKey", countdown)
                .putExtra("timerMinusCountdown", elapsed).putExtra("duration", duration)
                .putExtra("timerChangeIsTimerOn", true);
    }

    private static String text(ConstraintLayout view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void circularTimerViewShowsTheCountdownRoundsAndFreeze() {
        List<Intent> toggles = host.broadcasts("toggleFreeze");
        // labelColor takes the colour named liftColor, and actionColor the one named restColor.
        // The checks below show liftColor as #E53935 on the countdown and restColor as #1E88E5 in
        // the pause icon's filter.
        ConstraintLayout view = host.createView("CircularTimerView", "labelColor", "liftColor", "actionColor", "restColor");
        TextView count = view.findViewById(R.id.count_down);
        ImageView pause = view.findViewById(R.id.workout_pause);
        assertEquals(Color.parseColor("#E53935"), count.getCurrentTextColor());
        // PorterDuffColorFilter compares by colour and mode, so a newly built filter can be
        // matched with equals.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#1E88E5"), PorterDuff.Mode.SRC_ATOP), pause.getColorFilter());
        // An unknown colour, or a removed colour prop (null), keeps the colours.
        host.setProps("CircularTimerView", view, "labelColor", "noSuchColor");
        host.setProps("CircularTimerView", view, "labelColor", null, "actionColor", null);
        assertEquals(Color.parseColor("#E53935"), count.getCurrentTextColor());

        // A spinner until the first tick, then mm:ss and a ring that fills with the elapsed part.
        host.send(new Intent("prepareWorkout").putExtra("timerChangeExtra", 90).putExtra("timerChangeIsTimerOn", true));
        assertEquals(1f, ((ProgressBar) view.findViewById(R.id.loading)).getAlpha(), 0);
        assertEquals(0f, count.getAlpha(), 0);
        // 65 s left reads 01:05, and numberOfRounds 3 with showRoundsCounter gives the counter "#
        // 3".
        host.send(tick(65, 25, 25).putExtra("showRoundsCounter", true).putExtra("numberOfRounds", 3));
        // The count is checked for full alpha only after the main looper has idled for a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:05", count.getText().toString());
        assertEquals(1f, count.getAlpha(), 0);
        CircularProgressBar ring = view.findViewById(R.id.circularProgressBar);
        assertEquals(90f, ring.getProgressMax(), 0);
        assertEquals(25f, ring.getProgress(), 0);
        assertEquals("# 3", text(view, R.id.round_counter));
        // For a compound timer the counter shows roundIndex + 1 over lastRoundIndex, so index 1 of
        // 4 reads 2/4.
        host.send(tick(30, 30, 60).putExtra("isCompoundTimer", true).putExtra("roundIndex", 1).putExtra("lastRoundIndex", 4));
        assertEquals("2/4", text(view, R.id.round_counter));

        // The icon follows the freeze; a tap on it asks for the toggle.
        host.send(new Intent("newFreezeValue").putExtra("toggleFreezeModeIntent", true));
        assertEquals(R.drawable.ic_play_arrow_24, shadowOf(pause.getDrawable()).getCreatedFromResId());
        host.send(new Intent("newFreezeValue").putExtra("toggleFreezeModeIntent", false));
        assertEquals(R.drawable.ic_pause_24, shadowOf(pause.getDrawable()).getCreatedFromResId());
        // The tap's broadcast is delivered only once the main looper idles; the toggleFreeze list
        // then holds one intent.
        pause.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, toggles.size());

        // A side without a timer shows dashes, or the emoji when there is one.
        host.send(new Intent("timerChange").putExtra("timerChangeIsTimerOn", false));
        assertEquals("--:--", count.getText().toString());
        host.setProps("CircularTimerView", view, "emoji", "\uD83D\uDCAA");
        host.send(new Intent("timerChange").putExtra("timerChangeIsTimerOn", false));
        assertEquals("\uD83D\uDCAA", count.getText().toString());

        // Tapping the count sends openTimerModal with the round index from the last compound tick,
        // which is 1.
        count.performClick();
        ReadableMap modal = (ReadableMap) host.events("openTimerModal").get(0).data;
        assertEquals(1, modal.getInt("roundIndex"));
    }

    @Test
    public void workoutDurationLabelStandsStillWhileFrozen() {
        // labelColor here is the colour named restColor, #1E88E5, and a null labelColor prop
        // leaves it in place.
        ConstraintLayout view = host.createView("WorkoutDurationLabel", "labelColor", "restColor");
        host.setProps("WorkoutDurationLabel", view, "labelColor", null);
        assertEquals(Color.parseColor("#1E88E5"), ((TextView) view.findViewById(R.id.workout_duration_label)).getCurrentTextColor());
        host.send(new Intent("prepareWorkout"));
        host.send(tick(10, 5, 125));
        // A duration of 125 s reads 02:05.
        assertEquals("02:05", text(view, R.id.workout_duration_label));
        host.send(new Intent("newFreezeValue").putExtra("toggleFreezeModeIntent", true));
        // While frozen, the 126 is not shown and the label stays at 02:05.
        host.send(tick(10, 5, 126));
        assertEquals("02:05", text(view, R.id.workout_duration_label));
        host.send(new Intent("newFreezeValue").putExtra("toggleFreezeModeIntent", false));
        host.send(tick(10, 5, 3727));
        // Minutes do not roll into hours: 3727 s is 62 min 7 s, shown as 62:07.
        assertEquals("62:07", text(view, R.id.workout_duration_label));
    }

    @Test
    public void positionSliderKeepsEachSideAndSeeksTheLivePlayer() throws Exception {
        ConstraintLayout view = host.createView("PositionSliderView", "isLift", false, "labelColor", "liftColor");
        SeekBar bar = view.findViewById(R.id.seekBar);
        host.setProps("PositionSliderView", view, "labelColor", null);
        assertEquals(Color.parseColor("#E53935"), ((TextView) view.findViewById(R.id.endTime)).getCurrentTextColor());
        host.send(new Intent("audioMetaData").putExtra("isLift", false).putExtra("audioLength", 5400.0).putExtra("audioProgress", 3725.0));
        host.send(new Intent("audioMetaData").putExtra("isLift", true).putExtra("audioLength", 200.0).putExtra("audioProgress", 50.0));
        // The slider starts on the rest side (isLift false), so 3725 s reads 01:02:05 and 5400 s
        // reads 01:30:00. The lift's 200 s later reads 03:20, without hours.
        assertEquals("01:02:05", text(view, R.id.startTime));
        assertEquals("01:30:00", text(view, R.id.endTime));
        // Each side keeps its own metadata, so flipping isLift swaps the bar's position (50 or
        // 3725, in seconds) and the end time without a new broadcast.
        host.setProps("PositionSliderView", view, "isLift", true);
        assertEquals(50, bar.getProgress());
        assertEquals("03:20", text(view, R.id.endTime));
        host.setProps("PositionSliderView", view, "isLift", false);
        assertEquals(3725, bar.getProgress());
        assertEquals("01:30:00", text(view, R.id.endTime));

        // In a workout, a drag on the rest side's bar seeks the podcast.
        ShiftLibApiModule api = host.module("ShiftLibApi");
        List<Intent> progress = host.broadcasts("audioMetaData");
        api.prepareWorkout(Workouts.podcasts(), Workouts.songs(), Workouts.intervalTimer(60, 60),
                Workouts.options(), Promises.of("prepareWorkout").promise);
        host.run(1_100);
        // The drag is replayed through the bar's own listener, in a touch's order: start tracking,
        // move to 300, stop.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(300);
        drag.onStopTrackingTouch(bar);
        host.run(1_100);
        // The newest progress broadcast reports at least 300 s, so the podcast's position moved to
        // the dragged point.
        assertTrue(progress.get(progress.size() - 1).getDoubleExtra("audioProgress", 0) >= 300);
    }
}
