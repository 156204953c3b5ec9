/*
 * Opens an app's Google Play listing. openStorePage first targets the Play Store activity with a
 * market URL, and if that start throws it opens the web listing instead. openOwnStorePage checks
 * for the store app first and goes straight to the web URL for this app's own package when the app
 * is missing. One shared instance is exposed as a static field.
 */
package com.baidu.dutube.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.dutube.main.MainApplication;

public class StoreLauncher {
    public static StoreLauncher instance = new StoreLauncher();

    public void openStorePage(Context context, String packageName) {
		String url = getMarketUrl(packageName);

        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Naming the store's activity stops other apps that handle market URLs from taking the
        // intent. If that activity is absent, startActivity throws and the web fallback below
        // runs.
        in.setClassName("com.android.vending",
                "com.android.vending.AssetBrowserActivity");
        // NEW_TASK lets a non-activity context, such as the application context passed by
        // openOwnStorePage, start the activity.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(in);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getWebUrl(packageName)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ee) {
                // If the browser fallback also fails, the error is only logged and the method
                // returns normally.
                ee.printStackTrace();
            }
        }
    }

	public String getMarketUrl(String packageName) {
		return "market://details?id=" + packageName;
    }

    public final String getWebUrl(String packagename) {
        return "https://play.google.com/store/apps/details?id=" + packagename;
    }

    /**
     * Returns true when the store package is installed; for a missing package getPackageInfo
     * throws NameNotFoundException, which is logged and reported as false.
     */
    public boolean isPlayStoreInstalled(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.android.vending", PackageManager.GET_ACTIVITIES);
            if (info == null) {
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean openOwnStorePage() {
        PackageUtil.handlePackageName(MainApplication.instance
                .getPackageName());

        // The result turns false only when the web fallback fails. A failure inside openStorePage
        // is handled there and still reports true.
        boolean result = true;

        Context ctx = MainApplication.instance
                .getApplicationContext();

        if (isPlayStoreInstalled(ctx)) {
            openStorePage(ctx, MainApplication.instance
                    .getPackageName());
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(getWebUrl(MainApplication.instance
                                .getPackageName())));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (Exception ee) {
                ee.printStackTrace();
                result = false;
            }
        }
        return result;
    }
}
