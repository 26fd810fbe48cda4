/*
 * Runs a login as an AsyncTask. onPreExecute shows a spinner. doInBackground posts the email and
 * password as a form through sendLogin and parses the reply as JSON. onPostExecute dismisses the
 * spinner and either stores the user with setUpPreferences and starts the home screen, or colours
 * the fields. Any exception in the background step becomes a null result, which onPostExecute
 * handles like a refusal.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.HomePage.HomeActivity;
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
 * Posts the credentials. On success the user is stored in UserInfo and HomeActivity opens; on a
 * refusal the login screen's fields turn red until the next keystroke.
 */
public class Login extends AsyncTask<String, String, JSONObject> {

    /**
     * Held as an Activity because onPostExecute looks up the login screen's EditText views with
     * findViewById, and PageStarter takes an Activity to start the next screen.
     */
    private Activity ctx;
    private ProgressDialog dialog;
    private String email;
    private String password;
    /**
     * Read once, when the class is initialized.
     */
    private static final String url_adress = Ip.adresse + "/login";

    /**
     * The constructor only stores the values and the request starts on execute. An AsyncTask
     * instance runs only once, so each login attempt needs a new Login.
     */
    public Login(Activity ctx, String email, String password)
    {
        this.ctx = ctx;
        this.email = email;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the spinner is up before the network
        // call starts.
        dialog = new ProgressDialog(ctx);
        dialog.setMessage("Connexion en cours...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        // Any network, I/O or JSON failure is caught here, so null is the single failure signal
        // that onPostExecute checks.
        try {
            return sendLogin();
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(JSONObject result)
    {
        if (dialog.isShowing()) {dialog.dismiss();}
        // A reply counts as success only if it parsed and carries a "data" object. A reply without
        // "data" falls through to the red fields.
        if (result != null && result.has("data"))
        {
            // If a field is missing from "data", setUpPreferences throws before apply is reached,
            // so nothing is saved and control falls through to the red colouring.
            try {
                setUpPreferences(ctx, result.getJSONObject("data"));
                Intent next = new Intent(ctx, HomeActivity.class);
                // CLEAR_TASK with NEW_TASK removes the login screen from the back stack, so Back
                // from the home screen does not return here.
                next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                PageStarter.startActivityEnter(ctx, next);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the text colour changes; what the user typed is kept.
        int red = ContextCompat.getColor(ctx, R.color.wrong);
        ((EditText) ctx.findViewById(R.id.email_et)).setTextColor(red);
        ((EditText) ctx.findViewById(R.id.pw_et)).setTextColor(red);
    }

    private JSONObject sendLogin() throws Exception {
        URL url = new URL(url_adress);
        HttpURLConnection con = (HttpURLConnection)url.openConnection();

        con.setRequestMethod("POST");
        // setDoOutput(true) is needed before getOutputStream can write the form body.
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        con.connect();

        OutputStream os = con.getOutputStream();
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

        String data = URLEncoder.encode("email", "UTF-8") + "=" +
                URLEncoder.encode(email, "UTF-8") + "&" +
                URLEncoder.encode("password", "UTF-8") + "=" +
                URLEncoder.encode(password, "UTF-8");

        bw.write(data);
        bw.flush();
        // Closing the writer finishes the request body before the reply is read below.
        bw.close();
        os.close();

        // A refused login answers with an error status: getInputStream throws and the task gives null.
        InputStream is = con.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
        StringBuilder sb = new StringBuilder();

        String line = null;
        // readLine drops line breaks, so each line gets "\n" back; the JSON parser ignores this
        // whitespace.
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        reader.close();
        is.close();
        con.disconnect();

        // Throws JSONException when the body is not a JSON object, and doInBackground turns that
        // into null.
        return new JSONObject(sb.toString());
    }

    /**
     * Stores the user the other screens read from UserInfo. The points are kept as a String
     * (they are read with Integer.valueOf(getString)).
     */
    public static void setUpPreferences(Context ctx, JSONObject user) throws Exception
    {
        SharedPreferences sp = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The id is read as an int and stored as its decimal text, so 42 becomes "42". getInt
        // throws if the key is absent.
        editor.putString("id", String.valueOf(user.getInt("id")));
        editor.putString("token", user.getString("token"));
        editor.putString("firstname", user.getString("first_name"));
        editor.putString("lastname", user.getString("last_name"));
        editor.putString("image", user.getString("image"));
        editor.putString("email", user.getString("email"));
        editor.putString("points", String.valueOf(user.getInt("points")));
        // The invite flag is reset to false at every login.
        editor.putBoolean("invite", false);
        // apply writes to disk asynchronously, but later reads through getSharedPreferences in
        // this process see the new values at once, so the home screen started next can read them.
        editor.apply();
    }
}
