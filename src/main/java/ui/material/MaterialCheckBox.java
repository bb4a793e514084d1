/*
 * Checkbox that can tint its button with theme-derived colors. The three-argument constructor
 * wraps the context in the material theme overlay and reads the use-material-colors flag.
 * onAttachedToWindow applies the tint when that flag is set and no button tint exists yet.
 * getMaterialThemeColorsTintList builds a four-state list from the view's theme once and caches
 * it. setUseMaterialThemeColors switches between that list and no tint.
 */
package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import colors.ThemeColors;

import res.AttrIds;
import app.res.ResourceIds;
import res.StyleIds;

import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialCheckBox extends AppCompatCheckBox {

    /**
     * Row order matches the colors array in getMaterialThemeColorsTintList: enabled checked,
     * enabled unchecked, disabled checked, disabled unchecked. A negated attribute means the state
     * is absent.
     */
    private static final int[][] ENABLED_STATES = new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    /**
     * Default style resource, used both for the theme overlay and for reading the checkbox
     * attributes.
     */
    private static final int DEF_STYLE_RES = StyleIds.defaultStyle;

    /**
     * Built on first use and never rebuilt, so it keeps the colors of the theme in effect at that
     * moment.
     */
    private ColorStateList materialThemeColorsTintList;
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        // Delegates with AttrIds.defStyleAttr as the default style attribute.
        this(context, attrs, AttrIds.defStyleAttr);
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialThemeColorsTintList == null) {
            // Layers the activated and on-surface colors over the surface color,
            // one entry per enabled/checked state.
            int controlEnabled = ThemeColors.getColor(this, AttrIds.accentColorAttr);
            int colorOnSurface = ThemeColors.getColor(this, AttrIds.textColorAttr);
            int colorSurface = ThemeColors.getColor(this, AttrIds.backgroundColorAttr);

            int[] colors = new int[ENABLED_STATES.length];
            // The third argument is 1 for the enabled checked row, 0.54 for enabled unchecked, and
            // 0.38 for both disabled rows.
            colors[0] = ThemeColors.layer(colorSurface, controlEnabled, 1f);
            colors[1] = ThemeColors.layer(colorSurface, colorOnSurface, 0.54f);
            colors[2] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38f);
            colors[3] = ThemeColors.layer(colorSurface, colorOnSurface, 0.38f);
            materialThemeColorsTintList = new ColorStateList(ENABLED_STATES, colors);
        }
        return materialThemeColorsTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The existing tint is checked first, so a button tint already set is not replaced when
        // the view attaches.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        } else {
            // Passing null removes the button tint entirely.
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defaultStyleAttributes) {
        // The overlay is wrapped inside the super call, so getContext() returns the wrapped
        // context when the attributes are read below.
        super(MaterialThemeOverlay.wrap(context, attrs, defaultStyleAttributes, DEF_STYLE_RES), attrs, defaultStyleAttributes);

        TypedArray arr = ThemeEnforcement.obtainStyledAttributes(getContext(), attrs, ResourceIds.checkBoxAttrs, defaultStyleAttributes, DEF_STYLE_RES);

        // Defaults to false when the attribute is absent.
        useMaterialThemeColors =
                arr.getBoolean(
                        ResourceIds.checkBoxUseMaterialThemeColors, false);

        // The TypedArray has to be recycled once its values are read.
        arr.recycle();
    }


}
