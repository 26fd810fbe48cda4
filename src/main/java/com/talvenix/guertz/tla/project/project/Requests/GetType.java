/*
 * Loads the question for one game and opens the game page in the mode that matches its category.
 * The constructor builds the request URL from the game id and the saved token. doInBackground
 * fetches the JSON with getType and wraps its data object in a TypeObject through fillList, which
 * also stores that object in ApplicationClass.type. onPostExecute then starts GameHomePage with
 * the game, the TypeObject, the repondu flag and one boolean extra that names the mode.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Jeu.GameHomePage;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.JeuObject;
import com.talvenix.guertz.tla.project.project.Jeu.Jeu.TypeObject;
import com.talvenix.guertz.tla.project.project.Jeu.ReponseObject;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class GetType extends AsyncTask<String, String, Boolean> {

    Context ctx;
    boolean repondu;
    String token;
    String urlString;
    boolean photo_jeu;
    /**
     * Set by fillList on the worker thread and read in onPostExecute; it is only valid when
     * doInBackground returned true.
     */
    TypeObject typeObject;
    JeuObject jeu;
    boolean jeuChoix;

    ArrayList<ReponseObject> reponse;

    /**
     * Kept as a field so that the finally block in getType can disconnect it whether or not
     * reading succeeded.
     */
    HttpURLConnection urlConnection = null;



    private ProgressDialog dialog;
    public GetType(Activity ctx, JeuObject jeu, boolean repondu) {
        this.jeu = jeu;
        this.repondu = repondu;
        this.ctx = ctx;
        token = this.ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("token", null);
        urlString = Ip.adresse + "/question/"+ this.jeu.getId()+"?token=" + token;
        // Created in the constructor, so onPreExecute and onPostExecute use it without a null
        // check.
        dialog = new ProgressDialog(ctx);

    }

    @Override
    protected void onPreExecute(){
        dialog.setMessage("Loading ...");
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... arg0) {
        return(fillList(getType()));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The three category names map to the extras "pic", "reponse" and "choix". A category with
        // any other name opens nothing and shows no message once the dialog closes.
        if (result) {
            Log.e("GetType", typeObject.getCategorie().getName());
            if (typeObject.getCategorie().getName().equals("Picture")){

                photo_jeu = true;
                Intent jeu2 = new Intent(ctx, GameHomePage.class);
                jeu2.putExtra("jeu", jeu);
                jeu2.putExtra("type", typeObject);
                jeu2.putExtra("repondu", repondu);
                jeu2.putExtra("pic", true);
                PageStarter.startActivityNoAnimation((Activity) ctx, jeu2);
            }
            else if (typeObject.getCategorie().getName().equals("Réponse courte")){
                Intent jeu2 = new Intent(ctx, GameHomePage.class);
                jeu2.putExtra("jeu", jeu);
                jeu2.putExtra("type", typeObject);
                jeu2.putExtra("repondu", repondu);
                jeu2.putExtra("reponse", true);
                PageStarter.startActivityNoAnimation((Activity) ctx, jeu2);
            }
            else if (typeObject.getCategorie().getName().equals("Multiple Choice")){
                // The answers and jeuChoix are only copied into this task's fields; nothing below
                // passes them on apart from the TypeObject extra itself.
                reponse = typeObject.getReponse();
                jeuChoix = true;
                Intent jeu2 = new Intent(ctx, GameHomePage.class);
                jeu2.putExtra("jeu", jeu);
                jeu2.putExtra("type", typeObject);
                jeu2.putExtra("repondu", repondu);
                jeu2.putExtra("choix", true);
                PageStarter.startActivityNoAnimation((Activity) ctx, jeu2);
            }
        } else {
            Toast.makeText(ctx, "Mistakes were made, quiz", Toast.LENGTH_LONG).show();
        }
    }

    @Nullable
    private JSONObject getType(){
        JSONObject type = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);

            urlConnection.connect();

            // Only the normal input stream is read, so an HTTP error status makes getInputStream
            // throw and the method return null. Decoding uses the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuilder sb = new StringBuilder();

            String line = "";
            while ((line = reader.readLine()) != null) {

                sb.append(line + "\n");
            }
            reader.close();

            type = new JSONObject(sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return type;
    }

    /**
     * When result is null, getJSONObject throws NullPointerException, and the catch turns it into
     * false, so a failed fetch ends in the error toast.
     */
    private Boolean fillList(JSONObject result){
        try{
            JSONObject data = result.getJSONObject("data");
            typeObject = new TypeObject(data);

            (((ApplicationClass) ctx.getApplicationContext())).type = typeObject;



        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
