/*
 * Loads one page of an event's rankings from the server and shows them in a RecyclerView. The
 * constructor keeps the caller's participant list and reads the saved token. doInBackground only
 * fetches the JSON with viewRankings. onPostExecute then parses it on the UI thread with
 * getParticipants, which appends new rows to that list and records the next-page link on the
 * matching shared EventObject. Finally a fresh ParticipantAdapter is set over the whole list, so
 * running this task again for a later page grows the same list.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Ip;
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

public class GetParticipantsByEventId extends AsyncTask<String, String, Boolean> {

    private Context ctx;
    private static final String url_adress  = Ip.adresse + "/event/";

    String token;
    private boolean lastPage;

    private int eventId;
    /**
     * Owned by the caller and changed in place: rows from earlier pages stay, and new ones are
     * appended after them.
     */
    private ArrayList<ParticipantObject> list;



    private String nextPageLink;
    private ProgressDialog dialog;

    private RecyclerView listRecyclerView;
    /**
     * Set on the worker thread by doInBackground and read in onPostExecute; it is null when the
     * request or the JSON parsing failed.
     */
    private JSONObject response;


    public GetParticipantsByEventId(Context ctx, int eventId, RecyclerView list, ArrayList<ParticipantObject> participants) {
        this.eventId = eventId;
        this.ctx = ctx;
        // The token is null if none was saved, and string concatenation then sends it as the text
        // "null" in the query string.
        token = this.ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("token", null); //LOAD TOKEN
        this.list = participants;
        this.listRecyclerView = list;

    }


    @Override
    protected Boolean doInBackground(String... arg0) {
        try {
            response = viewRankings();
            if (response != null) {
                // the rows are added in onPostExecute, on the UI thread that the adapter reads the list on
                return true;
            }
            else return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false only when a required field under "data" is missing or has the wrong type; rows
     * added before the failing entry stay in the list.
     */
    public boolean getParticipants (JSONObject result) {
        try {

            // positions already in the list, used to skip duplicates
            ArrayList<Integer> ids = new ArrayList<>();
            for ( ParticipantObject item : list ) {
                ids.add(item.getPosition());
            }


            JSONArray groups = result.getJSONArray("data");
            for (int i = 0; i < groups.length(); i++) {
                String name = groups.getJSONObject(i).getJSONObject("user").getString("first_name") + " " +
                        groups.getJSONObject(i).getJSONObject("user").getString("last_name");

                String picture = groups.getJSONObject(i).getJSONObject("user").getString("profile_image");

                String time = groups.getJSONObject(i).getString("time");

                int position = groups.getJSONObject(i).getInt("position");



                ParticipantObject participant = new ParticipantObject(position , name, picture, time);
                participant.AddCompletedEvent(eventId);


                if ( !ids.contains(participant.getPosition()) ) {
                    list.add(participant);
                }
            }


                // Only the event whose id equals eventId is updated. If meta.pagination.links.next
                // cannot be read, that event gets " " as its link and lastPage becomes true. If no
                // event matches, nextPageLink and lastPage keep their previous values.
                try {
                    for (EventObject item : ((ApplicationClass) ctx.getApplicationContext()).curentEvents) {
                        if (item.GetId() == eventId) {
                            nextPageLink = result.getJSONObject("meta").getJSONObject("pagination").getJSONObject("links").getString("next");
                            item.setNextPageLink(nextPageLink);
                            lastPage = false;
                        }
                    }
                } catch (JSONException ex) {
                    for (EventObject item : ((ApplicationClass) ctx.getApplicationContext()).curentEvents) {
                        if (item.GetId() == eventId) {
                            nextPageLink = " ";
                            item.setNextPageLink(nextPageLink);
                            lastPage = true;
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


    private JSONObject viewRankings() throws Exception {

        JSONObject jsonObject = null;
        // Built outside the try, so a malformed URL is thrown out of this method and
        // doInBackground turns it into false.
        URL url = new URL(url_adress + eventId + "/rankings?token="+token);
        try {
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.connect();
            InputStream in;
            // On an HTTP error status getInputStream throws, so the error body is read instead and
            // is still parsed as JSON.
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
    protected void onPreExecute(){
        if (dialog == null) {
            dialog = new ProgressDialog(ctx);
            dialog.setMessage("Chargement");
            dialog.show();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
            // The || short-circuits, so getParticipants runs only after a successful fetch, when
            // response is not null.
            if (result == false || !getParticipants(response)) {
                Toast.makeText(ctx, "An error has occurred", Toast.LENGTH_SHORT).show();
            } else {
                listRecyclerView.setAdapter(new ParticipantAdapter(list,ctx));

            }
    }
}
