/*
 * Sends one sponsor gift for a challenge as an AsyncTask. The session token is read from the
 * "UserInfo" preferences when the task is built. doInBackground posts the form through
 * sendUserInfo and checks the reply with fillList. onPostExecute dismisses the spinner and shows
 * either an error toast or the thank-you screen, with the challenge passed along. Every failure in
 * the request or the reply ends as a plain false, and no error detail reaches the user.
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
import com.talvenix.guertz.tla.project.project.InscriptionDefi.CommanditeInfoObject;
import com.talvenix.guertz.tla.project.project.InscriptionDefi.InscriptionMerciActivity;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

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

/**
 * Registers a sponsor's gift to a challenge: the sponsor's details, the payment method, the amount
 * and the card token ("" when the gift is not paid by card). On success it opens the thank-you
 * screen.
 */
public class RegisterGift extends AsyncTask<String, String, Boolean> {

    private ProgressDialog dialog;
    /**
     * Stored as a Context, but onPostExecute casts it to Activity, so the task must be built with
     * an Activity.
     */
    private Context ctx;
    /**
     * The event id and "/gift" are appended for each request; event 7 gives
     * .../challenge/7/gift?token=....
     */
    private static String url_adress = Ip.adresse + "/challenge/";
    private DefiObject defi;
    private float amount;
    private CommanditeInfoObject info;
    /**
     * Passed to URLEncoder.encode, which throws on null, so a null here makes the request return
     * null and the gift fail.
     */
    private String tokenStrip;
    private String token;


    public RegisterGift(Context context, DefiObject defi, float amount, CommanditeInfoObject info, String tokenStrip){
        this.ctx = context;
        this.defi = defi;
        this.amount = amount;
        this.info = info;
        this.tokenStrip = tokenStrip;
        // The token is read on the thread that builds the task, before it runs. A missing token is
        // concatenated into the URL as the text "null".
        SharedPreferences sharedPref = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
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
        // sendUserInfo returns null on any failure, and fillList turns that null into false.
        JSONObject json = sendUserInfo();
        return fillList(json);
    }


    @Override
    protected void onPostExecute(Boolean success) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // success is never null, because doInBackground always returns the Boolean from fillList.
        if (!success) {
            Toast.makeText(ctx, "An error has occurred, inscription commanditaire", Toast.LENGTH_SHORT).show();

        }else{
            Intent intent = new Intent(ctx, InscriptionMerciActivity.class);
            // putExtra accepts the DefiObject only because it is Serializable or Parcelable; the
            // thank-you screen receives a copy of the challenge.
            intent.putExtra("defi", defi);
            intent.putExtra("sponsor", true);
            PageStarter.startActivityEnter((Activity) ctx, intent);
        }
    }


    /**
     * The stored gift comes back under "gift"; a failed request (null json) throws here.
     */
    private Boolean fillList(JSONObject json){
        try{
            // Only the presence of the "gift" object is checked; its content is not used.
            json.getJSONObject("gift");
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private JSONObject sendUserInfo() {

        try {
            // The token travels in the query string while the form carries the gift details.
            URL url = new URL(url_adress + defi.getEvent_id() + "/" + "gift?token=" + token);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.connect();
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // The amount is sent as Java float text, so 25f becomes "25.0". A null value from any
            // getter of info makes encode throw, and the gift fails.
            String postData = URLEncoder.encode("name", "UTF-8")+"="+URLEncoder.encode(info.getNom(), "UTF-8")+"&"
                    + URLEncoder.encode("company", "UTF-8")+"="+URLEncoder.encode(info.getCompagnie(), "UTF-8")+"&"
                    + URLEncoder.encode("email", "UTF-8")+"="+URLEncoder.encode(info.getCourriel(), "UTF-8")+"&"
                    + URLEncoder.encode("phone", "UTF-8")+"="+URLEncoder.encode(info.getNum(), "UTF-8")+"&"
                    + URLEncoder.encode("payment_method", "UTF-8")+"="+URLEncoder.encode(info.getPaiement(), "UTF-8")+"&"
                    + URLEncoder.encode("amount", "UTF-8")+"="+URLEncoder.encode(String.valueOf(amount), "UTF-8")+"&"
                    + URLEncoder.encode("card_token", "UTF-8")+"="+URLEncoder.encode(tokenStrip, "UTF-8");

            bufferedWriter.write(postData);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            // getInputStream throws on an HTTP error status; the request then returns null.
            InputStream inputStream = connection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"));
            StringBuilder responseStrBuilder = new StringBuilder();
            String inputStr;
            while ((inputStr = bufferedReader.readLine()) != null) {
                responseStrBuilder.append(inputStr + "\n");
            }
            bufferedReader.close();
            inputStream.close();
            connection.disconnect();
            // A reply that is not a JSON object throws here, is caught below, and ends as null.
            return new JSONObject(responseStrBuilder.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}
