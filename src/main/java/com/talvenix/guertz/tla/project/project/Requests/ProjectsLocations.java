/*
 * Fetches the list of projects from the locations endpoint and caches it, as Gson JSON, under
 * "ProjetCoordonates"/"Coordonates", with a spinner shown while the task runs. When a consultation
 * date is cached, the projects are added to the LatLngObject read back from the cache. Otherwise a
 * new LatLngObject is built and setCoordonates is called on it. The dialog is dismissed whatever
 * the outcome, and nothing else is reported to the UI.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Models.LatLngObject;
import com.talvenix.guertz.tla.project.project.Models.ProjectObject;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectsLocations extends AsyncTask<String, Address, Boolean> {
    private static String url_adress = Ip.adresse + "projects/locations";
    private ProgressDialog dialog;
    private Context ctx;
    /**
     * True when a consultation date string is cached and is not blank; this chooses which branch
     * builds latLngObject.
     */
    private Boolean dateConsultationHappened;
    private LatLngObject latLngObject;


    public ProjectsLocations(Context context){
        this.ctx = context;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage("Chargement des coordonnées...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // Any exception ends the task with false; a failure before the final cache write
            // leaves the stored coordinates unchanged.
            getLocations();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void getLocations() throws Exception {
        final String today = Cache.getString(ctx, "ConsultationProjet", "ConsultationDate");
        // A null, empty or whitespace-only date all count as no consultation.
        dateConsultationHappened = (today != null && !today.trim().equals(""));
        URL url = new URL(url_adress);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.connect();
        // The body is read through url.openStream(), which opens its own connection to the same
        // address rather than reusing connection.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
        StringBuilder responseStrBuilder = new StringBuilder();
        String inputStr;
        while ((inputStr = bufferedReader.readLine()) != null)
            responseStrBuilder.append(inputStr + "\n");
        bufferedReader.close();
        JSONObject json = new JSONObject(responseStrBuilder.toString());
        JSONArray projets = json.getJSONArray("data");
        latLngObject = null;

        if (dateConsultationHappened){
            // This branch adds to the cached object and does not call setCoordonates.
            latLngObject = Cache.getJSON(ctx);
            for (int i = 0; i < projets.length(); i++){
                latLngObject.addProject(new ProjectObject(projets.getJSONObject(i)), ctx);
            }
        } else {
            latLngObject = new LatLngObject();
            for (int i = 0; i < projets.length(); i++){
                latLngObject.addProject(new ProjectObject(projets.getJSONObject(i)), ctx);
            }

            // setCoordonates runs only on the freshly built object, after every project has been
            // added.
            latLngObject.setCoordonates();
        }

        // push cache
        Gson gson = new Gson();
        // The whole LatLngObject, including what came from the cache, is serialized with Gson.
        String json_coordonates = gson.toJson(latLngObject);

        Cache.editString(ctx, "ProjetCoordonates", "Coordonates", json_coordonates);
    }


    @Override
    protected void onPostExecute(Boolean succes){
        // The result is not inspected; success and failure both just close the dialog.
        dialog.dismiss();
    }
}
