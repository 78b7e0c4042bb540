package com.privivex.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Methods here use the context and PackageManager stored by init(Context). Before init(),
 * isInstall and isInstallByPackage return false, while getApkPackname, getApkActivityName and
 * runApk throw NullPointerException.
 */
public class GeneralUtil {

    static Context context = null;
    static PackageManager pm = null;

    static final String TAG = GeneralUtil.class.getName();

    public static void init(Context context) {
        GeneralUtil.context = context;
        GeneralUtil.pm = context.getPackageManager();
    }

    /**
     * Matches by the user-visible label, not the package name, and only among non-system apps, so
     * apps flagged FLAG_SYSTEM are never found. The label comparison is exact and case-sensitive.
     */
    public static boolean isInstall(String appName) {
        boolean ret = false;
        try {
            List<ApplicationInfo> listAppcations = pm
                    .getInstalledApplications(0);
            for (ApplicationInfo app : listAppcations) {
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 &&
                        app.publicSourceDir != null &&
                        !app.packageName.trim().equals("") &&
                        app.packageName != null
                        && !app.packageName.trim().equals("")) {
                    String displayName = pm.getApplicationLabel(app).toString();
                    if (appName.equals(displayName)) {
                        ret = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same filter as isInstall but compares package names, so a system app with that package still
     * returns false.
     */
    public static boolean isInstallByPackage(String pkgName) {
        boolean ret = false;
        try {
            List<ApplicationInfo> listAppcations = pm
                    .getInstalledApplications(0);
            for (ApplicationInfo app : listAppcations) {
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 &&
                        app.publicSourceDir != null &&
                        !app.packageName.trim().equals("") &&
                        app.packageName != null &&
                        !app.packageName.trim().equals("")) {
                    String packageName = app.packageName;
                    if (pkgName.equals(packageName)) {
                        ret = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void installApk(File file) {
        if (null != file) {
            try {
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // FLAG_ACTIVITY_NEW_TASK is required because the stored context may be an
                // Application, which cannot start an activity without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns "" when no non-system app has that label. With duplicate labels, the first in list
     * order wins.
     */
    public static String getApkPackname(String appName) {
        String packageName = "";
        List<ApplicationInfo> listAppcations = pm
                .getInstalledApplications(0);
        for (ApplicationInfo app : listAppcations) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 && app.publicSourceDir != null &&
                    !app.packageName.trim().equals("")
                    && app.packageName != null
                    && !app.packageName.trim().equals("")) {
                String displayName = pm.getApplicationLabel(app).toString();
                if (appName.equals(displayName)) {
                    packageName = app.packageName;
                    break;
                }
            }
        }
        return packageName;
    }

    /**
     * Uses the first activity the package declares, which is not necessarily its launcher
     * activity. If that lookup fails, the loop moves on to any later app with the same label, and
     * "" is returned if none succeeds.
     */
    public static String getApkActivityName(String appName) {
        String activityName = "";
        List<ApplicationInfo> listAppcations = pm
                .getInstalledApplications(0);
        for (ApplicationInfo app : listAppcations) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }
            if (app.publicSourceDir != null
                    && !app.packageName.trim().equals("")
                    && app.packageName != null
                    && !app.packageName.trim().equals("")) {
                String displayName = pm.getApplicationLabel(app).toString();
                if (appName.equals(displayName)) {
                    try {
                        PackageInfo packageInfo = pm.getPackageInfo(
                                app.packageName, PackageManager.GET_ACTIVITIES);
                        // activities is null for a package that declares none, so this line throws
                        // before the null check and the catch below skips the app.
                        ActivityInfo activity = packageInfo.activities[0];
                        if (activity == null) {
                            throw new Exception(app.packageName + "不包含任何Activity");
                        }
                        activityName = activity.name;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                    break;
                }
            }
        }
        return activityName;
    }

    /**
     * Launches the first declared activity of the first non-system app with that label in a new
     * task. Returns false only when no label matched.
     */
    public static boolean runApk(String appName) {
        boolean ret = true;
        List<ApplicationInfo> listAppcations = pm
                .getInstalledApplications(0);
        for (ApplicationInfo app : listAppcations) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0 &&
                    app.publicSourceDir != null &&
                    !app.packageName.trim().equals("") &&
                    app.packageName != null &&
                    !app.packageName.trim().equals("")) {
                String displayName = pm.getApplicationLabel(app).toString();
                if (appName.equals(displayName)) {
                    try {
                        PackageInfo packageInfo = pm.getPackageInfo(
                                app.packageName, PackageManager.GET_ACTIVITIES);
                        ActivityInfo activity = packageInfo.activities[0];
                        if (activity == null) {
                            throw new Exception(app.packageName + "不包含任何Activity");
                        }

                        Intent intent = new Intent();
                        ComponentName component = new ComponentName(
                                app.packageName, activity.name);
                        intent.setComponent(component);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // the first matching app counts as found, even if launching failed
                    return ret;
                }
            }
        }
        ret = false;
        return ret;
    }

    /**
     * The getXxxId helpers unbox the result, so a name that is not found makes them throw
     * NullPointerException instead of returning 0.
     */
    public static int getLayoutId(Context context, String name) {

        return (Integer) getResourceId(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {

        return (Integer) getResourceId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {

        return (Integer) getResourceId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {

        return (Integer) getResourceId(context, name, "style");
    }

    public static int getId(Context context, String name) {

        return (Integer) getResourceId(context, name, "id");
    }

    public static int getColorId(Context context, String name) {

        return (Integer) getResourceId(context, name, "color");
    }

    public static int getArrayId(Context context, String name) {

        return (Integer) getResourceId(context, name, "array");
    }

    /**
     * Finds a resource id by reflection on <package>.R. For example, package "com.example.game",
     * type "layout" and name "main" read the static field com.example.game.R$layout.main. This
     * works only when R sits under the runtime package name; otherwise Class.forName fails and
     * null is returned.
     */
    private static Object getResourceId(Context context, String resourceName,
                                        String accordingClassName) {
        String className = context.getPackageName() + ".R";
        try {
            Class<?> rClass = Class.forName(className);
            Class<?>[] innerClassArray = rClass.getClasses();
            for (Class<?> innerClass : innerClassArray) {
                String innerClassName = innerClass.getSimpleName();
                if (innerClassName.equals(accordingClassName)) {
                    for (Field f : innerClass.getFields()) {
                        String resourceiDName = f.getName();
                        if (resourceiDName.equals(resourceName)) {
                            // The fields are static, so the instance argument is null.
                            return f.get(null);
                        }
                    }
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "getResourceId exception " + exception.getMessage());
        }
        return null;
    }

}
