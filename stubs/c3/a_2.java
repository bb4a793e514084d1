// Stand-in for the track player's playback state enum; b() gives the string that the player puts
// into a "playback-state" event's data.state.
package c3;

public enum a_2 {
    Buffering("buffering"),
    Playing("playing"),
    Paused("paused"),
    Stopped("stopped");

    private final String state;

    a_2(String state) {
        this.state = state;
    }

    public String b() {
        return state;
    }
}
