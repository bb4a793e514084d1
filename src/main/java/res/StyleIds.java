package res;

import com.google.android.material.R;

/**
 * Styles that MaterialCheckBox falls back to.
 */
public final class StyleIds {
    public static final int defaultStyle = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
}
