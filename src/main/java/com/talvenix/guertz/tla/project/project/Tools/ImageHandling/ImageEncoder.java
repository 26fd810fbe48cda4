package com.talvenix.guertz.tla.project.project.Tools.ImageHandling;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public abstract class ImageEncoder {

    /**
     * The bitmap as a JPEG in Base64 on one line, ready for a form field once URL-encoded.
     */
    public static String getBase64Image(Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
