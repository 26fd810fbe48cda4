/*
 * Asks the server whether the current user has already answered a given game question, then
 * launches the next task accordingly. doInBackground fetches the verifysubmit reply, and fillList
 * turns it into repondu and reponse. onPostExecute starts GetType when nothing has been answered
 * yet, or GetTypeJeu with the outcome string otherwise. A failed request or parse shows an error
 * toast instead.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.JeuObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class VerifierDejaJouer extends AsyncTask<String, String, Boolean> {
    private Context ctx;
    private ProgressDialog dialog;
    private static String url_adress = Ip.adresse + "/question/";
    JeuObject jeu;
    /**
     * Starts false, so a reply holding none of the known keys is treated as not yet answered.
     */
    boolean repondu = false;
    /**
     * Holds win, loose or attente once repondu is true; otherwise it stays null.
     */
    String reponse;
    String token;

    public VerifierDejaJouer(Context ctx, JeuObject jeu) {
        this.ctx = ctx;
        this.jeu = jeu;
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
        return fillList(sendUserInfo());
    }


    protected void onPostExecute(Boolean result)
    {
        if (dialog.isShowing()) {dialog.dismiss();}
        if (result)
        {
            if (!repondu)
            {
                // ctx is cast to Activity in both branches, so the task must be built with an
                // Activity context.
                new GetType((Activity)ctx, jeu, repondu).execute();
            }
            else
            {
                new GetTypeJeu((Activity)ctx, jeu, repondu, reponse).execute();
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
            // Keys are tested in this order and the first one present wins. For example, a reply
            // holding both answered and pending gives repondu false.
            if (object.has("answered"))
            {
                repondu = false;
            }
            else if (object.has("validated"))
            {
                repondu = true;
                // getBoolean throws if validated is not a boolean; the catch turns that into the
                // error toast.
                if (object.getBoolean("validated"))
                {
                    reponse = "win";
                }
                else
                {
                    reponse = "loose";
                }
            }
            else if (object.has("pending"))
            {
                repondu = true;
                reponse = "attente";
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
            // Example: game id 12 gives Ip.adresse + "/question/12/verifysubmit?token=" followed
            // by the stored token.
            URL url = new URL(url_adress + jeu.getId() + "/verifysubmit?token=" + token);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("GET");
            // A plain GET with no body. The reply is read line by line and parsed as one JSON
            // object, or null on any exception.
            con.setDoOutput(false);
            con.setDoInput(true);
            con.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");

            con.connect();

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
