package com.talvenix.guertz.tla.project.project.Login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Tools.APIHelper._GET;

import org.json.JSONObject;

/**
 * Forced update: the server gives the lowest version it still accepts. An older app is sent to the
 * store page.
 */
public class ForceUpdate {

    /**
     * android:versionCode of AndroidManifest.xml (this build makes no BuildConfig).
     */
    static final int VERSION_CODE = 1;
    private static final String url_adress = Ip.adresse + "version";

    /**
     * Blocks until the server answers. Throws when it can't be reached or gives no min_version.
     */
    public boolean validate() throws Exception {
        JSONObject json = new _GET(url_adress).sendData();
        return VERSION_CODE >= json.getInt("min_version");
    }

    public void alert(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Mise à jour requise");
        builder.setMessage("Une nouvelle version de l'application est disponible. Veuillez la mettre à jour pour continuer.");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Mettre à jour",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final String appPackageName = activity.getPackageName();
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                });
        builder.create().show();
    }
}
