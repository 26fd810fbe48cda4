/*
 * Fetches the past challenges and flattens them into the events list held by ApplicationClass.
 * doInBackground both downloads with viewPastEvents and parses with getYears, so the shared list
 * is filled on the worker thread. onPostExecute only closes the progress dialog and shows a toast
 * on failure. Each challenge contributes one EventObject per nested event, and every one of them
 * carries that challenge's name and year.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Defi.Classement.EventObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPastEventList extends AsyncTask<String, String, Boolean> {

    private Context ctx;
    private static final String url_adress  = Ip.adresse + "/pastevents";

    String token;


    private ProgressDialog dialog;



    public GetPastEventList(Context ctx) {
        this.ctx = ctx;
        token = this.ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("token", null); //LOAD TOKEN
    }


    @Override
    protected Boolean doInBackground(String... arg0) {
        try {
            JSONObject response = viewPastEvents();
            if (response != null) {
                return getYears(response);
            }
            else return false;
        } catch (Exception e) {
e.printStackTrace();
            return false;
        }
    }

    /**
     * Entries are appended to the shared list; events added before a failing entry stay there even
     * though the method then returns false.
     */
    public boolean getYears (JSONObject result) {
        try {
            JSONArray groups = result.getJSONArray("data");
            for (int i = 0; i < groups.length(); i++) {


                    // The year is the text before the first dash of "date", so a year-month-day
                    // value yields its year part. If that part is not a number, Integer.valueOf
                    // below throws NumberFormatException; that exception is not caught here but in
                    // doInBackground, which returns false.
                    String[] parts2 = groups.getJSONObject(i).getString("date").split("-");
                    String year = parts2[0];


                    String eventName = groups.getJSONObject(i).getString("name");


                // Each challenge keeps its own events under events.data; an empty array adds
                // nothing for that challenge.
                JSONObject events = groups.getJSONObject(i).getJSONObject("events");
                JSONArray eventdata = events.getJSONArray("data");


                for (int j = 0; j < eventdata.length(); j++) {
                    int eventID = eventdata.getJSONObject(j).getInt("event_id");
                    String circuit_type = eventdata.getJSONObject(j).getString("circuit_type");
                    String race_type = eventdata.getJSONObject(j).getString("race_type");


                    ((ApplicationClass) ctx.getApplicationContext()).events.add(new EventObject(
                            eventID,
                            eventName,
                            Integer.valueOf(year),
                            circuit_type,
                            race_type
                    ));

                }
            }


            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private JSONObject viewPastEvents() throws Exception {

            JSONObject jsonObject = null;
            // Built outside the try, so a malformed URL propagates to doInBackground, which
            // returns false.
            URL url = new URL(Ip.adresse + "/pastchallenges?token="+ token);
                try {
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setRequestMethod("GET");
                    con.setDoInput(true);
                    con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    con.connect();
                    InputStream in;

                    // When the server answers with an error status, getInputStream throws and the
                    // error body is read in its place.
                    try{
                        in = con.getInputStream();
                    }catch (Exception e){
                        in = con.getErrorStream();
                    }

                    // The body is decoded as ISO-8859-1.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in,"iso-8859-1"));
                    StringBuilder sb  = new StringBuilder();
                    String line = null;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    reader.close();
                    in.close();
                    con.disconnect();

                    jsonObject = new JSONObject(sb.toString());

                }
                catch (Exception e) {
                    // Any failure while reading or parsing is only logged, which leaves jsonObject
                    // null so that doInBackground returns false.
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
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // On success nothing is shown; the only result is the filled shared events list.
        if (result == false) {
            Toast.makeText(ctx, "Erreur en chargent les past events", Toast.LENGTH_SHORT).show();
        }
    }
}
