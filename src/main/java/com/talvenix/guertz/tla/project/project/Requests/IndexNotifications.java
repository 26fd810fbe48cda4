/*
 * Downloads the user's notifications and lists them in a RecyclerView. doInBackground fetches the
 * JSON with sendUserInfo, and fillList appends one NotificationObject per entry to the
 * notifications list held by ApplicationClass on the worker thread. onPostExecute then sets a
 * vertical LinearLayoutManager and a NotificationAdapter built over that shared list. It tells the
 * user when there is nothing to show.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.ApplicationClass;
import com.talvenix.guertz.tla.project.project.Notification.NotificationAdapter;
import com.talvenix.guertz.tla.project.project.Notification.NotificationObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;


public class IndexNotifications extends AsyncTask<String, String, Boolean> {

    private static String url_adress  = Ip.adresse + "/user/notifications?token=";
    private Context ctx;
    NotificationAdapter adapter;
    RecyclerView recyclerView;
    NotificationObject defi;
    JSONObject jsonObject = null;
    private ProgressDialog dialog;
    /**
     * The token is null when none was saved, and it is then appended to the URL as the text
     * "null".
     */
    String token;

    public IndexNotifications(Context context, RecyclerView recyclerView) {
        this.ctx = context;
        this.recyclerView = recyclerView;
        token = this.ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).getString("token", null); //LOAD TOKEN
    }


    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage("Verification en cours...");
        dialog.setProgressStyle(2);
        dialog.show();

    }
    @Override
    protected Boolean doInBackground(String... arg0) {

        return(fillList(sendUserInfo()));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (result) {
            // The adapter reads the shared list directly, so items already there before this run
            // are shown together with the new ones.
            adapter = new NotificationAdapter(((ApplicationClass) ctx.getApplicationContext()).notifications, ctx);
            recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL,false));
            recyclerView.setAdapter(adapter);
            if (adapter.getItemCount() == 0){
                Toast.makeText(ctx, "Vous n'avez pas de notifications", Toast.LENGTH_SHORT).show();
            }
        }

        else {
            Toast.makeText( ctx, "Vous n'avez pas de notifications", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Nothing here clears the shared list before adding. If the request failed, result is null and
     * getJSONArray throws NullPointerException, which the catch returns as false.
     */
    private Boolean fillList(JSONObject result){
        try{
            JSONArray data = result.getJSONArray("notifications");
            // An empty notifications array still returns true; onPostExecute then sees zero items
            // and shows the same message it shows on failure.
            for(int i = 0; i < data.length(); i++){

                (((ApplicationClass) ctx.getApplicationContext())).notifications.add(
                        new NotificationObject(data.getJSONObject(i)));
            }
        }
        catch(Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private JSONObject sendUserInfo(){

        try{
            HttpURLConnection con = (HttpURLConnection) new URL(url_adress + token).openConnection();
            con.setRequestMethod("GET");
            con.setDoOutput(false);
            con.setDoInput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.connect();

            // Only the normal stream is read, so an HTTP error status throws here and the method
            // returns null.
            InputStream in = con.getInputStream();

            // The body is decoded as ISO-8859-1.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            String line = null;

            while((line = reader.readLine())!= null){
                sb.append(line + "\n");
            }

            reader.close();
            in.close();
            con.disconnect();

            jsonObject = new JSONObject(sb.toString());
        }
        catch(Exception e){
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }

}
