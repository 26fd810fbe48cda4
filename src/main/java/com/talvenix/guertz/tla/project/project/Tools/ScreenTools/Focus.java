/*
 * Focuses a view and, only when focus is granted, sets the window to keep the keyboard visible;
 * the context must be an Activity.
 */
package com.talvenix.guertz.tla.project.project.Tools.ScreenTools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public abstract class Focus {

    public static void request(Context context, View view) {
        if(view.requestFocus()) {
            ((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
