/*
 * Shows the elapsed workout time in a native label for React Native, formatted as minutes and
 * seconds. Receivers for prepareWorkout and finishWorkout last for the manager's lifetime. They
 * add and remove two inner receivers: one writes timerUpdate durations to the label, and one sets
 * a freeze flag. While the flag is set, timer updates are dropped, so the label holds its last
 * value. The label updated is the one in the most recently created view.
 */
package com.melviTo.nativeModules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.melviTo.R;

public class WorkoutDurationViewUI extends ViewGroupManager<ConstraintLayout> {
    public static final String REACT_NAME = "WorkoutDurationLabel";
    private final ReactApplicationContext reactContext;
    private ConstraintLayout layout;
    /**
     * Set by newFreezeValue broadcasts, where a missing extra counts as false. While it is true,
     * timer updates leave the label unchanged.
     */
    private boolean isFreeze = false;
    private boolean isInit = false;

    public WorkoutDurationViewUI(ReactApplicationContext context) {
        super();
        this.reactContext = context;
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(prepareWorkoutReceiver,
                        new IntentFilter("prepareWorkout"));
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(finishWorkoutReceiver,
                        new IntentFilter("finishWorkout"));
    }
    private BroadcastReceiver prepareWorkoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // The timer and freeze receivers are attached only from prepareWorkout until
            // finishWorkout, so timer broadcasts outside a workout are not received.
            LocalBroadcastManager.getInstance(reactContext)
                    .registerReceiver(mainTimerReceiver, new IntentFilter("timerUpdate"));
            LocalBroadcastManager.getInstance(reactContext)
                    .registerReceiver(toggleFreezeMode,
                            new IntentFilter("newFreezeValue"));
        }
    };


    private BroadcastReceiver finishWorkoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            // Detaches what prepareWorkout attached, so timer broadcasts after the finish no
            // longer reach the label.
            LocalBroadcastManager.getInstance(reactContext)
                    .unregisterReceiver(mainTimerReceiver);
            LocalBroadcastManager.getInstance(reactContext)
                    .unregisterReceiver(toggleFreezeMode);
        }
    };

    /**
     * Splits whole seconds into minutes and seconds: for example, 125 reads 02:05. Minutes are not
     * wrapped into hours, so 3725 reads 62:05.
     */
    private void setText(int duration) {
        TextView labels = layout.findViewById(R.id.workout_duration_label);
        if (labels != null) {
            labels.setText(String.format("%02d:%02d", duration / 60, duration % 60, 0));
        }
    }

    private final BroadcastReceiver mainTimerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            if (!isFreeze) {
                // A broadcast without a duration extra shows 00:00.
                setText(intent.getIntExtra("duration",  0));
            }
        }
    };


    private final BroadcastReceiver toggleFreezeMode = new BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            isFreeze = intent.getBooleanExtra("toggleFreezeModeIntent", false);
        }
    };

    /**
     * Colors the label with the string resource named by key, parsed by Color.parseColor. An
     * unknown key gives resource id 0 and leaves the color as it is.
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
            TextView labels = view.findViewById(R.id.workout_duration_label);
            labels.setTextColor(Color.parseColor(color));
        }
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

    @NonNull
    @Override
    public String getName() {
        return REACT_NAME;
    }

    @NonNull
    @Override
    protected ConstraintLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Each call replaces the shared layout field, so later timer updates reach only the newest
        // view.
        layout = (ConstraintLayout) reactContext.getCurrentActivity().getLayoutInflater().inflate(R.layout.workout_duration_label, null);
        return layout;
    }
}
