/*
 * Drives a native seek bar with start and end time labels for React Native. It keeps two separate
 * audio positions and lengths, one for lift mode and one for rest mode, and shows whichever mode
 * the isLift prop selects. Local audioMetaData broadcasts store progress and length for their
 * mode. When the broadcast's mode matches the mode on screen, they also update the bar through
 * updateUI, setMax and setDuration. While the user drags, incoming progress does not move the
 * thumb, and releasing the thumb broadcasts seekTo with the chosen position. A finishWorkout
 * broadcast zeroes both positions and returns to rest mode.
 */
package com.melviTo.nativeModules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.melviTo.R;

import java.util.concurrent.TimeUnit;

public class PositionSliderViewUI extends ViewGroupManager<ConstraintLayout> {
    public static final String REACT_NAME = "PositionSliderView";
    private final ReactApplicationContext reactContext;
    /**
     * Holds the view from the most recent createViewInstance, so every receiver and prop update
     * reaches that view. The metadata receiver checks it for null, while setMax, setDuration and
     * updateProgress use it directly.
     */
    private ConstraintLayout layout;
    /**
     * Chooses which mode's length and position the bar shows: true means lift (work) and false
     * means rest.
     */
    private boolean isLift;
    private int maxWorkDuration;
    private int maxRestDuration;

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set, setDuration
     * leaves the thumb where the user holds it, but the start label and saved position still
     * follow the thumb.
     */
    private boolean isDragging;
    /**
     * Saved thumb position of each mode, in seconds, so toggling isLift can put the thumb back
     * where that mode left off.
     */
    private int liftProgress = 0;
    private int restProgress = 0;

    public PositionSliderViewUI(ReactApplicationContext context) {
        super();
        reactContext = context;
        // Receivers are registered once per manager rather than per view, and invalidate removes
        // both of them.
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(metaDataReceiver,
                        new IntentFilter("audioMetaData"));
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(finishWorkoutReceiver,
                        new IntentFilter("finishWorkout"));
    }

