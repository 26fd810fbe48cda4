/*
 * Fetches the level thresholds and merges them into the shared JeuxLevels list in the application
 * object. The one-argument constructor only updates that list. The three-argument form with
 * afficher true also binds a NiveauAdapter over the list to the given RecyclerView once the
 * request succeeds. Nothing is shown on failure and no progress dialog is used.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.NiveauObject;
import com.talvenix.guertz.tla.project.project.ProfilConfig.Niveau.NiveauAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLevels extends AsyncTask<String, String, Boolean> {

    private Context ctx;
    RecyclerView listRecyclerView;
    /**
     * When this is true, listRecyclerView must be non-null, because onPostExecute binds to it on
     * success.
     */
    boolean afficher;

    public GetLevels(Context ctx) {
        this.ctx = ctx;
        afficher = false;
    }
    public GetLevels(Context ctx, boolean afficher, RecyclerView listRecyclerView) {
        this.ctx = ctx;
        this.afficher = afficher;
        this.listRecyclerView = listRecyclerView;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        JSONObject json;
        try {
            json = viewLevels();
            if(json != null)
                return getLevels(json);
            else
                return false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean getLevels(JSONObject json) {
        JSONArray levels;
        try {
            levels = json.getJSONArray("data");

            // Only add levels not already known
            ArrayList<Integer> levelArray = new ArrayList<>();
            for(NiveauObject obj : ((ApplicationClass) ctx.getApplicationContext()).JeuxLevels) {
                levelArray.add(obj.getLevel());
            }
            for (int i = 0; i < levels.length(); i++) {
                // The raw JSON level value is matched with equals against the Integer levels, and
                // new entries go to the end in reply order.
                if(!levelArray.contains(levels.getJSONObject(i).get("level")))
                   ((ApplicationClass) ctx.getApplicationContext()).JeuxLevels.add(new NiveauObject(levels.getJSONObject(i)));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private JSONObject viewLevels()
            throws Exception {


        URL url = new URL(Ip.adresse + "/levelthresholds");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.connect();

        InputStream response;
        try {
            response = connection.getInputStream();
        } catch (Exception e) {
            response = connection.getErrorStream();
        }
        // The reply is decoded as ISO-8859-1, and on an HTTP error status the error body is parsed
        // instead.
        BufferedReader reader = new BufferedReader(new InputStreamReader(response, "iso-8859-1"));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }

        reader.close();
        response.close();
        connection.disconnect();

        return new JSONObject(sb.toString());

    }

    @Override
    protected void onPostExecute(Boolean result) {
          if(result && afficher == true) {

            // The adapter holds the shared list itself, the same list NiveauActivity passes when
            // levels are already cached.
            NiveauAdapter Adapter = new NiveauAdapter(((ApplicationClass) ctx.getApplicationContext()).JeuxLevels, ctx);
            listRecyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
            listRecyclerView.setAdapter(Adapter);
        }
    }
}
