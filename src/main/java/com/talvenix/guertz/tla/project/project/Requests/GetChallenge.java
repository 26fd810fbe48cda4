/*
 * AsyncTask that GETs /challenge with the stored token and parses its "data" into a DefiObject on
 * the background thread. On the UI thread it then dismisses the progress dialog and either starts
 * VerifyRegistred with that challenge or shows a toast. defi is written in doInBackground and read
 * in onPostExecute; AsyncTask runs these in that order.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.Ip;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches the current challenge, then VerifyRegistred opens DefiActivity with it. The first time,
 * it also loads the past years and events that the rankings list.
 */
public class GetChallenge extends AsyncTask<String,String, Boolean> {
    Context ctx;
    HttpURLConnection urlConnection = null;
    String urlString;
    String token;
    DefiObject defi;

    private ProgressDialog dialog;


    public GetChallenge(Activity activity) {
        ctx = activity;

        SharedPreferences profile = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Without a stored token this is null, and the concatenation below puts the text
        // "token=null" into the URL.
        token = profile.getString("token", null);

        // The dialog is built on the Activity passed in, which is why the constructor takes an
        // Activity and not just any Context.
        dialog = new ProgressDialog(activity);
        urlString = Ip.adresse + "/challenge?token=" + token;
    }


    @Override
    protected void onPreExecute() {
        dialog.setMessage("Chargement");
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // getDefi returns null on any network or parse error. fillList then throws a
        // NullPointerException on json.getJSONObject, catches it and returns false, so every
        // failure ends as false.
        return fillList(getDefi());
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog.isShowing())
            dialog.dismiss();
        if(result) {
            // An empty years list marks the first load. The two requests start alongside
            // VerifyRegistred, and nothing waits for them.
            if (((ApplicationClass) ctx.getApplicationContext()).years.isEmpty()) {
                new GetCourseYears(ctx).execute();
                new GetPastEventList(ctx).execute();
            }
            new VerifyRegistred(ctx, defi).execute();
        }
        else
            Toast.makeText(ctx, "Une erreur est survenue", Toast.LENGTH_LONG).show();
    }

    private Boolean fillList(JSONObject json){
        try {
            // defi is set only when this succeeds; onPostExecute reads it only when result is
            // true.
            defi = new DefiObject(json.getJSONObject("data"));
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
        return true;
    }


    @Nullable
    private JSONObject getDefi() {

        StringBuilder sb;

        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // The body is read line by line, and "\n" is re-added after each line. The extra
            // whitespace does not affect the JSON parsing.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "iso-8859-1"));
            sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            Log.e("Defi", sb.toString());

            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Reached only after an exception; the caller treats null as a failure.
        return null;
    }
}
