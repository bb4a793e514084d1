/*
 * Wraps one stored Context to answer package questions: permission checks, package and application
 * info, display labels, and whether a package name belongs to a uid. Each method fetches the
 * PackageManager or AppOpsManager from that context on every call, so the context is the only
 * state kept.
 */
package app.packages;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.RecentlyNonNull;

import platform.SdkVersions;

public class PackageHelper {
    @RecentlyNonNull
    protected final Context context;

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for the given permission and
     * package.
     */
    public int checkPermission(@RecentlyNonNull String permission, @RecentlyNonNull String packageName) {
        return context.getPackageManager().checkPermission(permission, packageName);
    }

    public PackageHelper(@RecentlyNonNull Context context) {
        this.context = context;
    }

    // Checks whether the package belongs to the given uid.
    @TargetApi(19)
    public final boolean isPackageOfUid(int uid, @RecentlyNonNull String packageName) {
        // When SdkVersions.isAtLeastKitKat() is true, the app-ops check is used. checkPackage
        // throws SecurityException if the uid does not own the package, and the catch turns that
        // into false.
        if (SdkVersions.isAtLeastKitKat()) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
                if (appOpsManager != null) {
                    appOpsManager.checkPackage(uid, packageName);
                    return true;
                } else {
                    // A missing app-ops service does not count as a mismatch. The
                    // NullPointerException escapes, because the catch only handles
                    // SecurityException.
                    throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
                }
            } catch (SecurityException securityException) {
                return false;
            }
        }
        // The fallback lists every package that shares the uid and matches by exact string. A null
        // name or a null list returns false.
        String[] names = context.getPackageManager().getPackagesForUid(uid);
        if (packageName != null && names != null) {
            for (int index = 0; index < names.length; index++) {
                if (packageName.equals(names[index])) {
                    return true;
                }
            }

        }
        return false;
    }

    @RecentlyNonNull
    public PackageInfo getPackageInfo(@RecentlyNonNull String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    @RecentlyNonNull
    public CharSequence getAppName(@RecentlyNonNull String name) throws PackageManager.NameNotFoundException {
        // Looks up the ApplicationInfo with no flags, then asks for its label. A package that is
        // not installed throws NameNotFoundException instead of giving an empty name.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(name, 0));
    }

    @RecentlyNonNull
    public ApplicationInfo getApplicationInfo(@RecentlyNonNull String id, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(id, flags);
    }
}
