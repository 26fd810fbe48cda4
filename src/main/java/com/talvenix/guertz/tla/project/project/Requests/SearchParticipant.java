/*
 * Runs a ranking search for one event as an AsyncTask. search sends a GET with the session token
 * and the URL-encoded query. getParticipants turns each entry of the reply's "data" array into a
 * ParticipantObject and appends it to the shared search result. onPostExecute installs a new
 * ParticipantAdapter on the given RecyclerView or shows an error toast. The list given to the
 * constructor is handed to the adapter unchanged.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Defi.Classement.ParticipantAdapter;
import com.talvenix.guertz.tla.project.project.Defi.Classement.ParticipantObject;
import com.talvenix.guertz.tla.project.project.Ip;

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
 * Searches one event's ranking by name. The hits go to ApplicationClass.searchResult, which the
 * new ParticipantAdapter pins on top of the listed rows.
 */
public class SearchParticipant extends AsyncTask<String, String, Boolean> {

    private Context ctx;
    private static final String url_adress  = Ip.adresse + "/event/";

    String token;

    private int eventId;
    private String query;
    /**
     * Not read or changed here; it is only passed to the new adapter.
     */
    private ArrayList<ParticipantObject> list;

    private RecyclerView listRecyclerView;


    public SearchParticipant(Context ctx, int eventId, String query, RecyclerView list, ArrayList<ParticipantObject> participants) {
        this.eventId = eventId;
        this.query = query;
        this.ctx = ctx;
        token = this.ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("token", null); //LOAD TOKEN
        this.list = participants;
        this.listRecyclerView = list;
    }


    @Override
    protected Boolean doInBackground(String... arg0) {
        try {
            JSONObject response = search();
            // A null reply means search already caught a network or parse failure.
            if (response != null) {
                return getParticipants(response);
            }
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hits are only appended to searchResult and never cleared here, so results from an earlier
     * search stay unless the caller empties the list.
     */
    public boolean getParticipants (JSONObject result) {
        try {
            JSONArray groups = result.getJSONArray("data");
            // An empty "data" array adds nothing and still returns true, so the adapter is rebuilt
            // with no hits.
            for (int i = 0; i < groups.length(); i++) {
                // The name is the first and last name joined by one space; "A" and "B" give "A B".
                String name = groups.getJSONObject(i).getJSONObject("user").getString("first_name") + " " +
                        groups.getJSONObject(i).getJSONObject("user").getString("last_name");

                String picture = groups.getJSONObject(i).getJSONObject("user").getString("profile_image");

                String time = groups.getJSONObject(i).getString("time");

                int position = groups.getJSONObject(i).getInt("position");

                ParticipantObject participant = new ParticipantObject(position , name, picture, time);
                // Each hit is tagged with the event that was searched.
                participant.AddCompletedEvent(eventId);

                ((ApplicationClass) ctx.getApplicationContext()).searchResult.add(participant);
            }
            return true;
        }
        catch (JSONException e) {
            // A missing key ends the loop with false, but hits added before that entry stay in
            // searchResult.
            e.printStackTrace();
            return false;
        }
    }


    private JSONObject search() throws Exception {

        JSONObject jsonObject = null;
        // The query is URL-encoded, so "jean paul" is sent as "jean+paul". Building the URL sits
        // outside the inner try, so an encoding error reaches doInBackground's catch.
        URL url = new URL(url_adress + eventId + "/rankings?token=" + token + "&search=" + URLEncoder.encode(query, "UTF-8"));
        try {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.connect();
            // On an error status the error stream is read instead, so an error JSON still parses;
            // without "data" it then makes getParticipants return false. With no error body the
            // stream is null, the reader throws, and the catch below returns null.
            InputStream in;
            try {
                in = con.getInputStream();
            } catch (Exception e) {
                in = con.getErrorStream();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;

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
        if (result == false) {
            Toast.makeText(ctx, "An error has occurred", Toast.LENGTH_SHORT).show();
        } else {
            // A fresh adapter replaces the old one, so every row is rebound with the new search
            // result.
            listRecyclerView.setAdapter(new ParticipantAdapter(list, ctx));
        }
    }
}
