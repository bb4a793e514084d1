package colors;

import android.view.View;

import com.google.android.material.color.MaterialColors;

/**
 * Theme colours through material's colour utilities.
 */
public final class ThemeColors {
    /** The colour that the view's theme gives the attribute. */
    public static int getColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /** The overlay colour at the given alpha, composited over the background colour. */
    public static int layer(int background, int overlay, float alpha) {
        return MaterialColors.layer(background, overlay, alpha);
    }
}
