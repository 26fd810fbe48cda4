/*
 * Registers the signed-in user as a volunteer on a challenge's event. A POST to the challenge
 * address carries only the sweater id, and the user token goes in the query string. The reply's
 * "ticket" and "schedule_url" are read on the background thread, then handed to
 * InscriptionCompleteActivity with the benevole flag set. A failed request or missing key gives an
 * error toast. sendUserInfo must run before fillList, and both before onPostExecute reads the
 * fields.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.Defi.Event_Object;
import com.talvenix.guertz.tla.project.project.Defi.Ticket.TicketObject;
import com.talvenix.guertz.tla.project.project.Defi.Tshit.TshirtObject;
import com.talvenix.guertz.tla.project.project.InscriptionDefi.InscriptionCompleteActivity;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;
import com.talvenix.guertz.tla.project.project.Ip;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class RegisterVolunteer extends AsyncTask<String, String, Boolean> {

    private ProgressDialog dialog;
    private Context ctx;
    /**
     * Base address; the challenge's event id and "register" with the token are appended per
     * request.
     */
    private static String url_adress = Ip.adresse + "/challenge/";
    private Event_Object idevent;
    TicketObject ticketObject;
    DefiObject defi;
    String token;
    String horaire;
    TshirtObject tshirt;


    public RegisterVolunteer(Context context, DefiObject defiObject, TshirtObject tshirt){
        this.ctx = context;
        this.defi = defiObject;
        this.tshirt = tshirt;
        SharedPreferences sharedPref = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // Null when no token is stored; concatenation then writes the text "null" into the URL.
        this.token = sharedPref.getString("token", null);
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage("Inscription en cours...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        JSONObject json = sendUserInfo();
        // A null reply from sendUserInfo makes fillList fail inside its catch and return false.
        return fillList(json);
    }


    @Override
    protected void onPostExecute(Boolean success) {
        if (dialog.isShowing()) {
            // Dismissed before the result is handled, on both outcomes.
            dialog.dismiss();
        }
        if (!success) {
            Toast.makeText(ctx, "An error has occurred, inscription benevole", Toast.LENGTH_SHORT).show();

        }else{
            Intent intent = new Intent(ctx, InscriptionCompleteActivity.class);
            intent.putExtra("horaire", horaire);
            intent.putExtra("ticket", ticketObject);
            // Marks the completion screen as a volunteer registration; unlike the participant
            // flow, no payment extra is sent.
            intent.putExtra("benevole", true);
            // ctx has to be an Activity for this cast to succeed.
            PageStarter.startActivityEnter((Activity) ctx, intent);
        }
    }


    private Boolean fillList(JSONObject json){
        try{
            // Both "ticket" and "schedule_url" are required; either one missing gives false and
            // the error toast.
            ticketObject = new TicketObject(json.getJSONObject("ticket"));
            horaire = json.getString("schedule_url");

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private JSONObject sendUserInfo() {

        try {
            // The address uses defi.getEvent_id(), with the token appended unencoded.
            URL url = new URL(url_adress + defi.getEvent_id() + "/" + "register?token=" + token);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.connect();
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // The body is a single form field; for example, sweater id 7 gives sweater_id=7.
            String postData = URLEncoder.encode("sweater_id", "UTF-8")+"="+URLEncoder.encode(String.valueOf(tshirt.getId()), "UTF-8");

            bufferedWriter.write(postData);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            // An HTTP error status throws here; the catch below returns null and no error body is
            // read.
            InputStream inputStream = connection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
            StringBuilder responseStrBuilder = new StringBuilder();
            String inputStr;
            while ((inputStr = bufferedReader.readLine()) != null) {
                // Line endings removed by readLine are restored before parsing.
                responseStrBuilder.append(inputStr + "\n");
            }
            bufferedReader.close();
            inputStream.close();
            connection.disconnect();
            return new JSONObject(responseStrBuilder.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