    private final BroadcastReceiver metaDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // This local shadows the field. The extra names the mode the audio belongs to, and the
            // field names the mode on screen.
            boolean isLift = intent.getBooleanExtra("isLift", false);
            // Only the mode on screen redraws, and only once a view exists. The other mode's data
            // is still stored below, ready for the next toggle.
            if (layout != null && isLift == PositionSliderViewUI.this.isLift) {
                updateUI(intent);
            }
            if (isLift) {
                // A missing extra keeps the previous value. The double is truncated, so an
                // audioProgress of 12.9 is stored as 12.
                PositionSliderViewUI.this.liftProgress = (int) intent.getDoubleExtra(
                        "audioProgress",
                        PositionSliderViewUI.this.liftProgress
                );
                PositionSliderViewUI.this.maxWorkDuration = (int) intent.getDoubleExtra(
                        "audioLength",
                        PositionSliderViewUI.this.maxWorkDuration
                );
            } else {
                PositionSliderViewUI.this.restProgress = (int) intent.getDoubleExtra(
                        "audioProgress",
                        PositionSliderViewUI.this.restProgress
                );
                PositionSliderViewUI.this.maxRestDuration = (int) intent.getDoubleExtra(
                        "audioLength",
                        PositionSliderViewUI.this.maxRestDuration
                );
            }
        }

    };


    private BroadcastReceiver finishWorkoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // Clears both positions and the drag flag and drops back to rest mode. The stored
            // maximum durations and the bar itself are left as they are until the next update.
            isDragging = false;
            liftProgress = 0;
            restProgress = 0;
            isLift = false;
        }
    };



    /**
     * Gives the bar a maximum of newDuration seconds and writes the end label, skipping both when
     * the value matches the current maximum. The hours format comes from the duration itself: for
     * example, 3725 gives one hour, so the end label reads 01:02:05.
     */
    private void setMax(double newDuration) {
        int hours = getHours(newDuration);
        SeekBar actionBar = layout.findViewById(R.id.seekBar);
        if (actionBar != null) {
            double currentDuration = actionBar.getMax();
            // The comparison is against the bar's int maximum, so a fractional length such as 90.5
            // counts as changed on every call and is written as 90.
            boolean isDurationChanged = newDuration != currentDuration;
            if (isDurationChanged) {
                actionBar.setMax((int) newDuration);
            }
            TextView endTime = layout.findViewById(R.id.endTime);
            if (endTime != null && isDurationChanged) {
               endTime.setText(getFormatedTime((int) newDuration, hours > 0));
            }
        }
    }

    /**
     * Returns whole hours in a duration given in seconds, wrapped into the range 0 to 23. For
     * example, 7200 gives 2 and 59 gives 0. Both callers only test the result against zero.
     */
    private int getHours(double duration) {
        return (int) ((duration*1000 / (1000*60*60)) % 24);
    }

    /**
     * Converts seconds to milliseconds and takes each unit minus the larger one. Without hours,
     * minutes drop whole hours, so 3725 would read 02:05. That is why callers pass displayHours
     * based on the total length, not on the value itself.
     */
    private String getFormatedTime(int duration, boolean displayHours) {
        String formattedTime;
        if (displayHours) {
            formattedTime = String.format(
                    "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(duration * 1000) -
                            TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS
                                    .toDays(duration * 1000)),
                    TimeUnit.MILLISECONDS.toMinutes(duration * 1000) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                    .toHours(duration * 1000)),
                    TimeUnit.MILLISECONDS.toSeconds(duration * 1000) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                    .toMinutes(duration * 1000))
            );
        } else {
            formattedTime = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(duration * 1000) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                                    .toHours(duration * 1000)),
                    TimeUnit.MILLISECONDS.toSeconds(duration * 1000) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                    .toMinutes(duration * 1000))
            );
        }
        return formattedTime;
    }

    /**
     * Writes the thumb position to the start label and saves it as the position of the mode on
     * screen. Hours are shown whenever the bar's maximum reaches an hour, so the start and end
     * labels keep the same format.
     */
    private void updateProgress(SeekBar seekBar) {
        TextView progress = layout.findViewById(R.id.startTime);
        if (progress != null) {
            int hours = getHours(seekBar.getMax());
            progress.setText(getFormatedTime(seekBar.getProgress(), hours > 0));
            if (isLift) {
                liftProgress = seekBar.getProgress();
            } else {
                restProgress = seekBar.getProgress();
            }

        }

    }

    /**
     * Refreshes the start label after placing the thumb at newProgress seconds, unless the user is
     * dragging.
     */
    private void setDuration(double newProgress) {
        SeekBar actionBar = layout.findViewById(R.id.seekBar);
        if (actionBar != null) {
            // A bar with no length would clamp every position to 0, so the stored length of the
            // current mode is applied first.
            if (actionBar.getMax() <= 0) {
                setMax(isLift ? maxWorkDuration : maxRestDuration);
            }
            if (!isDragging) {
                actionBar.setProgress((int) newProgress);
            }
            updateProgress(actionBar);
        }
    }

    /**
     * With an intent, takes the length and position from its extras, and a missing position falls
     * back to the saved one for the current mode. Without an intent, it only reapplies the saved
     * position.
     */
    private void updateUI(@Nullable Intent updatedEvent) {
        if (updatedEvent != null) {
            double audioLength = updatedEvent.getDoubleExtra("audioLength", 0);
            double audioLengthProgress = updatedEvent.getDoubleExtra(
                    "audioProgress",
                    isLift ? liftProgress : restProgress
            );
            // Sets the maximum before the progress so that the new position is not clamped to the
            // old length.
            setMax(audioLength);
            setDuration(audioLengthProgress);
        } else {
            setDuration(isLift ? liftProgress : restProgress);
        }

    }

    /**
     * A positive workDuration becomes the lift length and reaches the bar only while lift mode is
     * shown. Zero or negative values leave everything unchanged.
     */
    @ReactProp(name = "workDuration")
    public void currentPlayingLift(ConstraintLayout view, int duration) {
        if (duration > 0) {
            maxWorkDuration = duration;
            if (isLift) {
                setMax(duration);
            }
        }
    }

    /**
     * Mirrors workDuration for rest mode: a positive value is stored and applied only while rest
     * mode is shown.
     */
    @ReactProp(name = "restDuration")
    public void currentPlayingRest(ConstraintLayout view, int duration) {
        if (duration > 0) {
            maxRestDuration = duration;
            if (!isLift) {
                setMax(duration);
            }
        }
    }

    /**
     * The key names a string resource holding a color that Color.parseColor reads, and that color
     * is applied to both time labels. An unknown key gives resource id 0, which changes nothing.
     */
    @ReactProp(name = "labelColor")
    public void setLabelColor(ConstraintLayout view, String key) {
        // A removed prop comes as null and is ignored.
        if (key == null) {
            return;
        }
        String package_name = reactContext.getPackageName();
        int resId = reactContext.getResources().getIdentifier(key, "string", package_name);
        if (resId > 0) {
            String color = reactContext.getString(resId);
            TextView start = view.findViewById(R.id.startTime);
            if (start != null) {
                start.setTextColor(Color.parseColor(color));
            }
            TextView end = view.findViewById(R.id.endTime);
            if (end != null) {
                end.setTextColor(Color.parseColor(color));
            }
        }
    }

    @ReactProp(name = "isLift")
    public void toggleIsLift(ConstraintLayout view, boolean isLift) {
        // Restores the saved length and position of the newly selected mode.
        this.isLift = isLift;
        if (isLift) {
            setMax(maxWorkDuration);
            setDuration(liftProgress);
        } else {
            setMax(maxRestDuration);
            setDuration(restProgress);
        }
    }

    /**
     * React Native calls this when its instance goes, for example on a reload; the receivers
     * registered in the constructor go with it.
     */
    @Override
    public void invalidate() {
        LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(metaDataReceiver);
        LocalBroadcastManager.getInstance(reactContext).unregisterReceiver(finishWorkoutReceiver);
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_NAME;
    }

    @NonNull
    @Override
    protected ConstraintLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Inflates the seek_bar layout through the current activity's inflater and stores it in
        // the shared layout field that all updates write to.
        layout = (ConstraintLayout) reactContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.seek_bar, null);
        SeekBar actionBar = layout.findViewById(R.id.seekBar);
        TextView endTime = layout.findViewById(R.id.endTime);
        if (endTime != null) {
            endTime.setGravity(Gravity.RIGHT);
        }
        actionBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDragging = false;
                final Intent seekTo =
                        new Intent("seekTo")
                                .putExtra("newSeekValue",
                                        seekBar.getProgress())
                                .putExtra("isLift", isLift);
                LocalBroadcastManager.getInstance(PositionSliderViewUI.this.reactContext).sendBroadcast(seekTo);
                updateProgress(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Marks a drag so that audio progress arriving meanwhile does not pull the thumb
                // away from the user's finger.
                isDragging = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user moves refresh the label here. Moves made in code come from
                // setDuration, which refreshes the label itself.
                if (fromUser) {
                    updateProgress(seekBar);
                }
            }
        });
        return layout;
    }
}
