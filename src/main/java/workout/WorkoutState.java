package workout;

/**
 * The flags of a running workout: active while a shift or fade is under way, liftNext and
 * restNext record a forced shift per side, pending marks a pause asked for by JS.
 */
public class WorkoutState {
    private boolean active;
    private boolean liftNext;
    private boolean restNext;
    private boolean pending;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isLiftNext() {
        return liftNext;
    }

    public void setLiftNext(boolean liftNext) {
        this.liftNext = liftNext;
    }

    public boolean isRestNext() {
        return restNext;
    }

    public void setRestNext(boolean restNext) {
        this.restNext = restNext;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
