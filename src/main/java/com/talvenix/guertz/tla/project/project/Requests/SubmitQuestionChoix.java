/*
 * Submits one multiple-choice answer as an AsyncTask and records the outcome in two fields.
 * doInBackground posts the answer id through sendUserInfo, then fillList sets repondu (the answer
 * was taken) and valide (the server's verdict). onPostExecute reads these fields after the
 * background step has set them. A failed request ends in an error toast, a reply without a verdict
 * gives an already-answered toast, and otherwise the game home page opens with the verdict
 * message.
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
import com.talvenix.guertz.tla.project.project.Jeu.GameHomePage;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.JeuObject;
import com.talvenix.guertz.tla.project.project.Jeu.ReponseObject;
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
 * Sends the chosen answer of a multiple choice game. The server grades it at once
 * ("validated"), and the game screen then shows it accepted or refused.
 */
public class SubmitQuestionChoix extends AsyncTask<String, String, Boolean> {

    private Context ctx;
    private ProgressDialog dialog;
    private static String url_adress = Ip.adresse + "/question/";
    JeuObject jeu;
    ReponseObject reponse;
    String token;
    /**
     * Written by fillList on the background thread and read in onPostExecute; AsyncTask makes the
     * background writes visible to onPostExecute.
     */
    boolean repondu;
    /**
     * Meaningful only when repondu is true; otherwise it keeps its default false.
     */
    boolean valide;
    /**
     * The question id, placed in the URL path.
     */
    int id;

    /**
     * ctx must be an Activity, because onPostExecute casts it to start the game home page.
     */
    public SubmitQuestionChoix(Context ctx, ReponseObject reponse, int id, JeuObject jeu) {
        this.ctx = ctx;
        this.jeu = jeu;
        this.reponse = reponse;
        this.id = id;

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
        // A null reply from sendUserInfo makes object.has throw inside fillList; the catch there
        // turns it into false.
        return fillList(sendUserInfo());
    }


    protected void onPostExecute(Boolean result)
    {
        if (dialog.isShowing()) {dialog.dismiss();}
        if (result)
        {
            if (repondu)
            {
                Intent jeu2 = new Intent(ctx, GameHomePage.class);
                jeu2.putExtra("repondu", true);
                jeu2.putExtra("jeu", jeu);
                // The message shown on the game page is chosen from valide.
                jeu2.putExtra("rep", valide ? "Votre réponse est acceptée" : "Votre réponse est refusée, réessayez");
                jeu2.putExtra("choix", true);

                PageStarter.startActivityEnter((Activity) ctx, jeu2);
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
            // Without "validated" the answer was not taken (already answered).
            repondu = object.has("validated");
            if (repondu)
            {
                // getBoolean accepts true or false and the strings "true" or "false". Any other
                // value throws, and the submission ends as an error.
                valide = object.getBoolean("validated");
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
            // Question 5 gives .../question/5?token=....
            URL url = new URL(url_adress + id + "?token=" + token);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            con.connect();

            OutputStream os = con.getOutputStream();
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

            // Only the chosen answer's id is sent; answer 3 gives the body answer_id=3.
            String data = URLEncoder.encode("answer_id", "UTF-8") + "=" +
                    URLEncoder.encode(String.valueOf(reponse.getId()), "UTF-8");

            bw.write(data);
            bw.flush();
            bw.close();
            os.close();

            // On an error status getInputStream throws, so the user sees the error toast rather
            // than the already-answered one.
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
