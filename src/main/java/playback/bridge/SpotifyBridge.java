/*
 * Connects local broadcasts from the track player and from the Spotify side to a WorkoutController
 * and to React Native JS events. registerReceivers subscribes three receivers on
 * LocalBroadcastManager, and unregisterReceivers removes them and clears initialized, so the next
 * Playing state runs the first-start steps again. Events reach JS only while the React context has
 * an active instance; otherwise they are dropped. After a remote next or previous, suppressEvents
 * makes the player receiver ignore every event for 500 ms.
 */
package playback.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.doublesymmetry.trackplayer.model.State;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import com.melviTo.nativeModules.WorkoutController;

import io.sentry.Sentry;

import podcast.DelayedTasks;

public class SpotifyBridge {

  /**
   * Action matched by spotifyEventReceiver's filter; it is not final, so changing it before
   * registerReceivers changes which broadcasts are received.
   */
  public static String spotifyAction = "Spotify";
  public static String openTimerModalEvent = "openTimerModal";
  public static String openRoundsCounterModalEvent = "openRoundsCounterModal";
  
  private final WorkoutController playbackModule;
  private ReactApplicationContext reactContext;
  /**
   * Set on the first Playing state after registration so resetAudio and markWorkoutStarted run
   * only once per registration.
   */
  private boolean initialized = false;
  private boolean suppressEvents = false;

