package com.talvenix.guertz.tla.project.project.Tools.ScreenTools;

import android.app.Activity;
import android.content.Intent;

import com.talvenix.guertz.tla.R;

/**
 * Starts and closes pages with the app's transitions: "enter" slides the new page in from the
 * right, "back" (and finish) slides the page out to the right over the one below.
 */
public abstract class PageStarter {

    // ####
    // Method
    // ####
    public static void startActivityEnter(Activity activity, Class<?> page) {
        startActivityEnter(activity, new Intent(activity, page));
    }

    public static void startActivityEnter(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    public static void startActivityNoAnimation(Activity activity, Class<?> page) {
        startActivityNoAnimation(activity, new Intent(activity, page));
    }

    public static void startActivityNoAnimation(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void startActivityBack(Activity activity, Class<?> page) {
        activity.startActivity(new Intent(activity, page));
        activity.overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
    }

    public static void finish(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.enter_back, R.anim.exit_back);
    }

    /**
     * The page leaves upward and the one below comes in from the bottom.
     */
    public static void finishFromInBottom(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.bottom_up, R.anim.slide_out_up);
    }

    /**
     * The page leaves downward and the one below comes in from the top.
     */
    public static void finishFromInTop(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }
}
