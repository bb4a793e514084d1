/*
 * Lazily builds one process-wide PackageHelper on the first call and hands that same helper to
 * every later caller.
 */
package app.packages;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

public class PackageHelperProvider {

    private static PackageHelperProvider instance = new PackageHelperProvider();

    private PackageHelper helper = null;

    @RecentlyNonNull
    public final synchronized PackageHelper getOrCreateHelper(@RecentlyNonNull Context context) {
        // Creation is synchronized, so only the first caller's context is used and later contexts
        // are ignored. The application context is preferred when present, so the helper does not
        // hold the caller's own context.
        if (helper == null) {
            Context helperContext = context;
            if (context.getApplicationContext() != null) {
                helperContext = context.getApplicationContext();
            }
            helper = new PackageHelper(helperContext);
        }
        return helper;
    }

    @RecentlyNonNull
    public static PackageHelper getPackageHelper(@RecentlyNonNull Context context) {
        return instance.getOrCreateHelper(context);
    }
}