  /**
   * Any toggleFreeze broadcast toggles playback and its extras are not read; sendFreezeToggle
   * broadcasts a different action, so it does not reach this receiver.
   */
  private BroadcastReceiver freezeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      playbackModule.togglePlayback();
    }
  };

  private BroadcastReceiver playerEventReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String event = intent.getStringExtra("event");

      // Ignore if we are suppressing these events
      if (suppressEvents) {
        return;
      }

      // Play and pause are handled the same way, by toggling. Next and previous mute or unmute
      // instead of changing tracks, and they drop every player event for the next 500 ms.
      switch(event) {
        case "remote-play":
          playbackModule.togglePlayPause();
          break;
        case "remote-pause":
          playbackModule.togglePlayPause();
          break;
        case "remote-next":
          suppressEventsBriefly();
          playbackModule.setMuted(true);
          break;
        case "remote-previous":
          suppressEventsBriefly();
          playbackModule.setMuted(false);
          break;
        case "playback-progress-updated":
          // Progress is forwarded only while music is playing; position and duration are unboxed
          // as Double values.
          if (intent.getExtras().getBundle("data").get("position") != null && playbackModule.isPlayingMusic()) {
            double position = (double)intent.getExtras().getBundle("data").get("position");
            double duration = (double)intent.getExtras().getBundle("data").get("duration");
            playbackModule.updateProgress(position, duration); 
          }
          break;
        case "playback-track-changed":
          // Outside a workout a track change is ignored; inside one the podcast is released with a
          // rest event, or the lift queue end is reported, and playback restarts in both cases.
          if (playbackModule.workoutStarted) {
            if (playbackModule.isPodcastSelected()) {
              playbackModule.releasePodcast();
              emitEvent("restPodcastItemPlayedToEnd");
            } else {
              emitEvent("liftMusicQueueEnded");
            }
            playbackModule.startPlaying();
          }
          break;
        case "playback-state":
          if (intent.getExtras().getBundle("data") != null) {
            Object state = intent.getExtras().getBundle("data").get("state");
            if (state != null) {                
              String stateString = state.toString();
              // Buffering sends status 2 on the rest channel when a podcast is selected and on the
              // lift channel otherwise.
              if (stateString.equals(State.Buffering.getState())) {
                WritableMap params = Arguments.createMap();
                params.putInt("status", 2);
                if (playbackModule.isPodcastSelected()) {
                  playbackModule.emitEvent("restPlaybackStatusChanged", params);
                } else {
                  playbackModule.emitEvent("liftPlaybackStatusChanged", params);
                }
              } else if (stateString.equals(State.Playing.getState())) {
                // The timer action runs before status 0 is sent, and it runs on every Playing
                // state, not only the first.
                playbackModule.handleTimerAction(playbackModule.isPodcastSelected());

                // Send that we are playing to the react native app
                WritableMap params = Arguments.createMap();
                params.putInt("status", 0);

                if (!initialized) {
                  initialized = true;
                  playbackModule.resetAudio();
                  playbackModule.markWorkoutStarted();
                }

                if (playbackModule.isPodcastSelected()) {
                  playbackModule.emitEvent("restPlaybackStatusChanged", params);
                } else {
                  playbackModule.emitEvent("liftPlaybackStatusChanged", params);
                }
              } else if (stateString.equals(State.Paused.getState())) {
                // Paused only drives the timer, and only when Spotify is ready; no status event is
                // sent.
                if (playbackModule.isSpotifyReady()) {
                  playbackModule.handleTimerAction(playbackModule.isPodcastSelected());
                }
              }
            }
          }
          break;
      }
    }
  };

  private BroadcastReceiver spotifyEventReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String eventType = intent.getStringExtra("eventType");

      // Spotify progress is used only when no podcast is selected, while the player receiver
      // forwards progress only while music is playing.
      if (eventType != null && eventType.equals("playbackProgressUpdated") && !playbackModule.isPodcastSelected()) {
        double position = (double)intent.getExtras().get("position");
        double duration = (double)intent.getExtras().get("duration");
        playbackModule.updateProgress(position, duration); 

      } else if (eventType != null && eventType.equals("trackChange")) {
        // Each of the eight string extras is copied as is; a missing one becomes a null value in
        // the map.
        WritableMap map = Arguments.createMap();
        map.putString("albumName", intent.getStringExtra("albumName"));
        map.putString("artistName", intent.getStringExtra("artistName"));
        map.putString("duration", intent.getStringExtra("duration"));
        map.putString("uri", intent.getStringExtra("uri"));
        map.putString("albumUri", intent.getStringExtra("albumUri"));
        map.putString("artistUri", intent.getStringExtra("artistUri"));
        map.putString("name", intent.getStringExtra("name"));
        map.putString("albumCoverArtURL", intent.getStringExtra("albumCoverArtURL"));
        emitEventWithMap("liftMetadataChange", map);

      } else if (eventType != null && eventType.equals("shuffleChange")) {
        WritableMap map = Arguments.createMap();
        // The extra key isShuffle is sent as isShuffling; if it is absent the value is false.
        map.putBoolean("isShuffling", intent.getBooleanExtra("isShuffle", false));
        emitEventWithMap("shuffleStatusChange", map);

      } else if (eventType != null && eventType.equals("pauseChange") && !playbackModule.isPodcastSelected()) {
        // Because && short-circuits, consumePendingFlag runs only when Spotify reports a pause and
        // no workout is in progress, so the flag is consumed only in that case. Any other
        // pauseChange updates the now-playing display instead.
        if (intent.getBooleanExtra("isPaused", false) && !playbackModule.isWorkoutInProgress() && !playbackModule.consumePendingFlag()) {
          playbackModule.togglePlayPause();
        } else {
          playbackModule.updateNowPlaying("Spotify is playing", "", "https://www.freepnglogos.com/uploads/spotify-logo-png/file-spotify-logo-png-4.png");
        }

      } else if (eventType != null && eventType.equals("connectionChanged")) {
        // If the extra is absent the state counts as connected.
        boolean isConnected = intent.getBooleanExtra("isConnected", true);

        // Only a change from the module's current readiness is forwarded. The Sentry message and
        // notification also need extraInfo and a started workout.
        if (playbackModule.isSpotifyReady() != isConnected) {
          sendConnectionState(isConnected);
          if (intent.hasExtra("extraInfo") && playbackModule.workoutStarted) {
            Sentry.captureMessage("Spotify connection lost " + intent.getStringExtra("extraInfo"));
            playbackModule.showNotification("Lost connection with Spotify", "", "Spotify");
          }
        }
      }
    }
  };

  public SpotifyBridge(ReactApplicationContext reactContext, WorkoutController module) {
    this.reactContext = reactContext;
    this.playbackModule = module;
  }

  /**
   * Sends the event with no payload.
   */
  private void emitEvent(String eventName) {
    if (reactContext.hasActiveReactInstance()) {
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, null);
    }
  }

  /**
   * Static so code without a bridge instance can emit with its own context.
   */
  public static void emitEventStatic(String eventName, ReactApplicationContext reactContext, WritableMap params) {
    if (reactContext.hasActiveReactInstance()) {
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
    }
  }

  private void emitEventWithMap(String eventName, WritableMap map) {
    if (reactContext.hasActiveReactInstance()) {
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, map);
    }
  }
  
  /**
   * Each call schedules its own resume, so the first one ends suppression: calls at 0 ms and 300
   * ms end it at 500 ms, not 800 ms.
   */
  private void suppressEventsBriefly() {
    suppressEvents = true;
    DelayedTasks.runAfterDelay(() -> resumeEvents(), 500);
  }

  /**
   * All three receivers are removed together, and initialized is cleared so a later registration
   * repeats the first-start steps.
   */
  public void unregisterReceivers() {
    LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(freezeReceiver);
    LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(playerEventReceiver);
    LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(spotifyEventReceiver);
    initialized = false;
  }

  public void sendRoundIndexChange(int index) {
    WritableMap map = Arguments.createMap();
    map.putInt("roundIndex", index);
    emitEventWithMap("compoundRoundsIndexChange", map);
  }

  public void sendFreezeToggle(boolean freeze) {
    Intent freezeIntent = new Intent("newFreezeValue");
    freezeIntent.putExtra("toggleFreezeModeIntent", freeze);
    LocalBroadcastManager.getInstance(reactContext).sendBroadcast(freezeIntent);
  }

  public void sendPlaybackStatus(boolean isRest) {
    WritableMap params = Arguments.createMap();
    // Example: isRest true sends status 0, the same value the Playing state sends, and false sends
    // 1.
    params.putInt("status", isRest ? 0 : 1);
    emitEventWithMap("liftPlaybackStatusChanged", params);
  }

  public void sendConnectionState(boolean connected) {
    WritableMap params = Arguments.createMap();
    params.putBoolean("isConnected", connected);
    emitEventWithMap("spotifyConnectionChanged", params);
  }

  /**
   * The volume is emitted as a bare number, not inside a map.
   */
  public void sendVolumeChanged(double volume) {
    if (reactContext.hasActiveReactInstance()) {
      reactContext
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("volumeChanged", volume);
    }
  }

  public void sendAppQuit() {
    WritableMap params = Arguments.createMap();
    params.putBoolean("isWorkingOut", playbackModule.workoutStarted);

    WritableMap timers = Arguments.createMap();
    // The array must have at least three entries: index 0 is duration, 1 is work and 2 is rest.
    int[] timerCounts = playbackModule.getTimerCounts();
    timers.putInt("duration", timerCounts[0]);
    timers.putInt("work", timerCounts[1]);
    timers.putInt("rest", timerCounts[2]);
    params.putMap("timers", timers);

    emitEventWithMap("appQuit", params);
  }

  /**
   * Sent as a local broadcast rather than a JS event, so only receivers registered for
   * showRoundsCounterChange see it.
   */
  public void sendRoundsCounterVisibility(boolean show, boolean isCompoundMode) {
    Intent intent = new Intent("showRoundsCounterChange");
    intent.putExtra("showRoundsCounter", show);
    intent.putExtra("isCompoundTimer", isCompoundMode);
    LocalBroadcastManager.getInstance(reactContext).sendBroadcast(intent);
  }

  /**
   * Events sent before this call are not received. The player receiver listens for the track
   * player's event action and reads its event extra.
   */
  public void registerReceivers() {
    LocalBroadcastManager.getInstance(reactContext).registerReceiver(spotifyEventReceiver, new IntentFilter(spotifyAction));
    LocalBroadcastManager.getInstance(reactContext).registerReceiver(freezeReceiver, new IntentFilter("toggleFreeze"));
    LocalBroadcastManager.getInstance(reactContext).registerReceiver(playerEventReceiver, new IntentFilter("com.doublesymmetry.trackplayer.event"));
  }

  private void resumeEvents() {
    suppressEvents = false;
  }

  /**
   * This and the two game-mode senders below emit with no payload and only while a React instance
   * is active.
   */
  public void sendIsWorkingOut() {
    emitEvent("isWorkingOut");
  }

  public void sendGameModeItem() {
    emitEvent("gameModeEventItem");
  }

  public void sendGameModeXp() {
    emitEvent("gameModeEventXp");
  }
}
