package utills;

import android.os.Build;

import java.io.File;

/**
 * A device counts as rooted when its build is signed with test keys or an su binary or Superuser
 * app is installed.
 */
public class RootChecker {
    private static final String[] ROOT_FILES = {"/system/app/Superuser.apk", "/system/bin/su",
            "/system/xbin/su", "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su"};

    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : ROOT_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
