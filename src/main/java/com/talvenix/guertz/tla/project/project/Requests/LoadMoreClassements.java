/*
 * Loads the next page of a challenge leaderboard for one event. doInBackground only fetches and
 * parses the response into the json field. onPostExecute then calls getParticipants on the UI
 * thread, which appends rows tagged with eventId to currentList and writes the page's next link
 * onto every matching EventObject in ApplicationClass.curentEvents, before the adapter is rebuilt.
 * Rows are matched against earlier ones by position.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Defi.Classement.EventObject;
import com.talvenix.guertz.tla.project.project.Defi.Classement.ParticipantAdapter;
import com.talvenix.guertz.tla.project.project.Defi.Classement.ParticipantObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one more page of a challenge leaderboard for eventId and appends its new rows to
 * currentList in place. The page is fetched in the background; the list is changed on the UI
 * thread, in onPostExecute, where the adapter reads it. The page's next link is stored on the
 * matching event in curentEvents.
 */
public class LoadMoreClassements extends AsyncTask<String, String, Boolean> {

    private ProgressDialog dialog;
    private Context ctx;
    private RecyclerView rv;
    String token;
    private int eventId;
    private String link;
    private ArrayList<ParticipantObject> currentList;
    /**
     * Hands the parsed page from doInBackground to onPostExecute; it stays null when the fetch
     * fails.
     */
    private JSONObject json;


    /**
     * currentList is kept by reference; rows appended by getParticipants appear in the caller's
     * list.
     */
    public LoadMoreClassements(Context context, int eventId, String link, RecyclerView rv, ArrayList<ParticipantObject> currentList){
        this.rv = rv;
        this.eventId = eventId;
        this.ctx = context;
        this.link = link;
        SharedPreferences sharedPref = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sharedPref.getString("token", null);
        this.currentList = currentList;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        try {
            // Rows are not read here; parsing into the list waits for onPostExecute.
            json = viewRankings();
            if (json != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Appends straight to currentList as each row is parsed. On a JSONException midway, the rows
     * before the failing one stay in currentList although false is returned.
     */
    public boolean getParticipants(JSONObject json){
        try {
            // Holds each existing row's position; a new row is skipped when its position is
            // already in this snapshot.
            ArrayList<Integer> particitpantsIds = new ArrayList<>();
            for (ParticipantObject a: currentList){
                particitpantsIds.add(a.getPosition());
            }
            JSONArray participants = json.getJSONArray("data");
            for (int iList = 0 ; iList < participants.length(); iList++) {
                String fullName =  participants.getJSONObject(iList).getJSONObject("user").getString("first_name")  + " " +
                        participants.getJSONObject(iList).getJSONObject("user").getString("last_name");
                String image = participants.getJSONObject(iList).getJSONObject("user").getString("profile_image");
                // The "time" value is kept as a string and passed to ParticipantObject as its
                // rank, with no parsing.
                String rank = participants.getJSONObject(iList).getString("time");
                int position = participants.getJSONObject(iList).getInt("position");
                ParticipantObject participant = new ParticipantObject(position, fullName, image, rank);
                // Each row records eventId as a completed event, so rows from different events
                // stay distinguishable.
                participant.AddCompletedEvent(eventId);
                if (!particitpantsIds.contains(participant.getPosition())) {
                    currentList.add(participant);
                }
            }
            try {
                // Every event with a matching id gets the link; the loop does not stop at the
                // first match, and with no match the link is dropped.
                for (EventObject event: ((ApplicationClass) ctx.getApplicationContext()).curentEvents){
                    if (event.GetId() == eventId) {
                        event.setNextPageLink(json.getJSONObject("meta").getJSONObject("pagination").getJSONObject("links").getString("next"));
                    }
                }
            }catch (org.json.JSONException e1){
                for (EventObject event: ((ApplicationClass) ctx.getApplicationContext()).curentEvents){
                    if (event.GetId() == eventId) {
                        event.setNextPageLink(" ");
                    }
                }
            }
            return true;
        }
        catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }


    private JSONObject viewRankings() throws Exception{
        URL url = new URL(link);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        connection.connect();
        InputStream inputStream;
        try{
            inputStream = connection.getInputStream();
        }catch (Exception e){
            // An HTTP error status makes getInputStream throw, so the error body is parsed
            // instead, and getParticipants later fails on its missing "data".
            inputStream = connection.getErrorStream();
        }
        // Bytes are decoded as UTF-8, the API's charset.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
        StringBuilder responseStrBuilder = new StringBuilder();
        String inputStr;
        while ((inputStr = bufferedReader.readLine()) != null)
            responseStrBuilder.append(inputStr + "\n");
        bufferedReader.close();
        inputStream.close();
        connection.disconnect();
        return new JSONObject(responseStrBuilder.toString());
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Short-circuit order matters: getParticipants runs only when the fetch succeeded, so json
        // is non-null there.
        if (!success || !getParticipants(json)) {
            Toast.makeText(ctx, "An error has occurred", Toast.LENGTH_SHORT).show();

        }else{
            rv.setAdapter(new ParticipantAdapter(currentList, ctx));
            // Scrolls to ten rows before the end; for example, 25 rows scroll to index 15.
            rv.scrollToPosition(currentList.size()-10);
        }
    }
}
