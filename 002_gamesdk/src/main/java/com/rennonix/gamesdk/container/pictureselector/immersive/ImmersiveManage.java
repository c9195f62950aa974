/*
 * Applies system-bar styling to an activity's window depending on the Android version. Both short
 * overloads delegate to the six-argument method with both follow-theme flags false. The API19
 * overload does so unconditionally; the API23 one only on Marshmallow and later. On KitKat the
 * status bar is only made translucent. On Lollipop and later the translucent flags are cleared,
 * LightStatusBarUtils is asked for a light or dark bar, the bar-background flag is added and both
 * bar colors are set. Any exception along the way is caught and printed.
 */
package com.rennonix.gamesdk.container.pictureselector.immersive;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

public class ImmersiveManage {

    /**
     * cannot scroll statusBar
     */
    public static void immersiveAboveAPI19(AppCompatActivity baseActivity, int mStatusColor, int mNavigationColor, boolean dark) {
        // No version check here, unlike the API23 overload; below KitKat the delegate matches
        // neither version branch and does nothing.
        immersiveAboveAPI23(baseActivity, false, false, mStatusColor, mNavigationColor, dark);
    }

    /**
     * cannot scroll statusBar
     *
     */
    public static void immersiveAboveAPI23(Activity baseActivity, int mStatusColor, int mNavigationColor, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            immersiveAboveAPI23(baseActivity, false, false, mStatusColor, mNavigationColor, dark);
        }
    }

    /**
     * @param baseActivity
     * @param mStatusFollowTheme   statusBar is Follow Theme
     * @param mNavigationFollowTheme navigationBar is Follow Theme
     * @param mStatusColor         StatusBar colors
     * @param mNavigationColor     NavigationBar colors
     */
    public static void immersiveAboveAPI23(final Activity baseActivity, boolean mStatusFollowTheme, boolean mNavigationFollowTheme,
                                           int mStatusColor, int mNavigationColor, boolean dark) {
        try {
            Window window = baseActivity.getWindow();
            // KitKat has no setStatusBarColor, so only the translucent-status flag is set there
            // and both color arguments are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This both-follow-theme branch skips requestFeature. The other two branches call
                // requestFeature(FEATURE_NO_TITLE) first, which Android only accepts before the
                // content view is set; a later call throws, the catch below swallows it, and no
                // flags or colors are applied.
                if (mStatusFollowTheme && mNavigationFollowTheme) {
                    //colorPrimary
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    // The third argument is true only when the requested status color is
                    // Color.TRANSPARENT.
                    LightStatusBarUtils.setLightStatusBar(baseActivity, mStatusFollowTheme, mNavigationFollowTheme, mStatusColor == Color.TRANSPARENT, dark);
                    //colorPrimary
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else if (!mStatusFollowTheme && !mNavigationFollowTheme) {
                    //transparent
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    LightStatusBarUtils.setLightStatusBar(baseActivity, mStatusFollowTheme, mNavigationFollowTheme, mStatusColor == Color.TRANSPARENT, dark);
                    //transparent
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else if (!mStatusFollowTheme && mNavigationFollowTheme) {
                    //transparent
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                    // Same steps as the both-false branch; only the follow-theme flags passed to
                    // LightStatusBarUtils differ.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    LightStatusBarUtils.setLightStatusBar(baseActivity, mStatusFollowTheme, mNavigationFollowTheme, mStatusColor == Color.TRANSPARENT, dark);
                    //transparent
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else if (mStatusFollowTheme && !mNavigationFollowTheme) {
                    // Status following the theme with a custom navigation bar returns before any
                    // flag or color is touched.
                    return;
                }
                // Reached from the first three Lollipop branches, after the translucent flags are
                // cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, which the window needs
                // for these colors to show.
                window.setStatusBarColor(mStatusColor);
                window.setNavigationBarColor(mNavigationColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
