package com.talvenix.guertz.tla.project.project.Tools.ScreenTools;

import android.os.Build;
import android.view.View;

public class WhiteStatusBarDarkText {

    // ####
    // Method
    // ####
    public static void set(View aView) {

        // Nur für api >= 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Bei keinem View bracht wohl nix zu passieren
            if (aView != null) {

                // This replaces every other system UI flag on the view, so any flags set earlier
                // are cleared.
                aView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }




}
