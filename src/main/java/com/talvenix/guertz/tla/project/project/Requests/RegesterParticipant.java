/*
 * Registers the signed-in user for an event. A POST sends the chosen sweater id and a card token,
 * with the user token in the query string. The JSON reply must carry "ticket", "payment" and
 * "schedule_url"; these are read into fields on the background thread and then passed as extras to
 * InscriptionCompleteActivity. A missing key or any request failure ends in an error toast
 * instead. The order sendUserInfo, then fillList, then onPostExecute is what fills the fields
 * before they are used.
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

public class RegesterParticipant extends AsyncTask<String, String, Boolean> {

    private ProgressDialog dialog;
    private Context ctx;
    /**
     * Base address; each request appends the event id and "register" with the user token.
     */
    private static String url_adress = Ip.adresse + "/event/";
    private Event_Object idevent;
    private TicketObject ticketObject;
    /**
     * Card token sent as the card_token form field.
     */
    private String tokenStrip;
    /**
     * User token from the "UserInfo" preferences, sent as the token query parameter.
     */
    private String token;
    TshirtObject idshirt;
    private String payment;
    private String horaire;



    public RegesterParticipant(Context context, Event_Object idevent, TshirtObject idshirt, String tokenStrip){
        this.ctx = context;
        this.idevent = idevent;
        this.idshirt = idshirt;
        this.tokenStrip = tokenStrip;
        SharedPreferences sharedPref = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // If none is stored, string concatenation puts the text "null" into the request URL.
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
        // sendUserInfo returns null on any failure; fillList then throws on the null, catches it,
        // and returns false.
        return fillList(json);
    }


    @Override
    protected void onPostExecute(Boolean success) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (!success) {
            Toast.makeText(ctx, "An error has occurred, inscription participant", Toast.LENGTH_SHORT).show();

        }else{
            Intent intent = new Intent(ctx, InscriptionCompleteActivity.class);
            intent.putExtra("horaire", horaire);
            intent.putExtra("ticket", ticketObject);
            intent.putExtra("payment", payment);
            // ctx must be an Activity, since it is cast for PageStarter; another Context type
            // throws here.
            PageStarter.startActivityEnter((Activity) ctx, intent);
        }
    }


    private Boolean fillList(JSONObject json){
        try{
            // All three keys are required; any missing one returns false, and the fields set
            // before it are left unused.
            ticketObject = new TicketObject(json.getJSONObject("ticket"));
            payment = json.getString("payment");
            horaire = json.getString("schedule_url");

        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private JSONObject sendUserInfo() {

        try {
            // The token goes into the query string unencoded.
            URL url = new URL(url_adress + idevent.getId() + "/" + "register?token=" + token);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.connect();
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // The body is form encoded; for example, sweater id 7 with card token abc gives
            // sweater_id=7&card_token=abc.
            String dataPart = URLEncoder.encode("sweater_id", "UTF-8")+"="+URLEncoder.encode(String.valueOf(idshirt.getId()), "UTF-8")+"&";
            String dataPart1 = URLEncoder.encode("card_token", "UTF-8")+"="+URLEncoder.encode(tokenStrip, "UTF-8");

            String postData = dataPart + dataPart1;

            // tokens are kept out of the log
            Log.e("postData", dataPart);
            // Logs the address without the query string, so the user token stays out of the log.
            Log.e("urlRegister", url_adress + idevent.getId() + "/" + "register");
            bufferedWriter.write(postData);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            // getInputStream throws on an HTTP error status, and with no error-stream fallback a
            // rejected registration makes this method return null.
            InputStream inputStream = connection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
            StringBuilder responseStrBuilder = new StringBuilder();
            String inputStr;
            while ((inputStr = bufferedReader.readLine()) != null) {
                // readLine strips line endings, so "\n" is appended back before JSON parsing.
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
