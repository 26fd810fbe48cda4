/*
 * Loads one page of the ranking, up to ten participants, and appends them to a list shown in a
 * RecyclerView. doInBackground fetches and parses the page into newRows, gives each participant a
 * level from the shared JeuxLevels thresholds, and records the next-page link in
 * Classement.nextLink. onPostExecute then appends newRows to the caller's list and binds a new
 * ParticipantJeuxAdapter. JeuxLevels has to be filled beforehand, or no participant gets a level.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.Ip;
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

public class GetJeuxClassement extends AsyncTask<String, String, Boolean> {

    private static final String url_adress = Ip.adresse + "/event/"; //mettre l'adresse de connexion
    String token;
    private Context ctx;
    private ProgressDialog dialog;
    private ArrayList<ParticipantObjectJeux> list;
    /**
     * Rows parsed in the background. If parsing fails they are dropped, because onPostExecute
     * merges them only on success.
     */
    private ArrayList<ParticipantObjectJeux> newRows = new ArrayList<>();
    private RecyclerView listRecyclerView;
    private boolean lastPage;

    public GetJeuxClassement(Context ctx, RecyclerView listRecyclerView, ArrayList<ParticipantObjectJeux> list) {
        this.ctx = ctx;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", null);
        this.list = list;
        this.listRecyclerView = listRecyclerView;
    }

    @Override
    protected Boolean doInBackground(String... params) {

        JSONObject json;
        try {
            json = viewRankings();
            if(json != null)
                return getParticipants(json);
            else
                return false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean getParticipants(JSONObject json) {
        JSONArray participants;
        try {
            participants = json.getJSONArray("data");

            for (int i = 0; i < participants.length(); i++) {
                // A missing user field, points or position throws JSONException, which ends the
                // whole page with false instead of skipping just this row.
                String name = participants.getJSONObject(i).getJSONObject("user").getString("first_name") + " " + participants.getJSONObject(i).getJSONObject("user").getString("last_name");
                String imageUrl = participants.getJSONObject(i).getJSONObject("user").getString("profile_image");

                int points = participants.getJSONObject(i).getInt("points");
                int pos = participants.getJSONObject(i).getInt("position");

                ParticipantObjectJeux user = new ParticipantObjectJeux(pos ,name, imageUrl);

                // Highest level whose threshold the participant's points reach
                for (int j = ((ApplicationClass) ctx.getApplicationContext()).JeuxLevels.size() - 1; j >= 0; j--) {
                    // Walks the levels from the last index down and keeps the first whose
                    // threshold is at most the points. With thresholds 0, 100 and 250 and 180
                    // points, 250 is skipped and the level at 100 is set. When no threshold is
                    // reached, or the level list is empty, setLevel is never called.
                    if (((ApplicationClass) ctx.getApplicationContext()).JeuxLevels.get(j).GetPoints() <= points) {
                        user.setLevel(((ApplicationClass) ctx.getApplicationContext()).JeuxLevels.get(j));
                        break;
                    }
                }
                newRows.add(user);

            }

            try {
                // When the meta, pagination, links or next entry is missing, nextLink becomes a
                // single space instead of keeping the previous page's link.
                Classement.nextLink = json.getJSONObject("meta").getJSONObject("pagination").getJSONObject("links").getString("next");
            } catch (JSONException ex) {
                Classement.nextLink = " ";
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private JSONObject viewRankings()
            throws Exception {


        // The request asks for the first ten rankings and sends no token or page parameter.
        URL url = new URL(Ip.adresse + "/rankings?limit=10");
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
        BufferedReader reader = new BufferedReader(new InputStreamReader(response, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }

        reader.close();
        response.close();
        connection.disconnect();

        return new JSONObject(sb.toString());

    }

    @Override
    protected void onPreExecute() {
        // The dialog starts out null for each instance, so this check passes on the single execute
        // an AsyncTask allows.
        if(dialog == null) {
            dialog = new ProgressDialog(ctx);
            dialog.setMessage("Chargement");
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if (dialog != null && dialog.isShowing()) //Pour ne pas causer d'erreurs
            dialog.dismiss();
        if(!result) {
            Toast.makeText(ctx, "Erreur lors du chargement du classement (jeux)", Toast.LENGTH_SHORT).show();
        } else {
            // The rows are appended here, on the UI thread, where the bound adapter reads the list.
            list.addAll(newRows);
            // A new adapter is set over the whole list on each page, so it shows every row loaded
            // so far.
            listRecyclerView.setAdapter(new ParticipantJeuxAdapter(list, ctx));
        }
    }
}
