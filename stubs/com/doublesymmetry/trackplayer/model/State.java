// Stand-in for the track player's playback state enum; getState() gives the string that the player
// puts into a "playback-state" event's data.state.
package com.doublesymmetry.trackplayer.model;

public enum State {
    Buffering("buffering"),
    Playing("playing"),
    Paused("paused"),
    Stopped("stopped");

    private final String state;

    State(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
