// Plain stand-in for the GIF drawable, whose decoder is native: it holds its frame state (the
// current frame's index and its time within the animation) and the frame bitmap.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class b_2 extends Drawable {
    /** The frame state. */
    final FrameState g = new FrameState();
    /** The frame bitmap. */
    final Bitmap f;
    /** When the next frame is due, in milliseconds; -1 when none is. */
    long nextFrameDelay = -1;

    public b_2(Bitmap frame) {
        this.f = frame;
    }

    /** Schedules the next frame after the delay in milliseconds. */
    void j(long delayMillis) {
        nextFrameDelay = delayMillis;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(f, 0, 0, null);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class FrameState {
        private long frameIndex;
        private long frameTime;
        /** How long each frame shows, in milliseconds. */
        long frameDuration = 100;

        public void seekTo(long frameIndex, long frameTime) {
            this.frameIndex = frameIndex;
            this.frameTime = frameTime;
        }

        public long getFrameIndex() {
            return frameIndex;
        }

        /** The saved state: frame index and time. */
        long[] j() {
            return new long[]{frameIndex, frameTime};
        }

        /** Restores a saved state onto the bitmap; gives the delay until the next frame. */
        long t(long[] state, Bitmap bitmap) {
            frameIndex = state[0];
            frameTime = state[1];
            return frameDuration - frameTime % frameDuration;
        }
    }
}
