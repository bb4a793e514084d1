/*
 * Manages a native React Native circular countdown view whose content is driven by local
 * broadcasts rather than by props alone. The constructor listens for "prepareWorkout" and
 * "finishWorkout". Preparing a workout subscribes four more receivers for timer ticks, duration
 * changes, freeze changes and round-counter changes, and finishing unsubscribes them. Every
 * receiver writes to one shared set of view fields filled by createViewInstance, so it updates
 * whichever instance was created last. Taps go back to JavaScript either as events through
 * SpotifyBridge or as a "toggleFreeze" broadcast, and the resulting freeze state returns as
 * "newFreezeValue".
 */
package com.melviTo.nativeModules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.melviTo.R;

import playback.bridge.SpotifyBridge;
import podcast.DelayedTasks;

public class WorkoutTimerViewUI extends ViewGroupManager<ConstraintLayout> {
  /**
   * getName returns this, so it is the component name JavaScript uses to render this view.
   */
  public static final String REACT_NAME = "CircularTimerView";

  private final ReactApplicationContext reactContext;
  /**
   * Screen height in scaled-pixel units, for example 2400 px / 3.0 = 800; createViewInstance
   * passes it to DelayedTasks.getScreenType to choose text sizes.
   */
  private final float screenSize;
  private ConstraintLayout layout;
  private TextView textView;
  private ProgressBar spinner;
  private TextView metaDataTextView;
  private ImageView imageView;
  /**
   * Mirrors the last "newFreezeValue" broadcast; while true, updateTimer leaves the progress bar
   * and time text unchanged.
   */
  private boolean isFreeze = false;
  private boolean isTimerOn;
  private String emoji;
  private boolean currentIsLift;
  private int currentRoundindex;
  /**
   * Total duration from the latest "timerChange" or "prepareWorkout" intent, used as the progress
   * bar maximum in updateTimer.
   */
  private int timer = 0;

  /**
   * Constructs the WorkoutTimer view manager with a ReactApplicationContext.
   *
   * @param context The ReactApplicationContext for this view manager.
   */
  public WorkoutTimerViewUI(ReactApplicationContext context) {
    reactContext = context;
    DisplayMetrics displayMetrics = reactContext.getResources().getDisplayMetrics();
    screenSize = displayMetrics.heightPixels / displayMetrics.scaledDensity;
    // Both receivers stay registered for the manager's lifetime until invalidate removes them.
    LocalBroadcastManager.getInstance(context).registerReceiver(prepareWorkoutReceiver,
            new IntentFilter("prepareWorkout"));

    LocalBroadcastManager.getInstance(context).registerReceiver(finishWorkoutReceiver,
            new IntentFilter("finishWorkout"));

  }

  /**
   * Creates a BroadcastReceiver for preparing the workout.
   * The receiver listens for "prepareWorkout" intents and registers additional receivers.
   */
  private BroadcastReceiver prepareWorkoutReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Tick and change broadcasts are only received after a workout has been prepared;
      // finishWorkoutReceiver removes these same four.
      LocalBroadcastManager.getInstance(reactContext).registerReceiver(mainTimerReceiver,
              new IntentFilter("timerUpdate"));

      LocalBroadcastManager.getInstance(reactContext).registerReceiver(timerChange,
              new IntentFilter("timerChange"));

      LocalBroadcastManager.getInstance(reactContext).registerReceiver(freezeModechange,
              new IntentFilter("newFreezeValue"));

      LocalBroadcastManager.getInstance(reactContext).registerReceiver(showCountdownRoundsChange,
              new IntentFilter("showRoundsCounterChange"));

