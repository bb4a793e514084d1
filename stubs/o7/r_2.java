// Stand-in for the preview player, over android.media.MediaPlayer: set an item, prepare it, play
// when ready, seek, pause and release; listeners hear state 3 once the item is ready.
package o7;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class r_2 {
    public static final int STATE_READY = 3;

    private final MediaPlayer player = new MediaPlayer();
    private final List<t2_2.d_2> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private boolean ready;

    private r_2() {
        player.setOnPreparedListener(p -> {
            ready = true;
            if (playWhenReady) {
                player.start();
            }
            for (t2_2.d_2 listener : new ArrayList<>(listeners)) {
                listener.R(STATE_READY);
            }
        });
    }

    /** Releases the player. */
    public void a() {
        player.release();
    }

    public void pause() {
        playWhenReady = false;
        if (ready) {
            player.pause();
        }
    }

    /** Sets the item to play. */
    public void T(y1_2 item) {
        ready = false;
        player.reset();
        try {
            player.setDataSource(item.uri);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Prepares the item; listeners hear state 3 when it is ready. */
    public void m() {
        player.prepareAsync();
    }

    /** Plays once the item is ready. */
    public void o() {
        L(true);
    }

    public void L(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (playWhenReady && ready) {
            player.start();
        }
    }

    public void y(t2_2.d_2 listener) {
        listeners.add(listener);
    }

    /** The item's duration in milliseconds. */
    public long getDuration() {
        return ready ? player.getDuration() : 0;
    }

    /** Seeks to a position in milliseconds. */
    public void n(long positionMs) {
        player.seekTo((int) positionMs);
    }

    public static final class b_2 {
        public b_2(Context context) {
        }

        /** Builds the player. */
        public r_2 f() {
            return new r_2();
        }
    }
}
