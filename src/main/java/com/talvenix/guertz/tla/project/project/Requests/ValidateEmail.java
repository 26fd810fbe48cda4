/*
 * Checks with the server whether the e-mail entered during sign-up is still free, and moves on to
 * the next sign-up step when it is. doInBackground posts the address through sendUserInfo and
 * returns the parsed reply, or null on any exception. onPostExecute then branches on which keys
 * the reply contains. On acceptance the address is saved in the UserInfo preferences and the user
 * info object is forwarded to InscriptionPartie3Activity; otherwise the input layout shows an
 * error and focus returns to the e-mail field.
 */
package com.talvenix.guertz.tla.project.project.Requests;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Inscription.InscriptionPartie3Activity;
import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.project.project.Models.UserInfoObject;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.Focus;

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

public class ValidateEmail extends AsyncTask<String, String, JSONObject> {

    private UserInfoObject userInfo;
    private Context ctx;
    private ProgressDialog dialog;
    private TextInputLayout inputLayout;
    private static final String url_adress = Ip.adresse + "/verify";
    private EditText email;

    /**
     * ctx must be an Activity, because onPostExecute casts it to apply the transition animation.
     */
    public ValidateEmail(Context ctx, UserInfoObject userInfo, TextInputLayout inputLayout, EditText email)
    {
        this.ctx = ctx;
        this.userInfo = userInfo;
        this.inputLayout = inputLayout;
        this.email = email;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctx);
        dialog.setMessage("Validation du e-mail...");
        dialog.setProgressStyle(2);
        dialog.show();
    }

    @Override
    protected JSONObject doInBackground(String... strings) {
        try {
            // Any network or JSON failure becomes null here, which onPostExecute treats the same
            // as an address already in use.
            return sendUserInfo();
        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    protected void onPostExecute(JSONObject result)
    {
        if (dialog.isShowing()) {dialog.dismiss();}
        // A reply carrying status is taken as acceptance. The error flag is cleared before
        // leaving, so the field shows no error if the user comes back.
        if (result != null && result.has("status"))
        {
            setUpPreferences(result);
            inputLayout.setErrorEnabled(false);
            Intent next = new Intent(ctx, InscriptionPartie3Activity.class);
            next.putExtra("userInfo", userInfo);
            ctx.startActivity(next);
            ((Activity)ctx).overridePendingTransition(R.anim.enter, R.anim.exit);
        }
        else if (result == null || result.has("message"))
        {
            // Reached for a null result or a reply with a message key. A reply with neither status
            // nor message matches no branch: the dialog closes and nothing else happens.
            inputLayout.setError("Adresse courriel déjà utilisée");
            Focus.request(ctx, email);
        }
    }

    private JSONObject sendUserInfo() throws Exception {
        URL url = new URL(url_adress);
        HttpURLConnection con = (HttpURLConnection)url.openConnection();

        con.setRequestMethod("POST");
        con.setDoOutput(true);
        con.setDoInput(true);
        con.setRequestProperty("Content-Type",
                "application/x-www-form-urlencoded");

        con.connect();

        OutputStream os = con.getOutputStream();
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

        // The address is read from userInfo, not from the EditText, so the caller must have copied
        // it there before executing.
        String data = URLEncoder.encode("email", "UTF-8") + "=" +
                URLEncoder.encode(userInfo.getEmail(), "UTF-8");

        bw.write(data);
        bw.flush();
        bw.close();
        os.close();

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
    }

    private void setUpPreferences(JSONObject json)
    {
        // Only the e-mail is stored; the JSON reply passed in is not read.
        SharedPreferences sp = ctx.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("email", userInfo.getEmail());
        editor.apply();
    }
}
