/*
 * Loads the current game for the stored token and, on success, hands it to VerifierDejaJouer; on
 * failure it shows an error toast. The progress dialog is built in the constructor and shown in
 * onPreExecute. doInBackground fetches the JSON and fills the jeu field, which onPostExecute then
 * passes on. The jeu field is written on the background thread and read only after doInBackground
 * has returned.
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

import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.JeuObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetJeu extends AsyncTask<String,String, Boolean> {
    Context ctx;
    HttpURLConnection urlConnection = null;
    String urlString;
    String token;
    JeuObject jeu;

    private ProgressDialog dialog;


    public GetJeu(Activity activity) {
        ctx = activity;

        SharedPreferences profile = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = profile.getString("token", null);

        dialog = new ProgressDialog(activity);
        // The token is appended as a query parameter, and a missing token puts the text null into
        // the URL through string concatenation.
        urlString = Ip.adresse + "questions?token=" + token;
    }


    @Override
    protected void onPreExecute() {
        dialog.setMessage("Verification en cours ...");
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        return fillList(getjeu());
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog.isShowing())
            dialog.dismiss();
        if(result)
            new VerifierDejaJouer(ctx, jeu).execute();
        else
            Toast.makeText(ctx, "Une erreur est survenue", Toast.LENGTH_LONG).show();
    }

    /**
     * A null json from a failed request throws inside the try and gives false, as does a missing
     * data array. An empty array also returns false, so no game is passed on.
     */
    private Boolean fillList(JSONObject json){
        try {
            JSONArray jeux = json.getJSONArray("data");
            if(jeux.length() <= 0) {
                return false;
            } else {
                for (int i = 0; i < jeux.length(); i++) {
                    jeu = new JeuObject(jeux.getJSONObject(0));
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
        return true;
    }


    @Nullable
    private JSONObject getjeu() {

        StringBuilder sb;

        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();
            // An HTTP error status makes getInputStream throw, which leads to the null return
            // below. The finally block disconnects on both paths.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            Log.e("Jeu", sb.toString());

            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return null;

    }
}
