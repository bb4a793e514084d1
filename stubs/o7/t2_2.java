// Stand-in for the preview player's listener types.
package o7;

public interface t2_2 {
    /** Hears the player's state: R(3) when it is ready to play. */
    interface d_2 {
        void R(int playbackState);
    }
}
