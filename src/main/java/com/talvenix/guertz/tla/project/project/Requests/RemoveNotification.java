/*
 * Deletes one notification as an AsyncTask. The constructor reads the session token.
 * doInBackground sends an HTTP DELETE for the notification's id and reports whether a JSON reply
 * came back. onPostExecute dismisses the spinner and either updates the local list or shows an
 * error toast.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Notification.NotificationActivity;
import com.talvenix.guertz.tla.project.project.Notification.NotificationObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Deletes one notification on the server, then drops it from ApplicationClass.notifications and
 * refreshes the list of NotificationActivity, which shows that same list.
 */
public class RemoveNotification extends AsyncTask<String, String, Boolean> {

    private static String url_adress = Ip.adresse + "/user/notifications/";
    /**
     * Must be the NotificationActivity itself, because onPostExecute casts it to reach
     * listRecyclerView.
     */
    private Activity ctx;
    private ProgressDialog dialog;
    NotificationObject notification;
    String token;

    public RemoveNotification(Activity ctx, NotificationObject notification, int position) {
        this.ctx = ctx;
        this.notification = notification;
        token = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("token", null);
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage("Suppression en cours...");
        dialog.setProgressStyle(2);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Success depends only on the reply parsing as a JSON object; none of its fields are read.
        return sendUserInfo() != null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The local list changes only after the server replied, so a failed delete leaves the row
        // on screen.
        if (result) {
            ((ApplicationClass) ctx.getApplicationContext()).notifications.remove(notification);
            // Every row is bound again, so that each cross keeps the position of its own row.
            ((NotificationActivity) ctx).listRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            Toast.makeText(ctx, "Une erreur est survenue", Toast.LENGTH_SHORT).show();
        }
    }

    private JSONObject sendUserInfo() {
        try {
            // Notification id 12 gives .../user/notifications/12?token=....
            URL url = new URL(url_adress + notification.getId() + "?token=" + token);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            // A DELETE carries no body here, so no output is enabled or written.
            con.setRequestMethod("DELETE");
            con.setDoInput(true);
            con.connect();

            // On an error status getInputStream throws, and the method returns null.
            InputStream is = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            is.close();
            con.disconnect();

            // An empty body fails to parse, so an empty reply also counts as a failed delete.
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
