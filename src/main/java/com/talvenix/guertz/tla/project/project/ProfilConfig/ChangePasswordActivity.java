/*
 * Lets the user change the password through a PUT to the server's changepassword endpoint,
 * authorized by the cached token. onCreate binds the fields, then the clicks, then the fonts. The
 * submit button runs changePassword, which validates locally and then sends the old password plus
 * the confirmation as the new one. The server reply is matched against exact status and message
 * strings to choose the toast, and a successful request closes the screen.
 */
package com.talvenix.guertz.tla.project.project.ProfilConfig;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvenix.guertz.tla.project.project.Ip;
import com.talvenix.guertz.tla.R;
import com.talvenix.guertz.tla.project.project.Tools.Fonts.ModifyFonts;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.AsyncRequest;
import com.talvenix.guertz.tla.project.project.Tools.LogicalCode.RequestCommand;
import com.talvenix.guertz.tla.project.project.Tools.Memory.Cache;
import com.talvenix.guertz.tla.project.project.Tools.PageInterfaces.PageUtility;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.Keyboard;
import com.talvenix.guertz.tla.project.project.Tools.ScreenTools.PageStarter;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Screen for changing the password. All three fields must be non-empty, and the new password must
 * equal its confirmation, before a PUT is sent with the old and new password.
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener, PageUtility {

    private EditText current_psswd;
    private EditText new_psswd;
    private EditText confirm_psswd;
    private Button submit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // fillPage must come first, because setClicks and setFonts dereference the fields it
        // assigns.
        fillPage();
        setClicks();
        setFonts();
    }

    @Override
    public void onBackPressed() {
        // Back goes through PageStarter.finish, the same way as the back icon.
        PageStarter.finish(this);
    }

    @Override
    public void fillPage() {

        current_psswd = findViewById(R.id.ancien_mp);
        new_psswd = findViewById(R.id.nouveau_mp);
        confirm_psswd = findViewById(R.id.confirm_mp);

        submit_btn = findViewById(R.id.submit_btn);
    }

    @Override
    public void setFonts() {

        ModifyFonts.SetBoldToButtons(this, submit_btn);
        ModifyFonts.SetRegularToTextViews(this, confirm_psswd, current_psswd, new_psswd);
    }

    @Override
    public void setClicks() {

        submit_btn.setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.submit_btn:
                changePassword();
                break;
            case R.id.back_iv:
                PageStarter.finish(this);
                break;
        }
    }

    private void changePassword(){

        if(validatePasswords()){

            // Any exception thrown while encoding or building the request is caught below and
            // dropped, with no toast or log.
            try {
                AsyncRequest asyncRequest = new AsyncRequest(this, true, "Modification du mot de passe...");
                // The new password is read from the confirmation field, which validatePasswords
                // guarantees equals new_psswd. Each key and value is URL-encoded separately, so a
                // password like "a&b=c" is sent as "a%26b%3Dc" and does not split into extra
                // pairs.
                asyncRequest.new PUT(Ip.adresse + "/user/changepassword?token=" + Cache.getString(this, "UserInfo", "token"),
                    URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode(current_psswd.getText().toString(), "UTF-8") + "&" +
                    URLEncoder.encode("newpassword","UTF-8") + "=" + URLEncoder.encode(confirm_psswd.getText().toString(), "UTF-8"),
                    new RequestCommand() {

                        @Override
                        public void onSuccess(JSONObject jsonObject) throws Exception {

                            // The success toast needs this exact status text; a different text
                            // gets no toast here, though onPostExecute still closes the screen on
                            // success.
                            if(jsonObject.has("status") && jsonObject.getString("status").equals("Password changed successfully!")){

                                Toast.makeText(ChangePasswordActivity.this, R.string.newpwd, Toast.LENGTH_SHORT).show();
                                PageStarter.finish(ChangePasswordActivity.this);
                            }

                            Log.e("Success", jsonObject.toString());
                        }

                        @Override
                        public void onFailure(JSONObject jsonObject) throws Exception {

                            /**
                             * Case where there is no match in database with old password
                             */
                            if(jsonObject.has("message") && jsonObject.getString("message").equals("Invalid password.")){

                                // Other failure messages give no toast, only the log line below.
                                Toast.makeText(ChangePasswordActivity.this, R.string.errorpwd, Toast.LENGTH_SHORT).show();
                            }

                            Log.e("Failure", jsonObject.toString());

                        }

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onPostExecute(Boolean success) {

                            // A successful request closes the screen here even when onSuccess did
                            // not match the status text.
                            if(success){

                                PageStarter.finish(ChangePasswordActivity.this);
                            }

                            // The keyboard is toggled after every request, whether or not it
                            // succeeded.
                            Keyboard.toggle(ChangePasswordActivity.this);
                        }
                    }).execute();

            }catch(Exception e){

            }

        }else{
            // Shown for any local validation failure, including a new password that differs from
            // its confirmation.
            Toast.makeText(this, "Veuillez remplir tous les champs et réessayer", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each field must be non-empty after trimming, and the new password must equal its
     * confirmation exactly as typed.
     */
    private boolean validatePasswords(){

        // For example, a new password "abc " and a confirmation "abc" both pass the trimmed
        // emptiness checks but fail here, because equals compares the raw text.
        return !current_psswd.getText().toString().trim().isEmpty()
            && !new_psswd.getText().toString().trim().isEmpty()
            && !confirm_psswd.getText().toString().trim().isEmpty()
            && new_psswd.getText().toString().equals(confirm_psswd.getText().toString());
    }
}
