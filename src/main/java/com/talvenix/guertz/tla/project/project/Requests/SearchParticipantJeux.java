/*
 * Runs a name search on the game ranking as an AsyncTask. search sends a GET with the URL-encoded
 * query; no session token is read or sent. getParticipants builds a ParticipantObjectJeux for each
 * entry of the reply's "data" array, picks its level from ApplicationClass.JeuxLevels, and appends
 * it to the shared game search result. onPostExecute installs a new ParticipantJeuxAdapter or
 * shows an error toast.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.ParticipantJeuxAdapter;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.ParticipantObjectJeux;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches the game ranking by name. The hits, with their level, go to
 * ApplicationClass.searchResultJeux, which the new ParticipantJeuxAdapter pins on top of the rows.
 */
public class SearchParticipantJeux extends AsyncTask<String, String, Boolean> {

    private Context ctx;
    private String query;
    /**
     * Not read or changed here; it is only passed to the new adapter.
     */
    private ArrayList<ParticipantObjectJeux> list;
    private RecyclerView listRecyclerView;

    public SearchParticipantJeux(Context ctx, String query, RecyclerView listRecyclerView, ArrayList<ParticipantObjectJeux> participants) {
        this.ctx = ctx;
        this.query = query;
        this.list = participants;
        this.listRecyclerView = listRecyclerView;
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        try {
            JSONObject response = search();
            if (response != null) {
                return getParticipants(response);
            }
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean getParticipants(JSONObject result) {
        try {
            JSONArray participants = result.getJSONArray("data");
            for (int i = 0; i < participants.length(); i++) {
                String name = participants.getJSONObject(i).getJSONObject("user").getString("first_name") + " " +
                        participants.getJSONObject(i).getJSONObject("user").getString("last_name");
                String picture = participants.getJSONObject(i).getJSONObject("user").getString("profile_image");
                // The points serve only to choose the level; they are not stored on the
                // participant.
                int points = participants.getJSONObject(i).getInt("points");
                int position = participants.getJSONObject(i).getInt("position");

                ParticipantObjectJeux participant = new ParticipantObjectJeux(position, name, picture);

                // Highest level whose threshold the participant's points reach
                for (int j = ((ApplicationClass) ctx.getApplicationContext()).JeuxLevels.size() - 1; j >= 0; j--) {
                    // The loop walks from the last level down and stops at the first threshold the
                    // points reach, so it finds the highest level only when JeuxLevels is in
                    // ascending order. With thresholds 0, 100 and 250 and 180 points, index 2
                    // fails, index 1 matches, and the 100-point level is set. If no threshold is
                    // reached, no level is set.
                    if (((ApplicationClass) ctx.getApplicationContext()).JeuxLevels.get(j).GetPoints() <= points) {
                        participant.setLevel(((ApplicationClass) ctx.getApplicationContext()).JeuxLevels.get(j));
                        break;
                    }
                }
                ((ApplicationClass) ctx.getApplicationContext()).searchResultJeux.add(participant);
            }
            // An empty "data" array adds nothing and still returns true.
            return true;
        }
        catch (JSONException e) {
            // Hits added before the failing entry stay in searchResultJeux.
            e.printStackTrace();
            return false;
        }
    }

    private JSONObject search() throws Exception {

        JSONObject jsonObject = null;
        // The query is URL-encoded, so "jean paul" is sent as "jean+paul".
        URL url = new URL(Ip.adresse + "/rankings?search=" + URLEncoder.encode(query, "UTF-8"));
        try {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.connect();
            InputStream in;
            // On an error status the error stream is read instead. If there is no error body, the
            // null stream makes the reader throw, and the method returns null.
            try {
                in = con.getInputStream();
            } catch (Exception e) {
                in = con.getErrorStream();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            in.close();
            con.disconnect();

            jsonObject = new JSONObject(sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // result is never null, because every path of doInBackground returns true or false.
        if (!result) {
            Toast.makeText(ctx, "An error has occurred", Toast.LENGTH_SHORT).show();
        } else {
            // A fresh adapter replaces the old one, so every row is rebound with the new results.
            listRecyclerView.setAdapter(new ParticipantJeuxAdapter(list, ctx));
        }
    }
}
