/*
 * Loads the sponsorship packages of one challenge's event into the shared application packages
 * list and stores the first package disclaimer message in messageCommandite. onPreExecute shows a
 * progress dialog, and doInBackground requests the event's packages and parses them. onPostExecute
 * dismisses the dialog and shows a toast only on failure. Callers read the results from the
 * application object, not from this task.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Defi.Commanditaires.PackagesObject;
import com.talvenix.guertz.tla.project.project.Defi.DefiObject;
import com.talvenix.guertz.tla.project.project.InscriptionDefi.CommanditeInfoObject;
import com.talvenix.guertz.tla.project.project.Ip;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPackages extends AsyncTask<String, String, Boolean> {

    private static String url_adress = Ip.adresse + "/challenge/";
    String token;
    DefiObject defi;
    private Context ctx;
    private ProgressDialog dialog;
    CommanditeInfoObject info;
    RecyclerView recyclerView;

    public GetPackages(Context ctx, DefiObject defi) {
        this.ctx = ctx;
        this.defi = defi;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", null);
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage("Verification en cours...");
        dialog.setProgressStyle(2);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        // A null json from a failed request makes fillList throw inside its try and return false.
        JSONObject json = sendUserInfo();
        return fillList(json);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog.isShowing())
            dialog.dismiss();
        if (!result) {
            Toast.makeText(ctx, "An error has occurred, packages", Toast.LENGTH_SHORT).show();
        }
    }

    private Boolean fillList(JSONObject json) {
        try {
            ((ApplicationClass) ctx.getApplicationContext()).packages.clear();

            JSONArray packages = json.getJSONArray("packages");
            for (int i = 0; i < packages.length(); i++)
                ((ApplicationClass) ctx.getApplicationContext()).packages.add(new PackagesObject(packages.getJSONObject(i)));
            ((ApplicationClass) ctx.getApplicationContext()).packages.add(new PackagesObject(0, "Don personnalis\u00e9", 0));

            // Only the first disclaimer's message is kept. An empty package_disclaimer array
            // throws and returns false, even though the packages were already filled.
            JSONArray packageDisclaimer = json.getJSONArray("package_disclaimer");
            ((ApplicationClass) ctx.getApplicationContext()).messageCommandite = packageDisclaimer.getJSONObject(0).getString("message");

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private JSONObject sendUserInfo() {
        try {
            //Creation d'un URL avec le serveur spécifié


            URL url = new URL(url_adress + defi.getEvent_id() + "/packages");
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setDoOutput(false);
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.connect();
            /*On declare la reponse du serveur*/
            InputStream response = con.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(response, "iso-8859-1"));

            /*On charge la reponse du serveur dans un JSONObject*/


            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }

            reader.close(); // close bufferedReader
            response.close(); // close inputstream
            con.disconnect();  // close connection

            return new JSONObject(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
