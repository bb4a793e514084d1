/*
 * Writes a saved state holding a plain color drawable and a GIF drawable into a Parcel, then
 * rebuilds it through CREATOR. The GIF has been seeked to frame 7. The restored state is applied
 * with f to fresh drawables, and the test checks which of them take on the saved frame.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;
import android.view.AbsSavedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {
    @Test
    public void gifFramesSurviveAParcelAndOtherDrawablesAreLeftAlone() {
        b_2 gif = new b_2(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        gif.g.seekTo(7, 250);
        ColorDrawable plain = new ColorDrawable(0xFF00FF00);

        Parcel parcel = Parcel.obtain();
        new e_2(AbsSavedState.EMPTY_STATE, plain, gif).writeToParcel(parcel, 0);
        // createFromParcel reads from the current data position, so the parcel must be rewound
        // after writing.
        parcel.setDataPosition(0);
        e_2 restored = e_2.CREATOR.createFromParcel(parcel);

        b_2 fresh = new b_2(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        restored.f(fresh, 1);
        assertEquals(7, fresh.g.getFrameIndex());
        // Besides the frame index, the fresh GIF is expected to have a delay of 50 until its next
        // frame.
        assertEquals(50, fresh.nextFrameDelay);

        // A drawable that was not a GIF saved nothing, so a GIF at its place keeps its frame.
        b_2 untouched = new b_2(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        restored.f(untouched, 0);
        assertEquals(0, untouched.g.getFrameIndex());
        // Applying the state to the color drawable is expected to leave its color as it was.
        restored.f(plain, 1);
        assertEquals(0xFF00FF00, plain.getColor());
    }
}
