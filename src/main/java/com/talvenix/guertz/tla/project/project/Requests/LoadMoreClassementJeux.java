/*
 * Loads the next page of a game leaderboard and grows the caller's list with it. doInBackground
 * fetches the JSON through viewRankings, then getParticipants turns each row into a
 * ParticipantObjectJeux with a level from ApplicationClass.JeuxLevels, buffers the rows not
 * already present, and stores the next page URL in the static Classement.nextLink. onPostExecute
 * then merges the buffered rows and rebuilds the adapter, or shows an error toast. The list is
 * only written from onPostExecute, and the shared next-link field is written from the background
 * thread.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.Classement;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.ParticipantJeuxAdapter;
import com.talvenix.guertz.tla.project.project.Jeu.Classement.ParticipantObjectJeux;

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
 * Fetches one more page of a game leaderboard from link and appends its new rows to currentList in
 * place, so the caller's list holds them too. It then rebinds the RecyclerView to the whole list.
 * The rows are read in doInBackground and appended to the list on the UI thread in onPostExecute.
 */
public class LoadMoreClassementJeux extends AsyncTask<String, String, Boolean> {

    private ProgressDialog dialog;
    private Context ctx;
    private RecyclerView rv;
    /**
     * Read once in the constructor from the "UserInfo" preferences; null when nothing is stored
     * under "token".
     */
    String token;
    private String link;
    private ArrayList<ParticipantObjectJeux> currentList;
    /**
     * Filled on the background thread and merged into currentList only in onPostExecute, so the
     * list the adapter reads is never written off the UI thread.
     */
    private ArrayList<ParticipantObjectJeux> newRows = new ArrayList<>();



    /**
     * currentList is kept by reference; rows merged later show up in the caller's list.
     */
    public LoadMoreClassementJeux(Context context, String link, RecyclerView rv, ArrayList<ParticipantObjectJeux> currentList){
        this.rv = rv;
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
        JSONObject json = null;
        try {
            // Any network, stream or JSON parse failure throws and lands in the catch below, so
            // the task ends with false and onPostExecute shows the error toast.
            json = viewRankings();
            if (json != null) {
                return getParticipants(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rows are deduplicated by position, not by user. A row whose position is already in
     * currentList is dropped, so loading a page that is already there adds nothing. The new rows
     * are kept in newRows for onPostExecute. Returns false when any required field is missing, and
     * then none of the page's rows is appended.
     */
    public boolean getParticipants(JSONObject json){
        try {
            // Positions are snapshotted before the page is read, so incoming rows are checked only
            // against rows loaded earlier and not against each other.
            ArrayList<Integer> currentPositions = new ArrayList<>();
            for (ParticipantObjectJeux a: currentList){
                currentPositions.add(a.getPosition());
            }
            JSONArray participants = json.getJSONArray("data");
            for (int iList = 0 ; iList < participants.length(); iList++) {
                String fullName =  participants.getJSONObject(iList).getJSONObject("user").getString("first_name")  + " " +
                        participants.getJSONObject(iList).getJSONObject("user").getString("last_name");
                String image = participants.getJSONObject(iList).getJSONObject("user").getString("profile_image");
                int points = participants.getJSONObject(iList).getInt("points");
                int position = participants.getJSONObject(iList).getInt("position");
                ParticipantObjectJeux participant = new ParticipantObjectJeux(position, fullName, image);
                // Levels are scanned from the last entry back, and the first one whose GetPoints
                // is at most points is taken. For example, thresholds 0, 100 and 500 with 250
                // points give the 100 level. If no threshold qualifies, no level is set.
                for (int i = ((ApplicationClass) ctx.getApplicationContext()).JeuxLevels.size() - 1; i >= 0; i--){
                    if (((ApplicationClass) ctx.getApplicationContext()).JeuxLevels.get(i).GetPoints() <= points) {
                        participant.setLevel(((ApplicationClass) ctx.getApplicationContext()).JeuxLevels.get(i));
                        break;
                    }
                }
                if (!currentPositions.contains(participant.getPosition())) {
                    newRows.add(participant);
                }
            }
            // A missing meta, pagination, links or next key stores a single space instead of
            // failing, so the last page still counts as a success.
            try {
                Classement.nextLink = json.getJSONObject("meta").getJSONObject("pagination").getJSONObject("links").getString("next");
            }catch (org.json.JSONException e1){
                Classement.nextLink = " ";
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
        // The request carries no token; the URL in link is used exactly as given.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");
        connection.connect();
        InputStream inputStream;
        try{
            // getInputStream throws on an HTTP error status, so the error body is read instead and
            // parsed the same way; a body without "data" then makes getParticipants return false.
            inputStream = connection.getInputStream();
        }catch (Exception e){
            inputStream = connection.getErrorStream();
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
        StringBuilder responseStrBuilder = new StringBuilder();
        String inputStr;
        // readLine strips line endings, so "\n" is added back; the JSON parser ignores the
        // whitespace.
        while ((inputStr = bufferedReader.readLine()) != null)
            responseStrBuilder.append(inputStr + "\n");
        bufferedReader.close();
        inputStream.close();
        connection.disconnect();
        return new JSONObject(responseStrBuilder.toString());
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (!success) {
            Toast.makeText(ctx, "An error has occurred", Toast.LENGTH_SHORT).show();

        }else{
            // Runs on the UI thread, after the whole page parsed, so a page that fails partway
            // adds nothing.
            currentList.addAll(newRows);
            // A new adapter is built over the full list rather than notifying the old one of the
            // insert.
            rv.setAdapter(new ParticipantJeuxAdapter(currentList, ctx));
            // Scrolls to ten rows before the end; for example, 30 rows after the merge scroll to
            // index 20.
            rv.scrollToPosition(currentList.size()-10);
        }
    }
}