      isTimerOn = intent.getBooleanExtra("timerChangeIsTimerOn", true);
      timer = intent.getIntExtra("timerChangeExtra", 0);
      isTimerOn = intent.getBooleanExtra("timerChangeIsTimerOn", true);
      // When the timer is on, the full duration shows at once as mm:ss, e.g. 90 becomes "01:30".
      if (isTimerOn) {
        updateTextBasedOnCounter(timer);
      }
      // Passing false puts the view into its loading state, with the spinner shown and the time
      // text hidden, until the first "timerUpdate" arrives.
      updateTimer(intent, false);
    }
  };

  /**
   * Creates a BroadcastReceiver for finishing the workout.
   * The receiver listens for "finishWorkout" intents and unregisters receivers.
   */
  private BroadcastReceiver finishWorkoutReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(mainTimerReceiver);
      LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(timerChange);
      LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(freezeModechange);
      LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(showCountdownRoundsChange);
    }
  };

  /**
   * Creates a BroadcastReceiver for the main timer.
   * The receiver listens for "timerUpdate" intents and updates the timer display.
   */
  private BroadcastReceiver mainTimerReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A tick counts as the main timer, so unless frozen it shows the time text and hides the
      // spinner.
      updateTimer(intent, true);
    }
  };

  /**
   * Creates a BroadcastReceiver for changes in the countdown rounds.
   * The receiver listens for "showRoundsCounterChange" intents and updates the display accordingly.
   */
  private BroadcastReceiver showCountdownRoundsChange = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      boolean showRoundsCounter = intent.getBooleanExtra("showRoundsCounter", false);
      boolean isCompoundTimer = intent.getBooleanExtra("isCompoundTimer", false);
      // Compound timers use the meta text for "round/total", so this receiver leaves it alone for
      // them.
      if (!isCompoundTimer && metaDataTextView != null) {
        if (showRoundsCounter) {
          metaDataTextView.setAlpha(1);
          // The counter restarts at "# 0"; tapping it emits openRoundsCounterModalEvent with no
          // parameters.
          metaDataTextView.setText("# " + 0);
          metaDataTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              SpotifyBridge.emitEventStatic(SpotifyBridge.openRoundsCounterModalEvent, reactContext, null);
            }
          });
        } else {
          // Alpha 0 hides the counter but keeps its space in the layout, and removing the listener
          // stops the hidden view from opening the modal.
          metaDataTextView.setAlpha(0);
          metaDataTextView.setOnClickListener(null);
        }
      }
    }
  };

  /**
   * Creates a BroadcastReceiver for changes in the freeze mode.
   * The receiver listens for "newFreezeValue" intents and updates the display accordingly.
   */
  private BroadcastReceiver freezeModechange = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      Boolean isFreezeMode = intent.getBooleanExtra("toggleFreezeModeIntent", false);
      isFreeze = isFreezeMode;

      // This is the same view as imageView; its icon switches to play while frozen and to pause
      // otherwise.
      ImageView pauseButton = layout.findViewById(R.id.workout_pause);
      if (isFreeze && textView != null) {
        // Frozen time is dimmed to half opacity.
        textView.setAlpha(0.5f);
      } else {
        textView.setAlpha(1);
      }

      if (pauseButton != null) {
        pauseButton.setImageResource(isFreezeMode ? R.drawable.ic_play_arrow_24 : R.drawable.ic_pause_24);
      }
    }
  };

  /**
   * Creates a BroadcastReceiver for changes in the timer.
   * The receiver listens for "timerChange" intents and updates the timer display accordingly.
   */
  private BroadcastReceiver timerChange = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A new duration arrives; missing extras default to 0 and to timer on.
      timer = intent.getIntExtra("timerChangeExtra", 0);
      isTimerOn = intent.getBooleanExtra("timerChangeIsTimerOn", true);
      if (intent.getBooleanExtra("isCompoundTimer", false)) {
        int lastRoundIndex = intent.getIntExtra("lastRoundIndex", 0);
        // For compound timers the meta text restarts at the first round, e.g. lastRoundIndex 5
        // gives "1/5".
        metaDataTextView.setAlpha(1);
        metaDataTextView.setText("1/" + lastRoundIndex);
        
      } 
      CircularProgressBar circularProgressBar = layout.findViewById(R.id.circularProgressBar);
      // The pause button is visible only while the timer is on.
      toggleImageVisbility(isTimerOn);

      if (isTimerOn) {
        updateTextBasedOnCounter(timer);
        if (circularProgressBar != null) {
          // The countdown starts from an empty bar; updateTimer sets the maximum on the next tick.
          circularProgressBar.setProgress(0);
        }
       
      } else {
        setEmptyText();
        if (circularProgressBar != null) {
          // The 1000 ms delay equals the length of the progress animation that updateTimer starts
          // on each tick.
          DelayedTasks.runAfterDelay(() -> resetProgress(circularProgressBar), 1000);
        }
      }
    }
    private void resetProgress(CircularProgressBar bar) {
      bar.setProgress(0);
    }
  };;

  /**
   * The placeholder is the emoji prop when one is set, otherwise "--:--".
   */
  private void setEmptyText() {
    if (emoji == null) {
      setText("--:--");
    } else {
      setText(emoji);
    }
  }

  /**
   * The meta text starts at alpha 0 (see createViewInstance), so it is made visible before its
   * text is set.
   */
  private void setMetaDataText(String text) {
    if (metaDataTextView != null) {
      if (metaDataTextView.getAlpha() != 1) {
        metaDataTextView.setAlpha(1);
      }
      metaDataTextView.setText(text);
    }
  }

  private void setText(String text) {
    if (textView != null) {
      textView.setText(text);
    }
  }

  /**
   * INVISIBLE keeps the button's space in the layout, so the rest of the layout does not shift.
   */
  private void toggleImageVisbility(boolean isTimerOn) {
    if (isTimerOn) {
      imageView.setVisibility(View.VISIBLE);
    } else {
      imageView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Handles both ticks (isMainTimer true) and the first prepare call (false); the first block only
   * sets the visibility of the text and the spinner.
   */
  private void updateTimer(Intent intent, boolean isMainTimer) {
    if (isMainTimer && !isFreeze) {
      if (textView.getAlpha() != 1 && textView != null) {
        textView.setAlpha(1);
      }
      if (spinner != null) {
        spinner.setAlpha(0);
      }
    } else if (!isMainTimer && spinner != null && textView != null) {
      spinner.setAlpha(1);
      textView.setAlpha(0);
    }

    // Stored so a tap on the time text can report the current mode and round to JavaScript.
    currentIsLift = intent.getBooleanExtra("isLift", false);
    currentRoundindex = intent.getIntExtra("roundIndex", 0);
    CircularProgressBar circularProgressBar = layout.findViewById(R.id.circularProgressBar);
    boolean isCompoundTimer = intent.getBooleanExtra("isCompoundTimer", false);
    boolean isCompoundTimerFinished = intent.getBooleanExtra("isCompoundTimerFinished", false);
    int lastRoundIndex = intent.getIntExtra("lastRoundIndex", 0);
    // A missing extra counts as the timer being on.
    isTimerOn = intent.getBooleanExtra("timerChangeIsTimerOn", true);
    int numberOfRounds = intent.getIntExtra("numberOfRounds", 0);
    boolean showRoundsCounter = intent.getBooleanExtra("showRoundsCounter", false);

    if (isTimerOn) {
      toggleImageVisbility(isTimerOn);
      if (!isFreeze) {
        // The maximum is the total duration, and the bar animates to timerMinusCountdown while the
        // text shows countdownKey. For example, timer 90, timerMinusCountdown 30 and countdownKey
        // 60 give a bar one third full and "01:00".
        if (circularProgressBar != null && circularProgressBar.getProgressMax() != timer) {
          circularProgressBar.setProgressMax(timer);
        } 
        int countdownKey = intent.getIntExtra("countdownKey", 0);
        int timerMinusCountdown = intent.getIntExtra("timerMinusCountdown", 0);
        if (circularProgressBar != null) {
          circularProgressBar.setProgressWithAnimation(timerMinusCountdown, 1000L);
        }
        updateTextBasedOnCounter(countdownKey);
      }
      if (isCompoundTimerFinished) {
        // A finished compound timer replaces the time with a fixed symbol, which overrides the
        // text set just above.
        setText("\uD83C\uDFC1");
      }

      if (isCompoundTimer) {
        // roundIndex starts at zero, so it is shown plus one, e.g. roundIndex 2 with
        // lastRoundIndex 5 gives "3/5".
        setMetaDataText((currentRoundindex + 1) + "/" + lastRoundIndex);
      }
    } else {
      if (circularProgressBar != null) {
        circularProgressBar.setProgress(0);
      }
      setEmptyText();
    }
    // The rounds counter is set on every tick, including when the timer is off, but never for
    // compound timers.
    if (showRoundsCounter && !isCompoundTimer) {
      setMetaDataText("# " + numberOfRounds);
    }
  }

  @ReactProp(name = "emoji")
  public void emoji(ConstraintLayout view, @Nullable String emoji) {
    // A null emoji clears the stored placeholder but leaves the current text as it is.
    this.emoji = emoji;
    if (emoji != null) {
      setText(emoji);
    }
  }

  @ReactProp(name = "actionColor")
  public void setActionColor(ConstraintLayout layout, @Nullable String color) {
    // A removed prop comes as null and is ignored.
    if (color == null) {
      return;
    }
    // The prop is the name of a string resource holding a color; getIdentifier returns 0 for
    // unknown names, which are then ignored.
    String packageName = reactContext.getPackageName();
    int colorResId = reactContext.getResources().getIdentifier(color, "string", packageName);
    if (colorResId > 0) {
      // The color tints the pause/play icon.
      imageView.setColorFilter(Color.parseColor(reactContext.getString(colorResId)));
    }
  }

  @ReactProp(name = "labelColor")
  public void setLabelColor(ConstraintLayout layout, @Nullable String color) {
    if (color == null) {
      return;
    }
    String packageName = reactContext.getPackageName();
    int colorResId = reactContext.getResources().getIdentifier(color, "string", packageName);
    if (colorResId > 0) {
      // The same color lookup applies to both the time text and the round counter.
      String c = reactContext.getString(colorResId);
      textView.setTextColor(Color.parseColor(c));
      if (this.metaDataTextView != null) {
        metaDataTextView.setTextColor(Color.parseColor(c));
      }
    }
  }

  /**
   * Toggles the freeze state of the component.
   *
   * Upon invocation, this method sends intent to toggle freeze
   */
  public void toggleFreeze() {
    // Freeze state is not changed here; the new state comes back through "newFreezeValue" and
    // freezeModechange.
    Intent intent = new Intent("toggleFreeze");
    LocalBroadcastManager.getInstance(reactContext).sendBroadcast(intent);
  }


  @Override
  protected ConstraintLayout createViewInstance(ThemedReactContext themedContext) {
    LayoutInflater inflater = themedContext.getCurrentActivity().getLayoutInflater();
    // Each new instance overwrites the shared view fields, so receivers and prop setters act on
    // the latest inflated layout.
    layout = (ConstraintLayout) inflater.inflate(R.layout.circular_timer_view, null);
    textView = layout.findViewById(R.id.count_down);
    spinner = layout.findViewById(R.id.loading);
    metaDataTextView = layout.findViewById(R.id.round_counter);
    // The counter stays hidden until a rounds counter or a compound timer shows it.
    metaDataTextView.setAlpha(0);
    textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        WritableMap params = Arguments.createMap();
        // The values come from the most recent updateTimer call, both zero/false before any tick.
        params.putBoolean("isLiftMode", currentIsLift);
        params.putInt("roundIndex", currentRoundindex);
        SpotifyBridge.emitEventStatic(SpotifyBridge.openTimerModalEvent, reactContext, params);
      }
    });

    imageView = layout.findViewById(R.id.workout_pause);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleFreeze();
      }
    });

    // Text sizes per screen class, in sp for time and counter: 35/20 when small, 45/27 when
    // medium, 55/35 otherwise.
    int screenType = DelayedTasks.getScreenType(screenSize);
    if (screenType == DelayedTasks.SCREEN_SMALL) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
      metaDataTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    } else if (screenType == DelayedTasks.SCREEN_MEDIUM) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
      metaDataTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
    } else {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 55);
      metaDataTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
    }
    return layout;
  }

  private void updateTextBasedOnCounter(int counter) {
    // Seconds become minutes and seconds, e.g. 125 gives "02:05".
    setText(String.format("%02d:%02d", counter / 60, counter % 60, 0));
  }

  /**
   * React Native calls this when its instance goes, for example on a reload; the receivers
   * registered in the constructor go with it.
   */
  @Override
  public void invalidate() {
    LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(prepareWorkoutReceiver);
    LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(finishWorkoutReceiver);
  }

  @Override
  public String getName() {
    return REACT_NAME;
  }
}
