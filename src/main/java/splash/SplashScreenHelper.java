package splash;

import android.app.Activity;
import android.app.Dialog;

import com.melviTo.R;

/**
 * A plain full-screen splash over the activity, shown while JS loads and hidden when JS asks.
 */
public class SplashScreenHelper {
    private static Dialog splash;

    public static void show(Activity activity) {
        activity.runOnUiThread(() -> {
            if (splash == null) {
                splash = new Dialog(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
                splash.setContentView(R.layout.launch_screen);
                splash.setCancelable(false);
                splash.show();
            }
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

    public static boolean isShowing() {
        return splash != null && splash.isShowing();
    }
}
