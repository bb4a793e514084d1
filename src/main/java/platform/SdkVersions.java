/*
 * True on Android KitKat and every later release.
 */
package platform;

import android.os.Build;

public final class SdkVersions {
    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
