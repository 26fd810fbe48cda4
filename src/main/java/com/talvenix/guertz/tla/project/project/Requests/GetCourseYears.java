/*
 * Fetches past events for the stored token and collects the distinct years of their dates into the
 * shared application years list, sorted newest first. The constructor reads the token from the
 * UserInfo preferences. onPreExecute shows a progress dialog, doInBackground runs the request and
 * the parsing off the UI thread, and onPostExecute dismisses the dialog. The years list is only
 * added to and never cleared here, so years from earlier runs stay in it.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Ip;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//This is to get every year with past events

public class GetCourseYears extends AsyncTask<String, String, Boolean> {

    private static final String url_adress = Ip.adresse + "/pastevents"; //mettre l'adresse de connexion
    String token;
    private Context ctx;
    private ProgressDialog dialog;

    public GetCourseYears(Context ctx) {
        this.ctx = ctx;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", null);
    }

    @Override
    protected Boolean doInBackground(String... params) {

        JSONObject json;
        try {
            // Any exception from the request or from parsing, including a year that is not a
            // number, ends here as false.
            json = viewPastEvents();
            if (json != null) {
                return getYears(json);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each date is split on hyphens and its first part is parsed as the year. Dates 2018-03-01,
     * 2020-07-15 and 2018-11-02 add 2018, then 2020, skip the repeat, and sort to [2020, 2018]. It
     * returns false only when the shared list is still empty afterwards, so an empty reply after
     * an earlier successful run still returns true. Only JSONException is caught here, so a
     * NumberFormatException goes up to doInBackground.
     */
    public boolean getYears(JSONObject json) {
        JSONArray events;
        try {
            events = json.getJSONArray("data");

            for (int i = 0; i < events.length(); i++) {
                String[] daty = events.getJSONObject(i).getString("date").split("-");

                if(!((ApplicationClass)ctx.getApplicationContext()).years.contains(Integer.parseInt(daty[0])))
                    ((ApplicationClass)ctx.getApplicationContext()).years.add(Integer.parseInt(daty[0]));
            }

            if (((ApplicationClass)ctx.getApplicationContext()).years.size() > 0) {
                Collections.sort(((ApplicationClass)ctx.getApplicationContext()).years, Collections.<Integer>reverseOrder());
            } else
                return false;
            return true;


        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    private JSONObject viewPastEvents()
            throws Exception {


        URL url = new URL(Ip.adresse + "/pastchallenges?token=" + token);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.connect();

        InputStream response;
        try {
            // On an HTTP error status getInputStream throws, so the error body is read instead and
            // parsed as JSON like a normal reply.
            response = connection.getInputStream();
        } catch (Exception e) {
            response = connection.getErrorStream();
        }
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
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage("Chargement");
        dialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if (dialog.isShowing()) //Pour ne pas causer d'erreurs
            dialog.dismiss();
        if(result == true) {

        }
    }
}
