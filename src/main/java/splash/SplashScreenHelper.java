package splash;

import android.app.Activity;
import android.app.Dialog;

import com.melviTo.R;

/**
 * A plain full-screen splash over the activity, shown while JS loads and hidden when JS asks. Each
 * new activity shows its own, in place of one that a destroyed activity left.
 */
public class SplashScreenHelper {
    private static Dialog splash;

    public static void show(Activity activity) {
        activity.runOnUiThread(() -> {
            splash = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
            splash.setContentView(R.layout.launch_screen);
            splash.setCancelable(false);
            splash.show();
        });
    }

    public static void hide(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (splash != null) {
                splash.dismiss();
                splash = null;
            }
        });
    }
}
