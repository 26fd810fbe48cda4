/*
 * Asks the server whether the user is registered for a challenge's event, then opens DefiActivity
 * in the matching mode. doInBackground fetches verifyregistration, and fillList copies the
 * registration flag, ticket, schedule URL and volunteer flag into fields. onPostExecute, on the UI
 * thread, reads those fields to build the intent. A registered user gets the ticket, schedule and
 * volunteer flag as extras; an unregistered user gets only the challenge and inscris false.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.Defi.DefiActivity;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.Defi.Ticket.TicketObject;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class VerifyRegistred extends AsyncTask<String, String, Boolean> {

    private Context ctx;
    private ProgressDialog dialog;
    /**
     * Joined directly with the event id; then /verifyregistration and the token query are
     * appended.
     */
    private static String url_adress = Ip.adresse + "challenge/";
    private DefiObject defiObject;
    private String token;
    /**
     * Given a default in the constructor, so a reply for an unregistered user leaves it false.
     */
    private boolean inscrit;
    private TicketObject ticketObject;
    private String payment;
    private String horaire;
    private boolean benevole;


    public VerifyRegistred(Context ctx, DefiObject defiObject) {
        this.ctx = ctx;
        this.defiObject = defiObject;
        SharedPreferences sp = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        this.token = sp.getString("token", null);
        this.inscrit = false;
        this.benevole = false;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage("Verification en cours...");
        dialog.setProgressStyle(2);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        JSONObject json = sendUserInfo();
        // A null reply from sendUserInfo makes getBoolean throw inside fillList, which then
        // reports false.
        return fillList(json);
    }


    protected void onPostExecute(Boolean result)
    {
        if (dialog.isShowing()) {dialog.dismiss();}
        if (result)
        {
            if (inscrit)
            {
                Intent defi = new Intent(ctx, DefiActivity.class);
                defi.putExtra("horaire", horaire);
                defi.putExtra("ticket", ticketObject);
                defi.putExtra("defi", defiObject);
                defi.putExtra("inscris", true);
                defi.putExtra("benevole", benevole);

                // ctx must be an Activity for this cast. Both branches open the screen without a
                // transition animation.
                PageStarter.startActivityNoAnimation((Activity)ctx, defi);
            }
            else
            {
                Intent defi = new Intent(ctx, DefiActivity.class);
                defi.putExtra("defi", defiObject);
                defi.putExtra("inscris", false);
                PageStarter.startActivityNoAnimation((Activity)ctx, defi);
            }
        }
        else
        {
            Toast.makeText(ctx, "An error has occurred, verifier inscription", Toast.LENGTH_SHORT).show();
        }
    }

    private Boolean fillList(JSONObject object)
    {
        try
        {
            // registered is mandatory. A registered reply must also hold ticket and schedule_url;
            // otherwise getJSONObject or getString throws and the whole check fails.
            inscrit = object.getBoolean("registered");
            if (inscrit)
            {
                // Fields are assigned one by one, so some may already be set when an exception is
                // thrown. onPostExecute ignores them in that case because the result is false.
                ticketObject = new TicketObject(object.getJSONObject("ticket"));
                horaire = object.getString("schedule_url");
                if (object.getJSONObject("ticket").has("circuit_type")) //Un billet sans circuit_type est celui d'un bénévole
                {
                    benevole = false;
                }
                else
                {
                    benevole = true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private JSONObject sendUserInfo()
    {
        try {
            // Both log lines leave out the token query parameter.
            Log.d("shortcut","verifyUrl : "+url_adress + defiObject.getEvent_id() + "/verifyregistration");
            URL url = new URL(url_adress + defiObject.getEvent_id() + "/verifyregistration?token=" + token);
            Log.d("ResquestTest",url_adress + defiObject.getEvent_id() + "/verifyregistration");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("GET");
            con.setDoOutput(false);
            con.setDoInput(true);
            con.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            con.connect();


            // Reading the stream sends the request. HTTP errors throw here and become null through
            // the catch.
            InputStream is = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"));
            StringBuilder sb = new StringBuilder();

            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
            is.close();
            con.disconnect();

            return new JSONObject(sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
