/*
 * Runs under Robolectric to check that PackageHelperProvider returns one shared helper per
 * application and that the helper gives the same answers as the shadowed package manager:
 * permissions, uid ownership, package and application info, and app labels. A package is installed
 * into the shadow manager partway through, so the lookups can be run against another app.
 */
package app.packages;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {
    @Test
    public void oneHelperAnswersFromThePackageManager() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageHelper helper = PackageHelperProvider.getPackageHelper(app);
        // Getting the same instance on a second call shows that the provider keeps the helper.
        assertSame(helper, PackageHelperProvider.getPackageHelper(app));
        String own = app.getPackageName();

        assertEquals(PackageManager.PERMISSION_GRANTED, helper.checkPermission(Manifest.permission.INTERNET, own));
        // Together with the granted case above, this shows the result comes from the package
        // manager and is not a fixed value.
        assertEquals(PackageManager.PERMISSION_DENIED, helper.checkPermission(Manifest.permission.CAMERA, own));
        assertTrue(helper.isPackageOfUid(Process.myUid(), own));
        // A uid one above the app's own does not match this package, so the uid is checked as well
        // as the name.
        assertFalse(helper.isPackageOfUid(Process.myUid() + 1, own));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        other.applicationInfo = new android.content.pm.ApplicationInfo();
        other.applicationInfo.packageName = "com.other.app";
        other.applicationInfo.nonLocalizedLabel = "Other";
        shadowOf(app.getPackageManager()).installPackage(other);
        assertEquals("com.other.app", helper.getPackageInfo("com.other.app", 0).packageName);
        assertEquals("com.other.app", helper.getApplicationInfo("com.other.app", 0).packageName);
        assertEquals("Other", helper.getAppName("com.other.app").toString());
        // A package that was never installed raises NameNotFoundException instead of returning an
        // empty label.
        assertThrows(PackageManager.NameNotFoundException.class, () -> helper.getAppName("com.missing.app"));
    }
}
