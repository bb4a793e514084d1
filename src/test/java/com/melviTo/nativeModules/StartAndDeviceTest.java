/*
 * Checks the start-up wiring and the ShiftLibApi calls that stand apart from a workout. These are
 * the packages, view managers and modules that the application's React Native host registers, how
 * MainActivity hands a launch file to JavaScript and shows its splash, the five sound ids, preview
 * audio on a generated WAV file, and the Spotify install check. setUp prepares the test media,
 * keeping the list of opened sources that the sound test reads, and builds a ReactHost whose
 * ShiftLibApi module each test calls. tearDown closes the host.
 */
package com.melviTo.nativeModules;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.facebook.react.ReactNativeHost;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.facebook.react.shell.MainReactPackage;
import com.melviTo.MainActivity;
import com.melviTo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.playback.AudioPlayer;
import testing.Promises;
import testing.ReactHost;
import testing.Workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, and the module's sounds, preview audio and device calls.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndDeviceTest {
    private ReactHost host;
    private ShiftLibApiModule api;
    private List<DataSource> opened;

    @Before
    public void setUp() throws Exception {
        opened = Workouts.mediaOfTenMinutes();
        host = new ReactHost(false);
        api = host.module("ShiftLibApi");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void mainApplicationHostListsThePackages() throws Exception {
        // getPackages is protected on ReactNativeHost, so it is called by reflection on the
        // application's own host.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        List<?> packages = (List<?>) getPackages.invoke(host.application.getReactNativeHost());
        assertTrue(packages.get(0) instanceof MainReactPackage);
        // The names are sorted so that the check does not depend on registration order.
        assertEquals(List.of("CircularTimerView", "PositionSliderView", "WorkoutDurationLabel"),
                host.viewManagers.keySet().stream().sorted().toList());
        assertEquals(List.of("ShiftLibApi", "ShiftSpotifyAuth"), host.modules.keySet().stream().sorted().toList());
        // Android may destroy the host before JavaScript has chosen a music source.
        host.close();
        // Closing the host before setMusicSource still emits exactly one appQuit event.
        assertEquals(1, host.events("appQuit").size());
    }

    @Test
    public void mainActivityHandsItsFileOnceAndHidesTheSplash() {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Download/plan.json"));
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, open).setup();
        Dialog firstSplash = ShadowDialog.getLatestDialog();
        assertTrue(firstSplash.isShowing());
        Promises path = Promises.of("getFilePath");
        api.getFilePath(path.promise);
        // A file URI is handed over as its path alone, without the scheme.
        assertEquals("/sdcard/Download/plan.json", path.result.value);
        Promises again = Promises.of("getFilePath");
        api.getFilePath(again.promise);
        // The path is handed out once; a second request resolves null.
        assertNull(again.result.value);

        // Android destroyed the activity before JS hid the splash: the next one shows its own, and
        // hands on a shared file's URI.
        first.destroy();
        open.setData(Uri.parse("content://downloads/document/42"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        // The second activity shows a splash dialog of its own, not the first one's.
        assertNotSame(firstSplash, ShadowDialog.getLatestDialog());
        // The host context is told that the new activity has resumed before the module is asked
        // for its file.
        host.context.onHostResume(activity);
        Promises shared = Promises.of("getFilePath");
        api.getFilePath(shared.promise);
        // A content URI, unlike the file URI above, comes through whole, scheme included.
        assertEquals("content://downloads/document/42", shared.result.value);

        api.hideSplashScreen();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Promises loop = Promises.of("startAppLoop");
        api.startAppLoop(loop.promise);
        assertEquals(true, loop.result.value);
    }

    @Test
    public void playSoundPlaysEachOfTheFiveSounds() {
        // The array index is the sound id, so 0 plays raw_bell and 4 plays toggle_pause_hp. Each
        // is checked against the newest opened source.
        int[] raws = {R.raw.raw_bell, R.raw.raw_evolve, R.raw.raw_item, R.raw.raw_levelup, R.raw.toggle_pause_hp};
        for (int id = 0; id < raws.length; id++) {
            Promises played = Promises.of("playSound");
            api.playSound(id, played.promise);
            assertEquals(true, played.result.value);
            assertEquals(Workouts.raw(raws[id]), opened.get(opened.size() - 1));
        }
        // Id 5, one past the last sound, throws an Error rather than rejecting the promise.
        assertThrows(Error.class, () -> api.playSound(5, Promises.of("playSound").promise));
    }

    @Test
    public void previewAudioStartsSomewhereInTheMiddleOnceReady() throws Exception {
        // Twenty seconds of silence: 16-bit mono PCM at 8 kHz.
        int size = 20 * 16_000;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte canonical WAV header. The RIFF size is the file length less 8 (36 + data). A
        // 16-byte fmt chunk follows: PCM format 1, one channel, 8,000 Hz, 16,000 bytes a second,
        // 2-byte frames and 16 bits. Last comes the data chunk's size.
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8_000).putInt(16_000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(size);
        File file = File.createTempFile("preview", ".wav");
        file.deleteOnExit();
        Files.write(file.toPath(), wav.array());
        String uri = file.toURI().toString();

        // Before preparePreviewAudio, both previewAudio and pausePreviewAudio throw.
        assertThrows(Error.class, () -> api.previewAudio(uri, Promises.of("previewAudio").promise));
        assertThrows(Error.class, () -> api.pausePreviewAudio(Promises.of("pausePreviewAudio").promise));
        api.preparePreviewAudio(Promises.of("preparePreviewAudio").promise);
        // Reflection reaches the ExoPlayer inside the module's AudioPlayer so that its seeks can
        // be observed.
        Field audio = ShiftLibApiModule.class.getDeclaredField("simpleMediaPlayer");
        audio.setAccessible(true);
        Field player = AudioPlayer.class.getDeclaredField("player");
        player.setAccessible(true);
        // The point that each seek lands on; playback goes on after it, so the position later is not it.
        List<Long> seeks = new ArrayList<>();
        ((ExoPlayer) player.get(audio.get(api))).addListener(new Player.Listener() {
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo from, Player.PositionInfo to, int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    seeks.add(to.positionMs);
                }
            }
        });
        Promises preview = Promises.of("previewAudio");
        api.previewAudio(uri, preview.promise);
        // The promise has not settled on return; the loop gives it up to 50 runs of 100 ms, 5 s in
        // all.
        assertFalse(preview.result.settled);
        for (int i = 0; i < 50 && !preview.result.settled; i++) {
            host.run(100);
        }
        assertEquals(true, preview.result.value);
        assertEquals(1, seeks.size());
        // Exactly one seek is expected, landing between 2 s and 16 s of the 20 s clip.
        assertTrue("at " + seeks, seeks.get(0) >= 2_000 && seeks.get(0) <= 16_000);

        Promises paused = Promises.of("pausePreviewAudio");
        api.pausePreviewAudio(paused.promise);
        assertEquals(true, paused.result.value);
        api.cleanUpPreviewAudio(Promises.of("cleanUpPreviewAudio").promise);
        // After cleanUpPreviewAudio, pausing throws again, as it did before preparation.
        assertThrows(Error.class, () -> api.pausePreviewAudio(Promises.of("pausePreviewAudio").promise));
    }

    @Test
    public void isSpotifyInstalledAsksThePackageManager() {
        Promises before = Promises.of("isSpotifyInstalled");
        api.isSpotifyInstalled(before.promise);
        assertEquals(false, before.result.value);

        PackageInfo spotify = new PackageInfo();
        spotify.packageName = "com.spotify.music";
        // Registering a package named com.spotify.music with Robolectric's package manager turns
        // the answer to true.
        shadowOf(host.context.getPackageManager()).installPackage(spotify);
        Promises after = Promises.of("isSpotifyInstalled");
        api.isSpotifyInstalled(after.promise);
        assertEquals(true, after.result.value);
    }
}
