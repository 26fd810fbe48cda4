/*
 * Loads the Ubuntu font family from the app's assets as Typeface objects, with one static method
 * per weight and style, each reading a file under the fonts folder of the assets. Nothing is
 * cached, so every call builds a new Typeface from the file, and callers that style many views pay
 * one asset load per view.
 */
package com.talvenix.guertz.tla.project.project.Tools.Fonts;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

    public static Typeface UbuntuBold(Context context) {
        // The path is relative to the assets root, so the file must sit in assets/fonts under
        // exactly this name.
        return Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Bold.ttf");
    }

    public static Typeface UbuntuRegular(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Regular.ttf");
    }

    public static Typeface UbuntuBoldItalic(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-BoldItalic.ttf");
    }

    public static Typeface UbuntuItalic(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Italic.ttf");
    }

    public static Typeface UbuntuLight(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Light.ttf");
    }

    public static Typeface UbuntuLightItalic(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-LightItalic.ttf");
    }

    public static Typeface UbuntuMedium(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-Medium.ttf");
    }

    public static Typeface UbuntuMediumItalic(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-MediumItalic.ttf");
    }

}
