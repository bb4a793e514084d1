/*
 * Checks that a MaterialCheckBox with useMaterialThemeColors set has no button tint when it is
 * built, but gets one once it is attached to an activity. That tint layers the accent or the
 * on-surface color over the surface color at fixed alphas. Turning the option off clears the tint
 * again.
 */
package ui.material;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.ResourceIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest {
    @Test
    public void tintsItselfFromTheThemeWhenAttached() {
        // Ensures the app's styleable index picks out the Material library's attribute, so the
        // attribute set below is read at that slot.
        assertEquals(R.attr.useMaterialThemeColors, ResourceIds.checkBoxAttrs[ResourceIds.checkBoxUseMaterialThemeColors]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.useMaterialThemeColors, "true").build();
        MaterialCheckBox box = new MaterialCheckBox(activity, attrs);
        // Not yet attached, so no tint has been applied.
        assertNull(CompoundButtonCompat.getButtonTintList(box));

        activity.setContentView(box);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(box);
        int surface = MaterialColors.getColor(box, R.attr.colorSurface);
        int onSurface = MaterialColors.getColor(box, R.attr.colorOnSurface);
        int accent = MaterialColors.getColor(box, R.attr.colorControlActivated);
        // The three states are enabled and checked, enabled only, and checked but not enabled.
        int[] checked = {android.R.attr.state_enabled, android.R.attr.state_checked};
        int[] unchecked = {android.R.attr.state_enabled};
        int[] disabled = {android.R.attr.state_checked};
        // Checked uses the full accent color, unchecked uses on-surface at 0.54 alpha, and
        // disabled uses on-surface at 0.38 alpha, each over the surface color.
        assertEquals(MaterialColors.layer(surface, accent, 1f), tint.getColorForState(checked, 0));
        assertEquals(MaterialColors.layer(surface, onSurface, 0.54f), tint.getColorForState(unchecked, 0));
        assertEquals(MaterialColors.layer(surface, onSurface, 0.38f), tint.getColorForState(disabled, 0));

        // Turning the option off takes the tint away.
        box.setUseMaterialThemeColors(false);
        assertNull(CompoundButtonCompat.getButtonTintList(box));
    }
}
