/*
 * Sends a player's short text answer to the server, then opens a thank-you screen or shows a toast
 * depending on the status that comes back. The constructor reads the stored session token, and
 * onPreExecute shows a progress dialog. doInBackground posts the answer through sendUserInfo and
 * hands the parsed JSON to fillList, which stores the status string in resultat. onPostExecute
 * runs on the UI thread, dismisses the dialog and reads resultat only when fillList reported
 * success, so those two steps must stay paired.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.JeuObject;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.TypeObject;
import com.talvenix.guertz.tla.project.project.Jeu.Question.JeuMerciActivity;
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

public class SubmitReponseCourte extends AsyncTask<String, String, Boolean> {

    private Context ctx;
    private ProgressDialog dialog;
    /**
     * Base path for question endpoints; the type id and token are appended per request. For
     * example, a type id of 7 yields Ip.adresse + "/question/7?token=" followed by the token.
     */
    private static String url_adress = Ip.adresse + "/question/";
    JeuObject jeu;
    String reponseQ;
    String token;
    /**
     * Status text from the server. fillList sets it on the worker thread and onPostExecute reads
     * it; it is non-null whenever doInBackground returned true.
     */
    String resultat;
    int id;
    TypeObject type;

    public SubmitReponseCourte(Context ctx, JeuObject jeu, TypeObject type, String reponseQ) {
        this.ctx = ctx;
        this.jeu = jeu;
        this.reponseQ = reponseQ;
        this.type = type;

        // The token is fetched once, at construction. When none is stored the value is null, and
        // string concatenation puts the text null into the request URL.
        SharedPreferences sp = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sp.getString("token", null);
    }

    @Override
    protected void onPreExecute()
    {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage("Verification en cours...");
        dialog.setProgressStyle(2);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // A null from sendUserInfo is passed straight on; it makes fillList's getString throw,
        // which fillList turns into false.
        return fillList(sendUserInfo());
    }


    /**
     * ctx is cast to Activity further down, so the task must be created with an Activity context.
     */
    protected void onPostExecute(Boolean result)
    {
        if (dialog.isShowing()) {dialog.dismiss();}
        if (result)
        {
            // Only this exact server sentence counts as a fresh submission. Any other status,
            // including a different wording, falls through to the already-answered toast.
            if (resultat.equals("Your answer was sent, we will get back to you shortly!"))
            {
                Intent merci = new Intent(ctx, JeuMerciActivity.class);
                merci.putExtra("back", true);
                merci.putExtra("jeu", jeu);
                merci.putExtra("long", true);
                merci.putExtra("repondu", true);
                // The thank-you screen is opened in its answered, pending state, with the game
                // passed along as an extra.
                merci.putExtra("rep", "En attente");

                PageStarter.startActivityEnter((Activity) ctx, merci);
            }
            else
            {
                Toast.makeText(ctx, "Vous avez déjà repondu à cette question", Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            Toast.makeText(ctx, "An error has occurred, reponse", Toast.LENGTH_SHORT).show();
        }
    }

    private Boolean fillList(JSONObject object)
    {
        try
        {
            // getString throws when the key is missing, so a reply without status leads to the
            // generic error toast instead of a null comparison in onPostExecute.
            resultat = object.getString("status");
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
            // The path is keyed by the type id, not the game id.
            URL url = new URL(url_adress + type.getId() + "?token=" + token);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            con.connect();

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            // The body is a single form-encoded pair. String.valueOf turns a null answer into the
            // text null instead of failing.
            String data = URLEncoder.encode("question_answer", "UTF-8") + "=" +
                    URLEncoder.encode(String.valueOf(reponseQ), "UTF-8");

            bw.write(data);
            bw.flush();
            bw.close();
            os.close();

            // Reading the input stream sends the request and throws for error HTTP codes; the
            // catch turns that into null.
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

            // Lines are rejoined with newlines and parsed as one JSON object. A body that is not
            // JSON also yields null through the catch.
            return new JSONObject(sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
