package com.talvenix.guertz.eddyandroid.Tools.ScreenTools;

import android.app.Activity;
import android.content.Context;

public class Density extends Activity {
    /**
     * Méthode calculant la densité de l'écran
     * @param c Contexte donné
     */
    static public float get(Context c){
        // Scale factor from dp to pixels, for example 2.0 turns 16 dp into 32 px.
        return c.getResources().getDisplayMetrics().density;
    }
}
