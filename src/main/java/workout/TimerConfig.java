package workout;

/**
 * The timer alerts: per side, whether the time left is spoken, the sound beeped at the custom end
 * mark (-1 for none) and the interval in seconds between spoken announcements.
 */
public class TimerConfig {
    public final boolean restEveryMinuteBeep;
    public final boolean liftEveryMinuteBeep;
    public final int restCustomBeep;
    public final int liftCustomBeep;
    public final int restBeepEverySeconds;
    public final int liftBeepEverySeconds;

    public TimerConfig(boolean restEveryMinuteBeep, boolean liftEveryMinuteBeep, int restCustomBeep,
                       int liftCustomBeep, int restBeepEverySeconds, int liftBeepEverySeconds) {
        this.restEveryMinuteBeep = restEveryMinuteBeep;
        this.liftEveryMinuteBeep = liftEveryMinuteBeep;
        this.restCustomBeep = restCustomBeep;
        this.liftCustomBeep = liftCustomBeep;
        this.restBeepEverySeconds = restBeepEverySeconds;
        this.liftBeepEverySeconds = liftBeepEverySeconds;
    }
}
