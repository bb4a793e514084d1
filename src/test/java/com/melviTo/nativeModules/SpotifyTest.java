/*
 * Drives the ShiftSpotifyAuth and ShiftLibApi modules with Spotify as the workout's music source,
 * inside a ReactHost harness. setUp builds the harness after preparing ten-minute test media and
 * rendering the views, and tearDown closes it. The first test walks a session from signed out
 * through login, initialize, a playMusic call from JavaScript and logout, checking which calls
 * reject and what they resolve. The second connects Spotify only once a session exists. It then
 * runs a workout whose shifts play and pause the music, sees a lost connection turn into a
 * notification, reconnects, and finally shifts to music after signing out.
 */
package com.melviTo.nativeModules;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.melviTo.MainActivity;
import com.melviTo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import testing.Promises;
import testing.ReactHost;
import testing.Workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ShiftSpotifyAuth module, and Spotify as the music source of a workout.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotifyTest {
    /**
     * Rebuilt for each test in setUp; auth and api are looked up from the host by their JavaScript
     * module names.
     */
    private ReactHost host;
    private SpotifyModule auth;
    private ShiftLibApiModule api;

    @Before
    public void setUp() throws Exception {
        Workouts.mediaOfTenMinutes();
        host = new ReactHost(false);
        auth = host.module("ShiftSpotifyAuth");
        api = host.module("ShiftLibApi");
        Workouts.renderViews(host);
        // JavaScript chooses a music source at start; the local one until the test picks Spotify.
        api.setMusicSource("Local", Promises.of("setMusicSource").promise);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Runs a module method with a freshly labelled promise and returns that promise. The tests
     * read its result straight away, so they expect these methods to settle before returning.
     */
    private Promises call(String label, java.util.function.Consumer<com.facebook.react.bridge.Promise> method) {
        Promises promise = Promises.of(label);
        method.accept(promise.promise);
        return promise;
    }

    @Test
    public void signInConnectPlayAndLogOut() throws Exception {
        // While signed out, the session queries reject, whereas isInitializedAsync resolves false
        // instead of rejecting.
        assertTrue(call("getSessionAsync", auth::getSessionAsync).result.rejected());
        assertTrue(call("isLoggedInAsync", auth::isLoggedInAsync).result.rejected());
        assertEquals(false, call("isInitializedAsync", auth::isInitializedAsync).result.value);
        WritableMap song = Arguments.createMap();
        song.putString("uri", "spotify:track:1");
        song.putString("title", "One");
        song.putString("subTitle", "Band");
        song.putString("image", "http://images.test/1.png");
        // playMusic rejects while the module has not been initialized.
        assertTrue(call("playMusic", p -> auth.playMusic(song, p)).result.rejected());

        Promises login = call("login", p -> auth.login(Arguments.createMap(), p));
        assertNotNull(((ReadableMap) login.result.value).getString("accessToken"));
        // The session read back after login equals the login's result, compared as text rather
        // than by identity.
        assertEquals(login.result.value.toString(), call("getSessionAsync", auth::getSessionAsync).result.value.toString());

        assertEquals(true, call("initialize", p -> auth.initialize(Arguments.createMap(), p)).result.value);
        assertEquals(true, call("isInitializedAsync", auth::isInitializedAsync).result.value);
        // JavaScript calls playMusic through React Native's module wrapper.
        assertEquals(1, ReactHost.callFromJs(auth, "playMusic", song));

        // After logout, the two queries give the same answers as before login.
        assertTrue(call("logout", auth::logout).result.settled);
        assertTrue(call("isLoggedInAsync", auth::isLoggedInAsync).result.rejected());
        assertEquals(false, call("isInitializedAsync", auth::isInitializedAsync).result.value);
    }

    @Test
    public void spotifyIsTheMusicSideOfAWorkout() throws Exception {
        // The returned list of opened media sources is searched near the end for silent-track
        // entries.
        List<DataSource> opened = Workouts.mediaOfTenMinutes();
        // Without a session the connection is refused.
        api.setMusicSource("Spotify", Promises.of("setMusicSource").promise);
        // A refused connection resolves false rather than rejecting.
        assertEquals(false, call("connectToSpotify", api::connectToSpotify).result.value);

        call("login", p -> auth.login(Arguments.createMap(), p));
        // Spotify is chosen again now that a session exists, before the workout is prepared with
        // 60-second sides.
        api.setMusicSource("Spotify", Promises.of("setMusicSource").promise);
        api.prepareWorkout(Workouts.podcasts(), Workouts.songs(), Workouts.intervalTimer(60, 60),
                Workouts.options(), Promises.of("prepareWorkout").promise);
        host.run(500);
        assertTrue(((ReadableMap) host.events("spotifyConnectionChanged").get(0).data).getBoolean("isConnected"));

        // Shifting to music plays the first song on Spotify, with the silent track looping.
        Promises shifted = call("forcedShift", api::forcedShift);
        host.run(100);
        assertTrue(shifted.result.settled);
        List<ReactHost.Event> status = host.events("liftPlaybackStatusChanged");
        // Only the newest status event counts, since the list holds every status event so far.
        assertEquals(0.0, ((ReadableMap) status.get(status.size() - 1).data).getDouble("status"), 0);
        assertEquals("http://music.test/song-1.mp3",
                ((ReadableMap) host.events("liftMetadataChange").get(0).data).getString("uri"));

        call("setShuffling", p -> api.setShuffling(true, p));
        host.run(50);
        assertTrue(((ReadableMap) host.events("shuffleStatusChange").get(0).data).getBoolean("isShuffling"));

        // Shifting back pauses Spotify.
        call("forcedShift", api::forcedShift);
        host.run(100);
        status = host.events("liftPlaybackStatusChanged");
        assertEquals(1.0, ((ReadableMap) status.get(status.size() - 1).data).getDouble("status"), 0);

        // Spotify reports a lost connection during the workout.
        host.send(new Intent("Spotify").putExtra("eventType", "connectionChanged")
                .putExtra("isConnected", false).putExtra("extraInfo", "app closed"));
        List<Notification> posted = shadowOf(host.context.getSystemService(NotificationManager.class)).getAllNotifications();
        // findFirst().get() throws if no notification sits on a channel whose id ends in Spotify,
        // which fails the test before the title is checked.
        Notification lost = posted.stream().filter(n -> n.getChannelId().endsWith("Spotify")).findFirst().get();
        assertEquals("Lost connection with Spotify", lost.extras.getCharSequence("android.title").toString());
        assertEquals(R.drawable.ic_notification, lost.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(lost.contentIntent).getSavedIntent().getComponent().getClassName());

        // After a reconnect, the music side loops a newly prepared silent track.
        assertTrue(call("disconnectToSpotify", api::disconnectToSpotify).result.settled);
        assertEquals(true, call("connectToSpotify", api::connectToSpotify).result.value);
        assertTrue(call("forcedShift", api::forcedShift).result.settled);
        // The count of 2 is the silent track opened for the first connection plus the one prepared
        // after reconnecting.
        assertEquals(2, opened.stream().filter(Workouts.raw(R.raw.silent_track)::equals).count());

        // Signed out, Spotify can't play, and a shift to music rejects.
        call("forcedShift", api::forcedShift);
        call("disconnectToSpotify", api::disconnectToSpotify);
        call("logout", auth::logout);
        Promises refused = call("forcedShift", api::forcedShift);
        host.run(100);
        assertTrue(refused.result.rejected());
    }
}
