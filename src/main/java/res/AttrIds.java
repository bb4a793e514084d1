/*
 * Material attribute ids kept as constants, so callers read the checkbox style and its three
 * colour roles from one place.
 */
package res;

import com.google.android.material.R;

/**
 * Theme attributes that MaterialCheckBox reads.
 */
public final class AttrIds {
    public static final int defStyleAttr = R.attr.checkboxStyle;
    public static final int accentColorAttr = R.attr.colorControlActivated;
    public static final int textColorAttr = R.attr.colorOnSurface;
    public static final int backgroundColorAttr = R.attr.colorSurface;
}
